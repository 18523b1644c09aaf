/*
 * Handles a belt item that holds capture balls. Using it on the server either opens a belt menu
 * (while sneaking) or acts with the ball in the selected slot: a filled ball releases its mob and
 * an empty one recalls. The belt's contents and selected slot are read and written through
 * BeltInventory, which also drives the tooltip listing and the fill bar shown on the item.
 */
package com.renterix.item;

import com.renterix.belt.BeltInventory;
import com.renterix.belt.BeltMenu;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A belt that stores capture balls. Right-click releases or recalls with the selected ball;
 * sneak-right-click opens the belt container menu.
 */
public class BeltItem extends Item {

    public BeltItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player user, InteractionHand hand) {
        ItemStack belt = user.m_21120_(hand);
        // Only a server-side ServerPlayer in a ServerLevel acts; the client and other players get
        // the result built at the end from whether the level is client side.
        if (!level.f_46443_ && user instanceof ServerPlayer player && level instanceof ServerLevel serverLevel) {
            if (user.m_6144_()) {
                // The menu is bound to the held belt stack, and its title is the belt's hover
                // name.
                player.m_5893_(new SimpleMenuProvider((id, inv, p) -> new BeltMenu(id, inv, belt), belt.m_41786_()));
                return InteractionResultHolder.m_19090_(belt);
            }
            boolean success = throwSelected(serverLevel, player, belt);
            return success ? InteractionResultHolder.m_19090_(belt) : InteractionResultHolder.m_19098_(belt);
        }
        return InteractionResultHolder.m_19092_(belt, level.m_5776_());
    }

    /** Releases the mob in the selected ball, or recalls with it when the ball is empty. */
    public static boolean throwSelected(ServerLevel level, ServerPlayer player, ItemStack belt) {
        int slot = BeltInventory.getSelected(belt);
        ItemStack ball = BeltInventory.get(belt, slot);
        // An empty slot or an item that is not a CapturedMobItem only shows a gray action-bar
        // message and returns false, so no cooldown is set.
        if (ball.m_41619_() || !(ball.m_41720_() instanceof CapturedMobItem captured)) {
            player.m_5661_(Component.m_237115_("message.renterix.belt_empty")
                    .m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        boolean success;
        // Release runs on a copy, so a failed release leaves the ball stored in the belt as it
        // was.
        ItemStack working = ball.m_41777_();
        if (CapturedMobItem.isFilled(working)) {
            // the released ball is only written back once the release succeeded
            success = captured.release(level, player, working);
            if (success) BeltInventory.replace(belt, slot, working);
        } else {
            success = captured.recall(level, player, working);
        }
        // The cooldown is put on the ball's item, not the belt, and only after a success. A longer
        // one that recall set stays.
        if (success && !player.m_36335_().m_41519_(ball.m_41720_())) player.m_36335_().m_41524_(ball.m_41720_(), 10);
        return success;
    }

    // Lists the belt's balls, the selected one highlighted.
    @Override
    public void m_7373_(ItemStack belt, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The count line shows the number of balls against the fixed capacity, for example 3 of
        // the capacity.
        List<ItemStack> balls = BeltInventory.contents(belt);
        tooltip.add(Component.m_237110_("tooltip.renterix.belt.count", balls.size(), BeltInventory.capacity())
                .m_130940_(ChatFormatting.AQUA));
        int selected = BeltInventory.getSelected(belt);
        for (int i = 0; i < balls.size(); i++) {
            // Only the entry whose index equals the selected slot is yellow; the rest are gray.
            ChatFormatting color = i == selected ? ChatFormatting.YELLOW : ChatFormatting.GRAY;
            tooltip.add(Component.m_237113_(" • ").m_7220_(balls.get(i).m_41786_()).m_130940_(color));
        }
        if (balls.isEmpty()) {
            tooltip.add(Component.m_237115_("tooltip.renterix.belt.hint").m_130940_(ChatFormatting.DARK_GRAY));
        }
        tooltip.add(Component.m_237115_("tooltip.renterix.belt.gui_hint").m_130940_(ChatFormatting.DARK_GRAY));
    }

    @Override
    public boolean m_142522_(ItemStack belt) {
        // The bar appears only while the belt holds at least one ball.
        return BeltInventory.size(belt) > 0;
    }

    @Override
    public int m_142158_(ItemStack belt) {
        // Scales the fill level to the 13-pixel bar and rounds; with a capacity of 6 and 3 balls,
        // 13 times 3 over 6 is 6.5, which rounds to 7.
        return Math.round(13f * BeltInventory.size(belt) / BeltInventory.capacity());
    }

    @Override
    public int m_142159_(ItemStack belt) {
        // The bar color is always the same red, whatever the fill level.
        return 0xE04A4A;
    }
}
