// Stand-in host (not Minecraft): the two vanilla commands the runs use for setting up, /give and /summon.
package host.game;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/** {@code /give <item> [count]} (to the player running it) and {@code /summon <entity> [x y z]} (permission 2). */
final class VanillaCommands {
    private VanillaCommands() {}

    static void register(CommandDispatcher<CommandSourceStack> d) {
        // Item and entity ids hold ':', which a brigadier word refuses, so the rest of the line is split here.
        d.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("args", StringArgumentType.greedyString()).executes(c -> {
                    // Unlike vanilla /give, which takes target selectors before the item, this one
                    // gives only to the player running it.
                    String[] w = args(c);
                    return give(c, w[0], w.length > 1 ? Integer.parseInt(w[1]) : 1);
                })));
        d.register(Commands.m_82127_("summon").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("args", StringArgumentType.greedyString()).executes(c -> {
                    String[] w = args(c);
                    // Coordinates are read as plain numbers, so the relative ~ and ^ forms that
                    // vanilla /summon accepts fail to parse here.
                    Vec3 at = w.length >= 4
                            ? new Vec3(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]))
                            : c.getSource().m_81375_().m_20182_();
                    return summon(c, w[0], at);
                })));
    }

    private static String[] args(CommandContext<CommandSourceStack> c) {
        return StringArgumentType.getString(c, "args").trim().split("\\s+");
    }

    private static int give(CommandContext<CommandSourceStack> c, String id, int count) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(id));
        if (item == null || item == Items.f_41852_) {
            c.getSource().m_81352_(Component.m_237113_("Unknown item '" + id + "'"));
            return 0;
        }
        for (int left = count; left > 0; ) {
            ItemStack stack = new ItemStack(item, Math.min(left, item.m_41459_()));
            left -= stack.m_41613_();
            if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
        }
        c.getSource().m_288197_(() -> Component.m_237113_("Gave " + count + " [" + id + "] to " + player.m_36316_().getName()), true);
        return count;
    }

    private static int summon(CommandContext<CommandSourceStack> c, String id, Vec3 at) {
        EntityType<?> type = BuiltInRegistries.f_256780_.m_6612_(ResourceLocation.m_135820_(id)).orElse(null);
        Entity e = type == null ? null : type.m_20615_(c.getSource().m_81372_());
        if (e == null) {
            c.getSource().m_81352_(Component.m_237113_("Unable to summon entity '" + id + "'"));
            return 0;
        }
        e.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        c.getSource().m_81372_().m_7967_(e);
        c.getSource().m_288197_(() -> Component.m_237113_("Summoned new " + e.m_7755_().getString() + " (#" + e.m_19879_() + ")"), true);
        return 1;
    }
}
