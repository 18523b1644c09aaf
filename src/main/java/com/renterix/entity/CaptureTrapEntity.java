package com.renterix.entity;

import com.renterix.anim.GlowDustOptions;
import com.renterix.item.BallTier;
import com.renterix.item.VoxelballItem;
import com.renterix.platform.Services;
import com.renterix.reg.ModEntities;
import com.renterix.reg.ModSounds;
import com.renterix.util.Sounds;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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

import org.jetbrains.annotations.Nullable;

/**
 * A deployed Voxelball trap placed in the world. Plain right-click toggles arming;
 * sneak-right-click picks the ball back up. Its trail particles key off {@link #tier()} so a trap
 * reads as the ball it was.
 */
public class CaptureTrapEntity extends Entity {
    /**
     * Synced data ids are handed out in the order of these calls; the DATA_CAPTURING entry below
     * is never written to the save, so a reloaded trap always starts out not capturing.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.m_135353_(CaptureTrapEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Boolean> DATA_ARMED =
            SynchedEntityData.m_135353_(CaptureTrapEntity.class, EntityDataSerializers.f_135035_);
    /** True while a capture sequence is running, so the trap can't be re-triggered. */
    private static final EntityDataAccessor<Boolean> DATA_CAPTURING =
            SynchedEntityData.m_135353_(CaptureTrapEntity.class, EntityDataSerializers.f_135035_);

    private static final String TAG_ITEM = "Item";
    private static final String TAG_ARMED = "Armed";
    private static final String TAG_PLACER = "Placer";
    private static final String TAG_PLACER_NAME = "PlacerName";

    @Nullable
    private UUID placer;
    /**
     * Stays empty when the placer is unknown; it is only shown in the not-yours message.
     */
    private String placerName = "";

    // No physics and no gravity, so it stays where it was placed.
    public CaptureTrapEntity(EntityType<? extends CaptureTrapEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * The placer's UUID and name are captured once at placement and never change afterwards.
     */
    public CaptureTrapEntity(Level level, Vec3 pos, ItemStack ball, Player placer) {
        this(ModEntities.captureTrap(), level);
        this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        this.m_146922_(placer.m_146908_());
        this.f_19804_.m_135381_(DATA_ITEM, ball);
        this.placer = placer.m_20148_();
        this.placerName = placer.m_36316_().getName();
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_ITEM, ItemStack.f_41583_);
        this.f_19804_.m_135372_(DATA_ARMED, false);
        this.f_19804_.m_135372_(DATA_CAPTURING, false);
    }

    /** The deployed ball item. */
    public ItemStack ball() {
        return this.f_19804_.m_135370_(DATA_ITEM);
    }

    /** The trap's ball tier. Defaults to the Voxel tier. */
    public BallTier tier() {
        // Any item that is not a VoxelballItem, including an empty stack, falls back to the Voxel
        // tier, so tier() never returns null.
        return this.ball().m_41720_() instanceof VoxelballItem v ? v.tier() : BallTier.VOXELBALL;
    }

    /** The deployed ball's tier id. */
    public String ballId() {
        return this.tier().fullId();
    }

    public boolean isArmed() {
        return this.f_19804_.m_135370_(DATA_ARMED);
    }

    /** Whether a capture sequence is in progress on this trap. */
    public boolean isCapturing() {
        return this.f_19804_.m_135370_(DATA_CAPTURING);
    }

    public void setCapturing(boolean capturing) {
        this.f_19804_.m_135381_(DATA_CAPTURING, capturing);
    }

    /** True when the trap is alive, armed and not mid-capture. */
    public boolean isReady() {
        return this.m_6084_() && this.isArmed() && !this.isCapturing();
    }

    /** The player who placed it, or null if unknown; used for the owner guard. */
    @Nullable
    public UUID placer() {
        return this.placer;
    }

    public String placerName() {
        return this.placerName;
    }

    /**
     * Check order matters. The owner guard runs before the capturing check, so a non-owner gets
     * the message even mid-capture. Capturing then blocks both pickup and toggling.
     */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Only react to the main hand, so one click doesn't toggle the arm state twice.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // The client only reports success. Every state change happens on the server and reaches
        // the client through synced data.
        if (this.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (!(this.m_9236_() instanceof ServerLevel level)) return InteractionResult.PASS;
        // Owner guard: only the placer (or an op) may touch their trap.
        if (this.placer != null && !this.placer.equals(player.m_20148_()) && !player.m_20310_(2)) {
            player.m_5661_(Component.m_237110_("message.renterix.trap.not_yours", this.placerName)
                    .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }
        if (this.isCapturing()) return InteractionResult.CONSUME;
        if (player.m_6144_()) {
            // Sneak-interact: pick the ball back up.
            ItemStack back = this.ball().m_41777_();
            // If the stack could not be added, it is dropped at the player instead of being lost.
            if (!player.m_150109_().m_36054_(back)) {
                player.m_36176_(back, false);
            }
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12019_, SoundSource.PLAYERS, 0.4F, 1.6F);
            // The trap is discarded only after the ball has been handed back.
            this.m_146870_();
            return InteractionResult.CONSUME;
        }
        boolean armed = !this.isArmed();
        this.f_19804_.m_135381_(DATA_ARMED, armed);
        Sounds.play(level, this, armed ? ModSounds.TRAP_ARM : ModSounds.TRAP_DISARM, 0.8f, 1.0f);
        player.m_5661_(Component.m_237115_(armed
                ? "message.renterix.trap.armed"
                : "message.renterix.trap.disarmed").m_130940_(armed ? ChatFormatting.GOLD : ChatFormatting.GRAY), true);
        return InteractionResult.CONSUME;
    }

    /**
     * An attack is reported as handled without any effect, so hitting a trap never removes it.
     * Pickup only goes through the guarded interact.
     */
    @Override
    public boolean m_7313_(Entity attacker) {
        return true;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Trail particles are client-only and only appear while armed, once every 6 ticks.
        if (this.m_9236_().f_46443_ && this.isArmed() && this.f_19797_ % 6 == 0) {
            // Trail glow cycling through this tier's colors.
            int[] colors = this.tier().trailColors();
            // The colour index steps once per emission. With 3 colours, ticks 0, 6, 12 and 18 use
            // colours 0, 1, 2, 0. trailColors() must not be empty.
            int rgb = colors[(this.f_19797_ / 6) % colors.length];
            // Each particle sits at a random angle on a ring of radius 0.35, 0.1 above the base,
            // and drifts upward at 0.03.
            double a = this.f_19796_.m_188500_() * Math.PI * 2;
            double r = 0.35;
            this.m_9236_().m_7106_(GlowDustOptions.of(rgb, 0.6f),
                    this.m_20185_() + Math.cos(a) * r, this.m_20186_() + 0.1, this.m_20189_() + Math.sin(a) * r,
                    0, 0.03, 0);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // With no Item tag, the empty default from defineSynchedData stays. Missing Armed reads as
        // false, and missing PlacerName as empty.
        if (tag.m_128441_(TAG_ITEM)) {
            this.f_19804_.m_135381_(DATA_ITEM, ItemStack.m_41712_(tag.m_128469_(TAG_ITEM)));
        }
        this.f_19804_.m_135381_(DATA_ARMED, tag.m_128471_(TAG_ARMED));
        // With no Placer tag, the owner guard is switched off for this trap.
        this.placer = tag.m_128403_(TAG_PLACER) ? tag.m_128342_(TAG_PLACER) : null;
        this.placerName = tag.m_128461_(TAG_PLACER_NAME);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        ItemStack ball = this.ball();
        // An empty ball is not written, which matches the load side where a missing tag means
        // empty.
        if (!ball.m_41619_()) {
            tag.m_128365_(TAG_ITEM, ball.m_41739_(new CompoundTag()));
        }
        tag.m_128379_(TAG_ARMED, this.isArmed());
        if (this.placer != null) {
            tag.m_128362_(TAG_PLACER, this.placer);
        }
        tag.m_128359_(TAG_PLACER_NAME, this.placerName);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return Services.PLATFORM.getEntitySpawnPacket(this);
    }
}
