// Stand-in for Minecraft 1.20.1's Screenshot, written from this project's call sites (not the real game).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;

public class Screenshot {
    // grab: writes the target's image to <gameDir>/screenshots/<name>.
    public static void m_92295_(File gameDir, String name, RenderTarget target, Consumer<Component> messages) {
        File dir = new File(gameDir, "screenshots");
        String file = name != null ? name : new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date()) + ".png";
        File out = new File(dir, file);
        try {
            writePng(target.standInImage(), out);
            messages.accept(Component.m_237113_("Saved screenshot as " + out.getName()));
        } catch (IOException | RuntimeException e) {
            messages.accept(Component.m_237113_("Couldn't save screenshot: " + e.getMessage()));
        }
    }

    // Stand-in: writes any image as PNG, creating the folder.
    public static void writePng(BufferedImage image, File out) throws IOException {
        File parent = out.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        if (image == null) throw new IOException("nothing painted");
        ImageIO.write(image, "png", out);
    }

    // Stand-in: writes the client's last painted frame.
    public static File writeLastFrame(File out) throws IOException {
        writePng(Minecraft.m_91087_().m_91385_().standInImage(), out);
        return out;
    }
}
