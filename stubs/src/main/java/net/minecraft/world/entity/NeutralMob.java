// Stand-in for Minecraft 1.20.1's NeutralMob, written from this project's call sites (not the real game).
package net.minecraft.world.entity;

public interface NeutralMob {
    int m_6784_();

    void m_7870_(int ticks);

    default boolean m_21660_() {
        return m_6784_() > 0;
    }
}
