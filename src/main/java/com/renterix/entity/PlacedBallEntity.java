/*
 * Keeps a ball item in synced entity data and gives it back to whoever picks it up. The pickup
 * handler copies the stored stack, offers it to the player's inventory, drops it at the player if
 * that is refused, plays a sound and discards the entity. The attack override sends players
 * through the same handler. The stack is saved under "Item" and read back only when that key
 * exists.
 */
package com.renterix.entity;

import com.renterix.platform.Services;
import com.renterix.reg.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A decorative placed ball: it just <b>sits there</b> with no physics and no gravity. It carries the
 * placed item ({@link #DATA_ITEM}); right-clicking or attacking it picks the ball back up.
 */
public class PlacedBallEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.m_135353_(PlacedBallEntity.class, EntityDataSerializers.f_135033_);

    private static final String TAG_ITEM = "Item";

    public PlacedBallEntity(EntityType<? extends PlacedBallEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public PlacedBallEntity(Level level, Vec3 pos, ItemStack ball) {
        this(ModEntities.placedBall(), level);
        this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        // The given stack is stored as is, and pickup hands out the result of m_41777_ on it
        // rather than this instance.
        this.f_19804_.m_135381_(DATA_ITEM, ball);
    }

    @Override
    protected void m_8097_() {
        // The default is the empty stack, so an entity built with only the type constructor stays
        // empty until a load supplies an Item tag.
        this.f_19804_.m_135372_(DATA_ITEM, ItemStack.f_41583_);
    }

    /** The ball item this entity displays / picks up. */
    public ItemStack displayedItem() {
        return this.f_19804_.m_135370_(DATA_ITEM);
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // On the client side it reports SUCCESS and changes nothing; all pickup work happens in
        // the ServerLevel branch below.
        if (this.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (!(this.m_9236_() instanceof ServerLevel level)) return InteractionResult.PASS;
        // Anyone can pick it up; there is no owner guard.
        ItemStack back = this.displayedItem().m_41777_();
        // When m_36054_ reports false, the copy goes to m_36176_ instead, the same fallback
        // CaptureTrapEntity uses, so the ball still reaches the player.
        if (!player.m_150109_().m_36054_(back)) {
            player.m_36176_(back, false);
        }
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12019_, SoundSource.PLAYERS, 0.4F, 1.6F);
        // The entity is discarded only after the stack has been handed out.
        this.m_146870_();
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * A non-player attacker gets false and leaves the ball in place, while a player attack runs
     * the full pickup as a main-hand interaction.
     */
    @Override
    public boolean m_7313_(Entity attacker) {
        // Attacking it picks it up too.
        return attacker instanceof Player player && this.m_6096_(player, InteractionHand.MAIN_HAND).m_19077_();
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_(TAG_ITEM)) {
            this.f_19804_.m_135381_(DATA_ITEM, ItemStack.m_41712_(tag.m_128469_(TAG_ITEM)));
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        ItemStack ball = this.displayedItem();
        // An empty stack writes no Item key, so a later load skips the read and keeps the empty
        // default.
        if (!ball.m_41619_()) {
            tag.m_128365_(TAG_ITEM, ball.m_41739_(new CompoundTag()));
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return Services.PLATFORM.getEntitySpawnPacket(this);
    }
}
