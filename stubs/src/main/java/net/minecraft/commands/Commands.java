// Stand-in for Minecraft 1.20.1's Commands, written from this project's call sites (not the real game).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * The game's constructor registers every vanilla command; this stub's dispatcher starts empty
     * and holds only what callers register.
     */
    public Commands() {}

    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Stand-in: runs a command line (leading '/' optional); errors go to the source as failure messages. */
    public int performPrefixedCommand(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        ParseResults<CommandSourceStack> parse = dispatcher.parse(command, source);
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.m_81352_(e.getRawMessage() instanceof Component c ? c : Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int cursor = Math.min(e.getInput().length(), e.getCursor());
                MutableComponent context = Component.m_237119_().m_130940_(ChatFormatting.GRAY)
                        .m_130938_(s -> s.m_131142_(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + command)));
                if (cursor > 10) context.m_130946_("...");
                context.m_130946_(e.getInput().substring(Math.max(0, cursor - 10), cursor));
                if (cursor < e.getInput().length()) {
                    context.m_7220_(Component.m_237113_(e.getInput().substring(cursor))
                            .m_130938_(s -> s.m_131140_(ChatFormatting.RED).m_131162_(true)));
                }
                // The game takes this marker and the unexpected-error text from translation keys;
                // this stub writes fixed English.
                context.m_7220_(Component.m_237113_("<--[HERE]").m_130938_(s -> s.m_131140_(ChatFormatting.RED).m_131155_(true)));
                source.m_81352_(context);
            }
            return 0;
        } catch (Exception e) {
            String text = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command")
                    .m_130938_(s -> s.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_(text)))));
            e.printStackTrace();
            return 0;
        }
    }
}
