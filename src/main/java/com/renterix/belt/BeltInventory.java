/*
 * Stores a belt's balls as a list of item tags plus a selected index inside the belt stack's own
 * tag, so they move and persist with the item. contents, get, size and itemsTag only read that tag
 * and never create it. add, replace, setContents and setSelected rebuild or update it, so changes
 * to a list returned by contents take effect only through setContents. setContents also pulls the
 * selected index back into range when the list shrinks.
 */
package com.renterix.belt;

import com.renterix.config.CaptureConfig;
import com.renterix.item.CapturedMobItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/**
 * Contenido del Cinturón Pokémon. Vive inline en los NBT del ItemStack
 * (root.Belt.Items), así que viaja y persiste junto con el propio ítem.
 */
public final class BeltInventory {
    private static final String ROOT = "Belt";
    private static final String ITEMS = "Items";
    private static final String SELECTED = "Selected";

    private BeltInventory() {}

    /**
     * At least 1, even when the configured slot count is zero or negative.
     */
    public static int capacity() {
        return Math.max(1, CaptureConfig.get().beltSlots);
    }

    public static boolean canStore(ItemStack candidate) {
        return CapturedMobItem.isFilledBall(candidate);
    }

    /**
     * Creates the Belt compound on demand, so only the write paths use it; readers check for it so
     * a plain read never adds tags to a belt.
     */
    private static CompoundTag root(ItemStack belt) {
        CompoundTag tag = belt.m_41784_();
        if (!tag.m_128441_(ROOT)) {
            tag.m_128365_(ROOT, new CompoundTag());
        }
        return tag.m_128469_(ROOT);
    }

    /** Contenido actual (copia defensiva; el llamador debe {@link #setContents} tras mutar). */
    public static List<ItemStack> contents(ItemStack belt) {
        List<ItemStack> out = new ArrayList<>();
        CompoundTag tag = belt.m_41783_();
        if (tag == null || !tag.m_128441_(ROOT)) {
            return out;
        }
        // Entries that decode to empty stacks are left out, so indices here count only real balls.
        ListTag list = tag.m_128469_(ROOT).m_128437_(ITEMS, Tag.f_13077_);
        for (int i = 0; i < list.size(); i++) {
            ItemStack stack = ItemStack.m_41712_(list.m_128728_(i));
            if (!stack.m_41619_()) {
                out.add(stack);
            }
        }
        return out;
    }

    public static void setContents(ItemStack belt, List<ItemStack> contents) {
        ListTag list = new ListTag();
        for (ItemStack stack : contents) {
            // Empty stacks are skipped, so the stored list has no gaps and later entries move up.
            if (stack.m_41619_()) {
                continue;
            }
            list.add(stack.m_41739_(new CompoundTag()));
        }
        CompoundTag root = root(belt);
        root.m_128365_(ITEMS, list);
        // For example, if Selected is 4 and the list shrinks to 3 entries, it becomes 2; an empty
        // list sets it to 0.
        int selected = root.m_128451_(SELECTED);
        if (selected >= list.size()) {
            root.m_128405_(SELECTED, Math.max(0, list.size() - 1));
        }
    }

    /** Copia cruda del NBT de slots, para detectar cambios sin reconstruir ItemStacks. */
    @org.jetbrains.annotations.Nullable
    public static Tag itemsTag(ItemStack belt) {
        CompoundTag tag = belt.m_41783_();
        if (tag == null || !tag.m_128441_(ROOT)) {
            return null;
        }
        Tag items = tag.m_128469_(ROOT).m_128423_(ITEMS);
        // Returns a copy, so a snapshot kept for comparison does not change when the belt is
        // edited later.
        return items == null ? null : items.m_6426_();
    }

    public static int size(ItemStack belt) {
        CompoundTag tag = belt.m_41783_();
        if (tag == null || !tag.m_128441_(ROOT)) {
            return 0;
        }
        return tag.m_128469_(ROOT).m_128437_(ITEMS, Tag.f_13077_).size();
    }

    public static boolean isFull(ItemStack belt) {
        return size(belt) >= capacity();
    }

    /**
     * Rejects anything that is not a filled ball, and a belt whose stored count has reached
     * capacity; otherwise it appends a copy.
     */
    public static boolean add(ItemStack belt, ItemStack ball) {
        if (!canStore(ball) || isFull(belt)) {
            return false;
        }
        List<ItemStack> contents = contents(belt);
        contents.add(ball.m_41777_());
        setContents(belt, contents);
        return true;
    }

    /** Reemplaza el ítem del slot {@code index} por {@code replacement}; si está vacío, quita el slot. */
    public static void replace(ItemStack belt, int index, ItemStack replacement) {
        // An out-of-range index is ignored; an empty replacement removes the slot, shifting the
        // later entries down by one.
        List<ItemStack> contents = contents(belt);
        if (index < 0 || index >= contents.size()) {
            return;
        }
        if (replacement.m_41619_()) {
            contents.remove(index);
        } else {
            contents.set(index, replacement.m_41777_());
        }
        setContents(belt, contents);
    }

    /**
     * Each call decodes a new stack, so changing the result does not change the belt.
     */
    public static ItemStack get(ItemStack belt, int index) {
        List<ItemStack> contents = contents(belt);
        if (index < 0 || index >= contents.size()) {
            return ItemStack.f_41583_;
        }
        return contents.get(index);
    }

    /** Índice del slot seleccionado, acotado al contenido. 0 si no hay ninguno válido. */
    public static int getSelected(ItemStack belt) {
        CompoundTag tag = belt.m_41783_();
        if (tag == null || !tag.m_128441_(ROOT)) {
            return 0;
        }
        int selected = tag.m_128469_(ROOT).m_128451_(SELECTED);
        int size = size(belt);
        if (size == 0) {
            return 0;
        }
        // For example, a stored Selected of 9 with 3 entries gives 2.
        return Math.max(0, Math.min(selected, size - 1));
    }

    public static void setSelected(ItemStack belt, int index) {
        int size = size(belt);
        if (size == 0) {
            root(belt).m_128405_(SELECTED, 0);
            return;
        }
        // Wraps in both directions: with 3 entries, index -1 gives ((-1 % 3) + 3) % 3 = 2 and
        // index 4 gives 1, so a client can cycle past either end.
        int wrapped = ((index % size) + size) % size;
        root(belt).m_128405_(SELECTED, wrapped);
    }

    public static ItemStack getSelectedBall(ItemStack belt) {
        return get(belt, getSelected(belt));
    }
}
