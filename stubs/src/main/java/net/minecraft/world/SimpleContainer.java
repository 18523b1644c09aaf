// Stand-in for Minecraft 1.20.1's SimpleContainer, written from this project's call sites (not the real game).
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final int size;
    public final NonNullList<ItemStack> f_19147_;
    private List<ContainerListener> listeners;

    public SimpleContainer(int size) {
        this.size = size;
        this.f_19147_ = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    public SimpleContainer(ItemStack... stacks) {
        this(stacks.length);
        for (int i = 0; i < stacks.length; i++) f_19147_.set(i, stacks[i]);
    }

    public void m_19164_(ContainerListener listener) {
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(listener);
    }

    public void m_19181_(ContainerListener listener) {
        if (listeners != null) listeners.remove(listener);
    }

    @Override
    public int m_6643_() {
        return size;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < f_19147_.size() ? f_19147_.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        f_19147_.set(slot, stack);
        if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41620_(amount);
        if (stack.m_41619_()) f_19147_.set(slot, ItemStack.f_41583_);
        m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        f_19147_.set(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack s : f_19147_) if (!s.m_41619_()) return false;
        return true;
    }

    @Override
    public void m_6596_() {
        if (listeners != null) {
            for (ContainerListener l : new ArrayList<>(listeners)) l.m_5757_(this);
        }
    }

    @Override
    public void m_6211_() {
        for (int i = 0; i < size; i++) f_19147_.set(i, ItemStack.f_41583_);
        m_6596_();
    }

    @Override
    public String toString() {
        // Prints every slot here, empty ones included; the game's SimpleContainer lists only
        // non-empty stacks.
        return f_19147_.toString();
    }
}
