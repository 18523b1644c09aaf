// Stand-in for Cobblemon's EmptyPokeBallEntity, written from this project's call sites (not the real Cobblemon).
// The mod reaches it by reflection (getPokeBall, setCaptureState, the SHAKE accessor) and by a mixin
// at the head of m_6532_ (onHit) and m_8119_ (tick).
package com.cobblemon.mod.common.entity.pokeball;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class EmptyPokeBallEntity extends ThrowableItemProjectile {
    private static final EntityDataAccessor<Boolean> SHAKE = SynchedEntityData.m_135353_(EmptyPokeBallEntity.class, EntityDataSerializers.f_135035_);
    public static final Companion Companion = new Companion();
    private static Item ballItem;

    private PokeBall pokeBall = new PokeBall(new ResourceLocation("cobblemon", "poke_ball"));
    private CaptureState captureState = CaptureState.NOT;

    public EmptyPokeBallEntity(EntityType<? extends EmptyPokeBallEntity> type, Level level) {
        super(type, level);
    }

    public EmptyPokeBallEntity(EntityType<? extends EmptyPokeBallEntity> type, Level level, PokeBall pokeBall) {
        super(type, level);
        this.pokeBall = pokeBall;
    }

    public PokeBall getPokeBall() {
        return pokeBall;
    }

    public CaptureState getCaptureState() {
        return captureState;
    }

    public void setCaptureState(CaptureState state) {
        this.captureState = state;
    }

    public static EntityDataAccessor<Boolean> access$getSHAKE$cp() {
        return SHAKE;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(SHAKE, false);
    }

    /**
     * The item returned is one plain item shared by every ball, whatever pokeBall holds; Cobblemon
     * returns the item of the ball's own type.
     */
    @Override
    protected Item m_7881_() {
        synchronized (EmptyPokeBallEntity.class) {
            if (ballItem == null) ballItem = new Item(new Item.Properties());
            return ballItem;
        }
    }

    /** A hit on a pokemon starts a capture (state HIT); any other hit or a miss ends the throw. */
    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        if (m_9236_().f_46443_) return;
        if (hit.m_6662_() == HitResult.Type.ENTITY && ((EntityHitResult) hit).m_82443_() instanceof PokemonEntity) {
            captureState = CaptureState.HIT;
        } else {
            m_146870_();
        }
    }

    /**
     * Tick only moves the projectile here; Cobblemon's ball runs its capture and shake sequence in
     * tick.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
    }

    public enum CaptureState {
        NOT, HIT, FALL, SHAKE, CAPTURED, BROKEN_FREE
    }

    public static final class Companion {
        private Companion() {}

        public EntityDataAccessor<Boolean> getSHAKE() {
            return SHAKE;
        }
    }
}
