// Stand-in for Minecraft 1.20.1's CommandSourceStack, written from this project's call sites (not the real game).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    /**
     * Error texts here are fixed English, where the game builds them from translation keys.
     */
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.m_237113_("A player is required to run this command here"));

    @Nullable private final Entity entity;
    private final ServerLevel level;
    private final MinecraftServer server;
    private final int permissionLevel;
    private final Consumer<Component> output;

    /** Stand-in constructor: output receives every success and failure message. */
    public CommandSourceStack(@Nullable Entity entity, ServerLevel level, MinecraftServer server, int permissionLevel,
                              Consumer<Component> output) {
        this.entity = entity;
        this.level = level;
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** Stand-in getter. */
    public int permissionLevel() { return permissionLevel; }

    @Nullable public Entity m_81373_() { return entity; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }

    @Nullable public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }

    public MinecraftServer m_81377_() { return server; }

    public ServerLevel m_81372_() { return level; }

    /**
     * broadcastToOps is ignored in this stub; in the game a true value also relays the message to
     * operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { output.accept(message.get()); }

    public void m_81352_(Component message) {
        output.accept(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
