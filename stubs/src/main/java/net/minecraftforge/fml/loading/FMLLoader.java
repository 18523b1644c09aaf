// Stand-in for Forge's FMLLoader, written from this project's call sites (not the real Forge).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

import net.minecraftforge.api.distmarker.Dist;

public class FMLLoader {
    private FMLLoader() {}

    public static boolean isProduction() {
        return FMLEnvironment.production;
    }

    public static Dist getDist() {
        return FMLEnvironment.dist;
    }

    public static Path getGamePath() {
        return FMLPaths.GAMEDIR.get();
    }
}
