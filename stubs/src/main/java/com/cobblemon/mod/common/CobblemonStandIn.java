// Stand-in for the Cobblemon mod's own content (not the real Cobblemon): its poke ball item, the thrown
// empty ball and a Pokémon entity, registered when the launcher is told that Cobblemon is present.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class CobblemonStandIn {
    public static EntityType<EmptyPokeBallEntity> emptyPokeBall;
    public static EntityType<PokemonEntity> pokemon;

    private CobblemonStandIn() {}

    public static void register() {
        emptyPokeBall = BuiltInRegistries.f_256780_.register(new ResourceLocation("cobblemon", "empty_pokeball"),
                EntityType.Builder.<EmptyPokeBallEntity>m_20704_(EmptyPokeBallEntity::new, MobCategory.MISC)
                        .m_20699_(0.25F, 0.25F).m_20712_("cobblemon:empty_pokeball"));
        pokemon = BuiltInRegistries.f_256780_.register(new ResourceLocation("cobblemon", "pokemon"),
                EntityType.Builder.<PokemonEntity>m_20704_(PokemonEntity::new, MobCategory.CREATURE)
                        .m_20699_(0.6F, 0.9F).m_20712_("cobblemon:pokemon"));
        BuiltInRegistries.f_257033_.register(new ResourceLocation("cobblemon", "poke_ball"), new PokeBallItem());
    }

    /** Use throws an empty poke ball, as Cobblemon's ball items do. */
    static final class PokeBallItem extends Item {
        PokeBallItem() {
            super(new Item.Properties());
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);
            if (!level.f_46443_) {
                // Each throw makes a ball of the default poke_ball type, because the two-argument
                // constructor is used here; Cobblemon's ball items pass their own ball type to the
                // thrown entity.
                EmptyPokeBallEntity ball = new EmptyPokeBallEntity(emptyPokeBall, level);
                ball.m_5602_(player);
                ball.m_6034_(player.m_20185_(), player.m_146892_().f_82480_ - 0.1, player.m_20189_());
                ball.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.25F, 1.0F);
                level.m_7967_(ball);
                if (!player.m_7500_()) stack.m_41774_(1);
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }
    }
}
