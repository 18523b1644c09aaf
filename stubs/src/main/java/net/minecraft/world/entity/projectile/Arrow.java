// Stand-in for Minecraft 1.20.1's Arrow, written from this project's call sites (not the real game).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Arrow extends Projectile {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }
}
