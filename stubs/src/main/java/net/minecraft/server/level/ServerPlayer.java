// Stand-in for Minecraft 1.20.1's ServerPlayer, written from this project's call sites (not the real game).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.BiConsumer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    private GameType gameMode = GameType.SURVIVAL;
    private boolean disconnected;
    private int containerCounter;
    private final List<ServerPlayer.Message> messages = new ArrayList<>();
    @Nullable
    private BiConsumer<ServerPlayer, ServerPlayer.Message> messageSink;
    @Nullable
    private BiConsumer<AbstractContainerMenu, Component> menuOpener;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    // ---- game mode ----

    public boolean m_143403_(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        boolean creative = mode == GameType.CREATIVE, spectator = mode == GameType.SPECTATOR;
        m_150110_().f_35937_ = creative;
        m_150110_().f_35934_ = creative || spectator;
        m_150110_().f_35936_ = creative || spectator;
        m_150110_().f_35938_ = mode == GameType.SURVIVAL || creative;
        if (!m_150110_().f_35936_) m_150110_().f_35935_ = false;
        return true;
    }

    /** Stand-in: the current game mode. */
    public GameType gameMode() {
        return gameMode;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    // ---- connection ----

    public boolean m_9232_() {
        return disconnected;
    }

    /** Stand-in: called by PlayerList when the player leaves. */
    public void markDisconnected() {
        disconnected = true;
    }

    // ---- messages ----

    /** Stand-in: one message this player received; overlay = shown on the action bar. */
    public record Message(Component text, boolean overlay) {
        @Override
        public String toString() {
            return (overlay ? "[actionbar] " : "") + text.getString();
        }
    }

    @Override
    public void m_213846_(Component message) {
        receive(new ServerPlayer.Message(message, false));
    }

    @Override
    public void m_5661_(Component message, boolean overlay) {
        receive(new ServerPlayer.Message(message, overlay));
    }

    private void receive(ServerPlayer.Message message) {
        messages.add(message);
        if (messageSink != null) messageSink.accept(this, message);
    }

    /** Stand-in: every message received so far (chat and action bar), oldest first; the host may clear it. */
    public List<ServerPlayer.Message> receivedMessages() {
        return messages;
    }

    /** Stand-in: where messages go as they arrive (the host prints them). */
    public void setMessageSink(@Nullable BiConsumer<ServerPlayer, ServerPlayer.Message> sink) {
        this.messageSink = sink;
    }

    // playNotifySound: heard by this player alone, where it stands.
    @Override
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        ServerLevel.soundSink.send(this, sound, source, m_20185_(), m_20186_(), m_20189_(), volume, pitch);
    }

    // ---- menus ----

    /** Stand-in: told (menu, title) when a menu opens, so the host can show the screen. */
    public void setMenuOpener(@Nullable BiConsumer<AbstractContainerMenu, Component> opener) {
        this.menuOpener = opener;
    }

    @Override
    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        if (menuOpener != null) menuOpener.accept(menu, provider.m_5446_());
        return OptionalInt.of(containerCounter);
    }

    public void m_6915_() {
        f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    // Each tick the game closes an open menu that is no longer valid (stillValid).
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) m_6915_();
    }

    // ---- permissions and commands ----

    /** Operator level from the server's op list. */
    public int permissionLevel() {
        return f_8924_.m_129944_(m_36316_());
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel() >= level;
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_284548_(), f_8924_, permissionLevel(), this::m_213846_);
    }
}
