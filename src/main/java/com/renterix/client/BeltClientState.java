package com.renterix.client;

import com.renterix.belt.BeltInventory;
import com.renterix.platform.ClientServices;
import com.renterix.platform.Services;
import com.renterix.reg.ModItems;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

/** Estado del cinturón en el cliente para el overlay. */
public final class BeltClientState {

    private static boolean open;
    /**
     * -1 means no local selection. selected() then falls back to the belt's stored index.
     */
    private static int localSelected = -1;

    private BeltClientState() {}

    /** true mientras el jugador mantenga la tecla y el cinturón tenga balls guardadas. */
    public static boolean isOpen() {
        return open && !contents().isEmpty();
    }

    /** Actualiza si la tecla del cinturón está pulsada. */
    public static void setKeyHeld(boolean held) {
        // Repeated calls with the same state do nothing, so the selection is only copied from the
        // belt when the key is first pressed.
        if (held == open) {
            return;
        }
        if (held) {
            localSelected = BeltInventory.getSelected(belt());
        }
        open = held;
    }

    /**
     * Rueda del ratón mientras el cinturón se muestra. Mueve la selección
     * localmente (sin esperar al servidor) y la envía al servidor.
     *
     * @return true si el scroll ha sido consumido.
     */
    public static boolean handleScroll(double delta) {
        // A zero delta is not consumed, so it reaches vanilla handling.
        if (!isOpen() || delta == 0) {
            return false;
        }
        int size = contents().size();
        // With one ball or none, the scroll is still consumed so the hotbar does not move, but
        // nothing is sent.
        if (size <= 1) {
            return true;
        }
        // Scrolling up (positive delta) moves left.
        int step = delta > 0 ? -1 : 1;
        // floorMod wraps in both directions. With size 4, going back from 0 gives 3.
        localSelected = Math.floorMod(localSelected + step, size);
        ClientServices.NETWORK.sendBeltSelect(localSelected);
        return true;
    }

    /**
     * Clic de uso mientras el cinturón se muestra: manda la orden de lanzar al servidor.
     *
     * @return true si el clic ha sido consumido.
     */
    public static boolean handleUse() {
        if (!isOpen()) {
            return false;
        }
        ClientServices.NETWORK.sendBeltThrow();
        return true;
    }

    /** Índice seleccionado mostrado, siempre dentro del contenido del cinturón. */
    public static int selected() {
        int size = contents().size();
        if (size == 0) {
            return 0;
        }
        // If the belt shrank or no local value exists, the index is reread from the belt and then
        // clamped below.
        if (localSelected < 0 || localSelected >= size) {
            localSelected = BeltInventory.getSelected(belt());
        }
        return Math.max(0, Math.min(localSelected, size - 1));
    }

    public static List<ItemStack> contents() {
        ItemStack belt = belt();
        // Without an equipped belt the list is empty, which keeps isOpen() false.
        return belt.m_41619_() ? Collections.emptyList() : BeltInventory.contents(belt);
    }

    /** El cinturón equipado por el jugador local, o un stack vacío. */
    public static ItemStack belt() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return ItemStack.f_41583_;
        }
        return Services.PLATFORM.findEquippedBelt(player, stack -> stack.m_150930_(ModItems.BELT.get()));
    }

    public static void reset() {
        open = false;
        localSelected = -1;
    }
}
