// Stand-in for Minecraft 1.20.1's AbstractContainerMenu, written from this project's call sites (not the real game).
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;
    private int broadcasts;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        // A null stack becomes empty here, whereas the game's menu stores whatever is passed.
        carried = stack == null ? ItemStack.f_41583_ : stack;
    }

    /** Stand-in: how many times broadcastChanges ran (the host syncs nothing over a network). */
    public int broadcastCount() {
        return broadcasts;
    }

    /**
     * Only counts the call; the game's menu compares every slot and the carried stack with their
     * last synced copies and sends any change to its listeners.
     */
    public void m_38946_() {
        broadcasts++;
    }

    public void m_6877_(Player player) {
        // Runs on any side and whether or not the player is alive, while the game's menu returns
        // the carried stack only on the server and drops it instead for a dead or disconnected
        // player.
        if (!carried.m_41619_()) {
            if (!player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

    /** Shift-click style transfer of {@code stack} into slots [start, end): first merge, then empty slots. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.m_7993_();
                if (!here.m_41619_() && ItemStack.m_150942_(stack, here)) {
                    int max = slot.m_5866_(here);
                    int room = max - here.m_41613_();
                    if (room > 0) {
                        int n = Math.min(room, stack.m_41613_());
                        stack.m_41774_(n);
                        here.m_41769_(n);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
            if (!slot.m_7993_().m_41619_() || !slot.m_5857_(stack)) continue;
            int n = Math.min(slot.m_5866_(stack), stack.m_41613_());
            slot.m_5852_(stack.m_41620_(n));
            slot.m_6654_();
            moved = true;
            break;
        }
        return moved;
    }

    /**
     * Stand-in for the game's click handling, reduced to what a player does with a mouse here:
     * PICKUP (left = PRIMARY, right = SECONDARY) and QUICK_MOVE (shift-click). slotId -999 drops the cursor stack.
     */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0 || slotId >= f_38839_.size()) return;
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                moved = m_7648_(player, slotId);
            }
            return;
        }
        if (type != ClickType.PICKUP) return;
        if (slotId == -999) {
            if (!carried.m_41619_()) {
                player.m_36176_(action == ClickAction.PRIMARY ? carried : carried.m_41620_(1), true);
                if (action == ClickAction.PRIMARY) carried = ItemStack.f_41583_;
            }
            return;
        }
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack here = slot.m_7993_();
        ItemStack cursor = carried;
        if (!cursor.m_41619_() && cursor.m_41720_().m_142207_(cursor, slot, action, player)) return;
        if (!here.m_41619_() && here.m_41720_().m_142305_(here, cursor, slot, action, player, carriedAccess())) return;
        if (here.m_41619_()) {
            if (!cursor.m_41619_() && slot.m_5857_(cursor)) {
                int n = action == ClickAction.PRIMARY ? cursor.m_41613_() : 1;
                carried = slot.m_150656_(cursor, n);
                if (carried.m_41619_()) carried = ItemStack.f_41583_;
            }
        } else if (slot.m_8010_(player)) {
            if (cursor.m_41619_()) {
                int n = action == ClickAction.PRIMARY ? here.m_41613_() : (here.m_41613_() + 1) / 2;
                carried = slot.m_6201_(n);
                slot.m_142406_(player, carried);
            } else if (slot.m_5857_(cursor)) {
                if (ItemStack.m_150942_(here, cursor)) {
                    int n = action == ClickAction.PRIMARY ? cursor.m_41613_() : 1;
                    carried = slot.m_150656_(cursor, n);
                    if (carried.m_41619_()) carried = ItemStack.f_41583_;
                } else if (cursor.m_41613_() <= slot.m_5866_(cursor)) {
                    slot.m_5852_(cursor);
                    carried = here;
                }
            } else if (ItemStack.m_150942_(here, cursor)) {
                int n = Math.min(here.m_41613_(), cursor.m_41741_() - cursor.m_41613_());
                if (n > 0) {
                    cursor.m_41769_(slot.m_6201_(n).m_41613_());
                    slot.m_142406_(player, cursor);
                }
            }
        }
        slot.m_6654_();
    }

    private net.minecraft.world.entity.SlotAccess carriedAccess() {
        return new net.minecraft.world.entity.SlotAccess() {
            @Override
            public ItemStack m_142196_() {
                return carried;
            }

            @Override
            public boolean m_142104_(ItemStack stack) {
                carried = stack;
                return true;
            }
        };
    }
}
