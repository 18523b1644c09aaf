// Stand-in for Minecraft 1.20.1's LevelResource, written from this project's call sites (not the real game).
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource f_78182_ = new LevelResource(".");
    public static final LevelResource f_78180_ = new LevelResource("playerdata");
    public static final LevelResource f_78178_ = new LevelResource("data");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String m_78187_() {
        return id;
    }

    @Override
    public String toString() {
        return "/" + id;
    }
}
