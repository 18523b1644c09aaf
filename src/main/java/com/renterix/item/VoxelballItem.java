package com.renterix.item;

import com.renterix.entity.CaptureTrapEntity;
import com.renterix.entity.VoxelballEntity;
import com.renterix.reg.ModSounds;
import com.renterix.util.Sounds;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * An empty capture ball of one {@link BallTier}. Use throws it as a {@link VoxelballEntity};
 * sneak + use on a block sets it down as an (unarmed) {@link CaptureTrapEntity}.
 */
public class VoxelballItem extends Item {

    private final BallTier tier;

    public VoxelballItem(BallTier tier, Properties properties) {
        super(properties);
        this.tier = tier;
    }

    public BallTier tier() {
        return tier;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            // Same throw as a release (CapturedMobItem.release); the hit goes to CaptureHandler.
            VoxelballEntity ball = new VoxelballEntity(level, player, tier);
            ball.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.35F, 1.0F);
            level.m_7967_(ball);
            if (!player.m_7500_()) stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /** Sneak + use on a block: place one ball as a trap just off the clicked face. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player != null && player.m_6047_()) {
            Level level = context.m_43725_();
            if (level instanceof ServerLevel serverLevel) {
                ItemStack stack = context.m_43722_();
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(1);
                Direction face = context.m_43719_();
                Vec3 spawnAt = context.m_43720_()
                        .m_82520_(face.m_122429_() * 0.02, face.m_122430_() * 0.02, face.m_122431_() * 0.02);
                CaptureTrapEntity trap = new CaptureTrapEntity(serverLevel, spawnAt, placed, player);
                serverLevel.m_7967_(trap);
                Sounds.play(serverLevel, trap, ModSounds.TRAP_PLACE, 0.8F, 1.0F);
                stack.m_41774_(1);
                return InteractionResult.m_19078_(false);
            }
            return InteractionResult.m_19078_(true);
        }
        // A plain click falls through to the throw.
        return InteractionResult.PASS;
    }
}
