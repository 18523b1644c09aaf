package com.renterix.item;

import com.renterix.belt.BeltInventory;
import com.renterix.belt.BeltNetwork;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Finds ball stacks across every place a player can carry them: the open menu (cursor and slots), the
 * inventory menu, the inventory lists and the belt. Each hit comes with a callback that commits changes
 * made to the stack.
 */
public final class LinkedBalls {

    private LinkedBalls() {}

    /** A matching stack and the action that persists changes made to it. */
    public record Found(ItemStack stack, Runnable commit) {}

    /**
     * The cursor stack has no slot to mark, so committing it does nothing.
     */
    private static final Runnable NOOP = () -> {};

    /** The ball linked to {@code link} anywhere {@code player} carries it, or null. */
    @Nullable
    public static Found find(ServerPlayer player, UUID link) {
        return findIf(player, stack -> CapturedMobItem.hasLink(stack, link));
    }

    /**
     * Whether {@code player} carries a filled ball whose stored entity has the UUID {@code entityUuid},
     * anywhere {@link #findIf} looks.
     */
    public static boolean holdsEntity(ServerPlayer player, UUID entityUuid) {
        return findIf(player, stack -> {
            if (!(stack.m_41720_() instanceof CapturedMobItem)) return false;
            CompoundTag data = CapturedMobItem.filledEntityData(stack);
            // Only filled balls have a snapshot, so empty-with-link balls never match.
            return data != null && data.m_128403_("UUID") && data.m_128342_("UUID").equals(entityUuid);
        }) != null;
    }

    /** Search in order — open menu, inventory menu, inventory lists, belt — and return the first match. */
    @Nullable
    public static Found findIf(ServerPlayer player, Predicate<ItemStack> match) {
        AbstractContainerMenu menu = player.f_36096_;
        Found found = inMenu(menu, match);            // the open menu first
        if (found != null) return found;
        // When the inventory menu is the open one it was already scanned, so it is skipped.
        if (menu != player.f_36095_) {                // the inventory menu too, when another menu is open
            found = inMenu(player.f_36095_, match);
            if (found != null) return found;
        }

        // Main, offhand and armor lists; changes are committed by marking the inventory changed.
        Inventory inv = player.m_150109_();
        // Reached only when no menu slot matched. Any change here marks the whole inventory
        // changed.
        for (List<ItemStack> list : List.of(inv.f_35974_, inv.f_35976_, inv.f_35975_)) {
            for (ItemStack stack : list) {
                if (match.test(stack)) return new Found(stack, inv::m_6596_);
            }
        }

        // The belt: its contents are a copy, so committing writes the whole list back.
        ItemStack belt = BeltNetwork.findBelt(player);
        // An empty stack means the player has no belt.
        if (!belt.m_41619_()) {
            List<ItemStack> contents = BeltInventory.contents(belt);
            for (ItemStack stack : contents) {
                if (match.test(stack)) {
                    // The matched stack is an element of contents, so writing the list back stores
                    // the changes made to it.
                    return new Found(stack, () -> BeltInventory.setContents(belt, contents));
                }
            }
        }
        return null;
    }

    @Nullable
    private static Found inMenu(AbstractContainerMenu menu, Predicate<ItemStack> match) {
        ItemStack carried = menu.m_142621_();  // the cursor stack
        if (match.test(carried)) return new Found(carried, NOOP);
        for (Slot slot : menu.f_38839_) {
            ItemStack stack = slot.m_7993_();
            // Committing marks the slot changed.
            if (match.test(stack)) return new Found(stack, slot::m_6654_);
        }
        return null;
    }
}
