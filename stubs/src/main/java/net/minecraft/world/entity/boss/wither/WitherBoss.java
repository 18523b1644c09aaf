// Stand-in for Minecraft 1.20.1's WitherBoss, written from this project's call sites (not the real game).
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WitherBoss extends Monster implements RangedAttackMob {
    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
    }
}
