// Stand-in for Cobblemon's PokemonEntity, written from this project's call sites (not the real Cobblemon).
package com.cobblemon.mod.common.entity.pokemon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class PokemonEntity extends PathfinderMob {
    public PokemonEntity(EntityType<? extends PokemonEntity> type, Level level) {
        super(type, level);
    }
}
