// Stand-in for Minecraft 1.20.1's EntitySelector, written from this project's call sites (not the real game).
// Knows player names and the bare selectors @p @r @a @s (no [options]); players come from the server's PlayerList.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public class EntitySelector {
    /**
     * These texts are fixed English; the game builds each of these errors from a translation key.
     */
    public static final SimpleCommandExceptionType ERROR_NO_PLAYERS = simple("No player was found");
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER =
            simple("Only one player is allowed, but the provided selector allows more than one");
    public static final SimpleCommandExceptionType ERROR_ONLY_PLAYERS =
            simple("Only players may be affected by this command, but the provided selector includes entities");
    public static final SimpleCommandExceptionType ERROR_SELECTORS_NOT_ALLOWED = simple("Selector not allowed");
    public static final SimpleCommandExceptionType ERROR_INVALID_NAME = simple("Invalid name or UUID");
    public static final SimpleCommandExceptionType ERROR_OPTIONS_UNSUPPORTED = simple("Selector options are not supported here");
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR =
            new DynamicCommandExceptionType(t -> Component.m_237113_("Unknown selector type '" + t + "'"));

    @Nullable private final String playerName;
    private final char type;

    private EntitySelector(@Nullable String playerName, char type) {
        this.playerName = playerName;
        this.type = type;
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(Component.m_237113_(text));
    }

    /** Stand-in parser: a player name or @p/@r/@a/@s (@e only when entities are allowed). */
    public static EntitySelector parse(StringReader reader, boolean single, boolean playersOnly) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader, "@");
            char t = reader.read();
            if ("prase".indexOf(t) < 0) {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader, "@" + t);
            }
            // The game reads options in brackets after the letter; this stub refuses any '['
            // there.
            if (reader.canRead() && reader.peek() == '[') throw ERROR_OPTIONS_UNSUPPORTED.createWithContext(reader);
            if (single && (t == 'a' || t == 'e')) {
                reader.setCursor(start);
                throw ERROR_NOT_SINGLE_PLAYER.createWithContext(reader);
            }
            if (playersOnly && t == 'e') {
                reader.setCursor(start);
                throw ERROR_ONLY_PLAYERS.createWithContext(reader);
            }
            return new EntitySelector(null, t);
        }
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String name = reader.getString().substring(start, reader.getCursor());
        // The game also accepts a UUID in place of a name; here anything over 16 characters, a
        // UUID included, fails as an invalid name.
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw ERROR_INVALID_NAME.createWithContext(reader);
        }
        return new EntitySelector(name, '\0');
    }

    /** Stand-in: the players this selector picks (may be empty). */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> out = new ArrayList<>();
        if (playerName != null) {
            ServerPlayer p = source.m_81377_().m_6846_().m_11255_(playerName);
            if (p != null) out.add(p);
            return out;
        }
        if (!source.m_6761_(2)) throw ERROR_SELECTORS_NOT_ALLOWED.create();
        List<? extends ServerPlayer> all = source.m_81377_().m_6846_().m_11314_();
        switch (type) {
            case 's' -> {
                if (source.m_81373_() instanceof ServerPlayer self) out.add(self);
            }
            case 'p' -> {
                // stand-in: the source itself when it is a player, else the first player (no distance sort)
                if (source.m_81373_() instanceof ServerPlayer self) out.add(self);
                else if (!all.isEmpty()) out.add(all.get(0));
            }
            case 'r' -> {
                if (!all.isEmpty()) out.add(all.get(ThreadLocalRandom.current().nextInt(all.size())));
            }
            default -> out.addAll(all);
        }
        return out;
    }

    /** Stand-in: exactly one player or an error. */
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        if (players.size() != 1) throw ERROR_NO_PLAYERS.create();
        return players.get(0);
    }

    @Override public String toString() { return playerName != null ? playerName : "@" + type; }
}
