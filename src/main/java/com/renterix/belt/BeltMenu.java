package com.renterix.belt;

import com.renterix.item.CapturedMobItem;
import com.renterix.reg.ModMenus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menú dual del Cinturón Pokémon: los slots del propio cinturón
 * arriba y el inventario completo del jugador abajo.
 */
public class BeltMenu extends AbstractContainerMenu {
    private static final int SLOT_SIZE = 18;
    /** Columnas de slots del cinturón por fila. */
    public static final int BELT_COLS = 7;
    /** Separación horizontal entre slots del cinturón. */
    public static final int BELT_SPACING = 22;
    public static final int BELT_ROW_Y = 26;
    /** Alto de cada fila de slots del cinturón. */
    public static final int BELT_ROW_H = 24;
    public static final int MAIN_WIDTH = 176;

    private final SimpleContainer beltContainer;
    private final ItemStack beltStack;
    private Tag lastSynced;
    private boolean reloading;
    /** How many stored entries the container shows; the stored ones after them are beyond capacity. */
    private int shown;

    /** Filas de slots del cinturón para la capacidad dada. */
    public static int beltRows(int capacity) {
        // Ceiling division. Capacity 8 gives 2 rows, and 0 still gives 1.
        return Math.max(1, (capacity + BELT_COLS - 1) / BELT_COLS);
    }

    /** Y dentro de la GUI donde arranca el inventario del jugador. */
    public static int playerInvY(int capacity) {
        // For example, capacity 7 gives 26 + 24 + 14 = 64.
        return BELT_ROW_Y + beltRows(capacity) * BELT_ROW_H + 14;
    }

    /** imageHeight de la GUI para la capacidad dada (crece hacia abajo a medida que se agregan filas). */
    public static int imageHeight(int capacity) {
        // playerInvY ya arranca 14px bajo la última fila de slots; solo falta el alto del inventario
        // (3 filas + separación de 4px de la hotbar) y el margen final de la GUI.
        return playerInvY(capacity) + 3 * SLOT_SIZE + 4 + SLOT_SIZE + 8;
    }

    /** Constructor del lado cliente: sin cinturón real, con un contenedor vacío. */
    public BeltMenu(int containerId, Inventory playerInv) {
        // The slot count comes from capacity() on this side, so both sides build the same layout
        // only when they read the same beltSlots value.
        this(containerId, playerInv, new SimpleContainer(BeltInventory.capacity()), ItemStack.f_41583_);
    }

    /** Constructor del lado servidor: conoce el ItemStack real del cinturón. */
    public BeltMenu(int containerId, Inventory playerInv, ItemStack beltStack) {
        this(containerId, playerInv, loadContainer(beltStack), beltStack);
    }

    private BeltMenu(int containerId, Inventory playerInv, SimpleContainer beltContainer, ItemStack beltStack) {
        super(ModMenus.belt(), containerId);
        this.beltContainer = beltContainer;
        this.beltStack = beltStack;
        // Only a real belt gets lastSynced and the change listener; the client's empty stack never
        // writes back.
        if (!beltStack.m_41619_()) {
            lastSynced = BeltInventory.itemsTag(beltStack);
            shown = Math.min(BeltInventory.contents(beltStack).size(), beltContainer.m_6643_());
            beltContainer.m_19164_(c -> writeBack());
        }

        int capacity = beltContainer.m_6643_();
        // Fila por fila, cada una centrada horizontalmente con el mismo espaciado.
        for (int i = 0; i < capacity; i++) {
            int row = i / BELT_COLS;
            // The last row can be partial. For example, capacity 10 gives 7 slots, then 3.
            int inRow = Math.min(BELT_COLS, capacity - row * BELT_COLS);
            // For example, 7 slots start at (176 - 154) / 2 + 3 = 14, and 3 slots start at (176 -
            // 66) / 2 + 3 = 58.
            int startX = (MAIN_WIDTH - inRow * BELT_SPACING) / 2 + 3; // +3 para centrar el slot dentro del panel
            m_38897_(new BeltSlot(beltContainer, i, startX + (i % BELT_COLS) * BELT_SPACING, BELT_ROW_Y + row * BELT_ROW_H));
        }

        // Belt slots must be added first so that indices below beltCapacity() are belt slots.
        // Player slots 9 to 35 form the grid, and 0 to 8 form the hotbar 4px below it.
        int invY = playerInvY(capacity);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(playerInv, col + row * 9 + 9,
                        8 + col * SLOT_SIZE, invY + row * SLOT_SIZE));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInv, col,
                    8 + col * SLOT_SIZE, invY + 3 * SLOT_SIZE + 4));
        }
    }

    private static SimpleContainer loadContainer(ItemStack beltStack) {
        int capacity = BeltInventory.capacity();
        SimpleContainer container = new SimpleContainer(capacity);
        List<ItemStack> contents = BeltInventory.contents(beltStack);
        // Items beyond capacity stay only in the NBT; writeBack appends them again.
        for (int i = 0; i < contents.size() && i < capacity; i++) {
            container.m_6836_(i, contents.get(i));
        }
        return container;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack original = slot.m_7993_();
        ItemStack moving = original.m_41777_();
        int beltSlots = beltContainer.m_6643_();
        boolean moved;
        // The split relies on belt slots holding indices 0 to beltSlots - 1.
        if (index < beltSlots) {
            moved = m_38903_(original, beltSlots, f_38839_.size(), true);
        } else {
            moved = m_38903_(original, 0, beltSlots, false);
        }
        if (!moved) {
            return ItemStack.f_41583_;
        }
        if (original.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return moving;
    }

    @Override
    public boolean m_6875_(Player player) {
        // A belt picked up out of its slot leaves an empty stack behind, and the menu closes.
        return !beltStack.m_41619_();
    }

    private void writeBack() {
        // While reloading, every set fires the listener, and writing back then would save a
        // half-filled container.
        if (reloading || beltStack.m_41619_()) {
            return;
        }
        // Los ítems guardados más allá de la capacidad del contenedor se conservan intactos al final.
        List<ItemStack> out = new ArrayList<>();
        // Empty container slots are compacted out, so the stored order shifts after a removal.
        for (int i = 0; i < beltContainer.m_6643_(); i++) {
            ItemStack stack = beltContainer.m_8020_(i);
            if (!stack.m_41619_()) out.add(stack);
        }
        List<ItemStack> stored = BeltInventory.contents(beltStack);
        int nowShown = out.size();
        for (int i = shown; i < stored.size(); i++) {
            out.add(stored.get(i));
        }
        shown = nowShown;
        BeltInventory.setContents(beltStack, out);
        // Records this menu's own write, so m_38946_ does not mistake it for an outside change.
        lastSynced = BeltInventory.itemsTag(beltStack);
    }

    @Override
    public void m_38946_() {
        if (!beltStack.m_41619_()) {
            // Si el NBT del cinturón cambió fuera del menú, se recarga el contenedor sin escribir de vuelta.
            Tag now = BeltInventory.itemsTag(beltStack);
            // A different tag means something outside the menu changed the belt.
            if (!Objects.equals(now, lastSynced)) {
                reloading = true;
                try {
                    List<ItemStack> contents = BeltInventory.contents(beltStack);
                    for (int i = 0; i < beltContainer.m_6643_(); i++) {
                        beltContainer.m_6836_(i, i < contents.size() ? contents.get(i) : ItemStack.f_41583_);
                    }
                    shown = Math.min(contents.size(), beltContainer.m_6643_());
                } finally {
                    reloading = false;
                }
                lastSynced = now;
            }
        }
        super.m_38946_();
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Only the server writes the belt back on close.
        if (player.m_9236_().f_46443_) {
            return;
        }
        writeBack();
    }

    public int beltCapacity() {
        return beltContainer.m_6643_();
    }

    public static final class BeltSlot extends Slot {
        BeltSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // Only filled balls, which is the same rule as BeltInventory.canStore.
            return CapturedMobItem.isFilledBall(stack);
        }
    }
}
