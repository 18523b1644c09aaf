/*
 * Handles use of the whistle: only when the user is a ServerPlayer in a ServerLevel does it run a
 * PokemobBehavior command, play ModSounds.PET_WHISTLE at the player and pass this item with 10 to
 * the player's m_36335_() holder; on any other side it only hands the held stack back.
 */
package com.renterix.item;

import com.renterix.owner.PokemobBehavior;
import com.renterix.reg.ModSounds;
import com.renterix.util.Sounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The pet whistle: use cycles the commanded Pokémon's mode (sneaking: its stance), the same
 * commands as the pet keys, with the {@code pet.whistle} sound.
 */
public class WhistleItem extends Item {

    public WhistleItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player user, InteractionHand hand) {
        ItemStack stack = user.m_21120_(hand);
        if (user instanceof ServerPlayer player && level instanceof ServerLevel serverLevel) {
            // player.m_6144_() at the moment of use decides the branch: true runs commandStance,
            // false runs commandMode, and exactly one runs per use.
            if (player.m_6144_()) PokemobBehavior.commandStance(player);
            else PokemobBehavior.commandMode(player);
            // The sound plays after either command, at volume 0.8 and pitch 1.0.
            Sounds.play(serverLevel, player, ModSounds.PET_WHISTLE, 0.8F, 1.0F);
            player.m_36335_().m_41524_(this, 10);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
