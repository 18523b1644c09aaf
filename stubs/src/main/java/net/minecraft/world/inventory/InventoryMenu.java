// Stand-in for Minecraft 1.20.1's InventoryMenu, written from this project's call sites (not the real game).
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Slots: 0 result, 1-4 crafting grid, 5-8 armor, 9-35 main, 36-44 hotbar, 45 offhand (inventory indices 0-40). */
public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
    public final boolean f_39696_;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.f_39696_ = active;
        SimpleContainer crafting = new SimpleContainer(5);
        m_38897_(new Slot(crafting, 0, 154, 28));
        for (int i = 0; i < 4; i++) m_38897_(new Slot(crafting, i + 1, 98 + (i % 2) * 18, 18 + (i / 2) * 18));
        // Armor slots here take any item and stack; Minecraft's take only matching armor, one
        // piece each.
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack original = slot.m_7993_();
        ItemStack copy = original.m_41777_();
        // Minecraft also sends armor to its armor slot and crafts from slot 0; this stub only
        // splits by range.
        boolean moved = index >= 9 && index < 36 ? m_38903_(original, 36, 45, false)
                : index >= 36 && index < 45 ? m_38903_(original, 9, 36, false)
                : m_38903_(original, 9, 45, false);
        if (!moved) return ItemStack.f_41583_;
        if (original.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        return copy;
    }
}
