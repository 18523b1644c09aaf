// Stand-in for Minecraft 1.20.1's MobCategory, written from this project's call sites (not the real game).
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER("monster"),
    CREATURE("creature"),
    WATER_CREATURE("water_creature"),
    MISC("misc");

    private final String name;

    MobCategory(String name) {
        this.name = name;
    }

    public String m_21607_() {
        return name;
    }
}
