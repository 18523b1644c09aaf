/*
 * Server-side handlers for the belt's client packets, whose channel ids are declared here:
 * choosing a belt slot, throwing the selected ball, and pet commands. The select and throw
 * handlers look up the equipped belt through the platform service and do nothing when the lookup
 * returns an empty stack. Pet commands dispatch on an integer action code and play a confirmation
 * sound.
 */
package com.renterix.belt;

import com.renterix.item.BeltItem;
import com.renterix.owner.PokemobBehavior;
import com.renterix.owner.PokemobStance;
import com.renterix.platform.Services;
import com.renterix.reg.ModItems;
import com.renterix.reg.ModSounds;
import com.renterix.util.Sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Helpers compartidos del lado servidor para los paquetes C2S del cinturón.
 */
public final class BeltNetwork {
    public static final ResourceLocation SELECT = new ResourceLocation("renterix", "belt_select");
    public static final ResourceLocation THROW = new ResourceLocation("renterix", "belt_throw");
    public static final ResourceLocation PET_COMMAND = new ResourceLocation("renterix", "pet_command");
    /**
     * Action codes for pet_command; only 0 to 2 are acted on.
     */
    public static final int PET_MODE = 0;
    public static final int PET_STANCE = 1;
    public static final int PET_ATTACK = 2;

    private BeltNetwork() {
    }

    public static ItemStack findBelt(ServerPlayer player) {
        return Services.PLATFORM.findEquippedBelt(player, s -> s.m_150930_(ModItems.BELT.get()));
    }

    public static void handleSelect(ServerPlayer player, int index) {
        ItemStack belt = findBelt(player);
        if (belt.m_41619_()) {
            return;
        }
        // setSelected wraps the index, so any value sent by the client ends up in range.
        BeltInventory.setSelected(belt, index);
    }

    public static void handlePetCommand(ServerPlayer player, int action) {
        switch (action) {
            case PET_MODE -> PokemobBehavior.commandMode(player);
            case PET_STANCE -> PokemobBehavior.commandStance(player);
            case PET_ATTACK -> PokemobStance.orderAttack(player);
            default -> { }
        }
        // Sonido de confirmación de la orden, con un tono distinto por acción.
        if (action >= PET_MODE && action <= PET_ATTACK && player.m_9236_() instanceof ServerLevel level) {
            float pitch = action == PET_STANCE ? 1.25F : (action == PET_ATTACK ? 0.8F : 1.0F);
            Sounds.play(level, player, ModSounds.PET_COMMAND, 0.6F, pitch);
        }
    }

    public static void handleThrow(ServerPlayer player) {
        // Throwing needs a server level; otherwise the packet is ignored.
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        ItemStack belt = findBelt(player);
        if (belt.m_41619_()) {
            return;
        }
        BeltItem.throwSelected(level, player, belt);
    }
}
