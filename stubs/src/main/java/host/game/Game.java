// Stand-in host (not Forge, not Minecraft): the integrated server and client the launcher runs beside the mod.
package host.game;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.commands.Commands;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Game options: {@code --game-dir DIR} (default run; config/ lives there), {@code --world NAME}
 * (default world, under the game dir), {@code --name NAME} (default Dev), {@code --no-op} (the player
 * is not an operator), {@code --title} (start on the title screen; {@code load NAME} or a screen asking for the
 * world by name joins it, when it is the game's world). Reads typed lines from standard input: a line starting with / is a chat
 * command run as the player; {@code wait N} lets N ticks pass; {@code skip N} runs N ticks as fast as it can;
 * {@code relog} leaves and joins again; {@code dim NAME} changes dimension; {@code quit} stops.
 */
public final class Game {
    private final MinecraftServer server;
    private final Commands commands = new Commands();
    private ServerPlayer player;
    private final GameProfile profile;
    private final Queue<Runnable> toServer = new ArrayDeque<>();
    private final Queue<Runnable> toClient = new ArrayDeque<>();
    private final Path playerFile;
    private final Path worldDir;
    private final String worldName;
    private boolean onTitle;
    private final Actions actions;
    private int skipping;
    private final ClientInput client;
    private final WorldRender worldRender = new WorldRender(EntityRendererProvider.Context.standIn());

    private Game(Path gameDir, String world, String name, boolean op, boolean title, Registrations reg) throws IOException {
        worldDir = gameDir.resolve(world);
        worldName = world;
        server = new MinecraftServer(worldDir);
        loadEntities();
        VanillaCommands.register(commands.m_82094_());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        playerFile = worldDir.resolve("playerdata").resolve(profile.getId() + ".dat");
        if (op) server.m_6846_().setOpLevel(profile.getId(), 4);
        actions = new Actions(() -> player);
        client = new ClientInput(() -> player, toServer, reg.overlayOrder, reg.overlays);
        client.loadBindings();
        onTitle = title;
        if (title) Minecraft.m_91087_().m_91152_(new TitleScreen());
        else join();
        // A sound the server sends a player: its client plays it.
        ServerLevel.soundSink = (p, sound, source, x, y, z, volume, pitch) -> toClient.add(() ->
                Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound.m_11660_(), source, volume,
                        pitch, RandomSource.m_216327_(), false, 0, SoundInstance.Attenuation.LINEAR, x, y, z, false)));
        NetworkRegistry.setTransport((channel, direction, target, payload) -> {
            if (direction == NetworkDirection.PLAY_TO_SERVER)
                toServer.add(() -> NetworkRegistry.findChannel(channel).receive(payload, direction, player));
            else toClient.add(() -> NetworkRegistry.findChannel(channel).receive(payload, direction, null));
        });
    }

    /** The player joins (again): its saved data is loaded and the client gets a fresh level and local player. */
    private void join() throws IOException {
        CompoundTag saved = Files.exists(playerFile) ? NbtIo.m_128937_(playerFile.toFile()) : null;
        ServerLevel level = saved == null ? null : levelNamed(saved.m_128461_("Dimension"));
        player = new ServerPlayer(server, level != null ? level : server.m_129783_(), profile);
        if (saved != null) player.m_20258_(saved);
        player.setMessageSink((p, m) -> System.out.println("[chat] " + m.text()));
        player.setMenuOpener((menu, title) -> toClient.add(() -> client.openMenu(menu, title)));
        // Unlike a real login, the connection here carries no packets; the client's level and
        // local player are built directly by clientLevel just below.
        server.m_6846_().m_11261_(new Connection(), player);
        clientLevel(player.m_9236_().m_46472_());
    }

    private void clientLevel(ResourceKey<Level> dimension) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel clientLevel = new ClientLevel(dimension);
        LocalPlayer local = new LocalPlayer(clientLevel, profile);
        local.m_20234_(player.m_19879_());
        clientLevel.m_7967_(local);
        mc.setLevel(clientLevel);
        mc.setPlayer(local);
    }

    /** The player leaves: logout event, saved data, out of the world; the client has no level meanwhile. */
    private void leave() throws IOException {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11286_(player);
        savePlayer();
        Minecraft.m_91087_().setLevel(null);
        Minecraft.m_91087_().setPlayer(null);
    }

    private void savePlayer() throws IOException {
        CompoundTag data = new CompoundTag();
        player.m_20240_(data);
        data.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        Files.createDirectories(playerFile.getParent());
        NbtIo.m_128944_(data, playerFile.toFile());
    }

    /** The levels' entities (players aside) are kept in {@code <world>/entities/<dimension>.dat}. */
    private Path entityFile(ServerLevel level) {
        // Each dimension's entities are kept in one NBT file named by the dimension's path, unlike
        // Minecraft, which stores them in region files under each dimension's entities folder.
        return worldDir.resolve("entities").resolve(level.m_46472_().m_135782_().m_135815_() + ".dat");
    }

    private void loadEntities() throws IOException {
        for (ServerLevel level : server.m_129785_()) {
            Path file = entityFile(level);
            if (!Files.exists(file)) continue;
            ListTag list = NbtIo.m_128937_(file.toFile()).m_128437_("Entities", Tag.f_13077_);
            for (int i = 0; i < list.size(); i++) EntityType.m_20642_(list.m_128728_(i), level).ifPresent(level::m_7967_);
        }
    }

    private void saveEntities() throws IOException {
        for (ServerLevel level : server.m_129785_()) {
            ListTag list = new ListTag();
            for (Entity e : level.allEntities()) {
                CompoundTag tag = new CompoundTag();
                if (!(e instanceof Player) && e.m_20086_(tag)) list.add(tag);
            }
            CompoundTag root = new CompoundTag();
            root.m_128365_("Entities", list);
            Files.createDirectories(entityFile(level).getParent());
            NbtIo.m_128944_(root, entityFile(level).toFile());
        }
    }

    private ServerLevel levelNamed(String name) {
        for (ServerLevel l : server.m_129785_()) {
            ResourceLocation id = l.m_46472_().m_135782_();
            if (id.toString().equals(name) || id.m_135815_().equals(name)) return l;
        }
        return null;
    }

    /** The player moves to another dimension (the levels are overworld, the_nether, the_end). */
    private void changeDimension(String name) {
        ServerLevel target = levelNamed(name);
        if (target == null || target == player.m_9236_()) {
            Actions.say("no other dimension " + name);
            return;
        }
        ResourceKey<Level> from = player.m_9236_().m_46472_(), to = target.m_46472_();
        player.m_284548_().forget(player);
        player.standInSetLevel(target);
        target.m_7967_(player);
        // Only the changed-dimension event is posted; Forge first posts a cancellable
        // EntityTravelToDimensionEvent before the move, and that event is not raised here.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from, to));
        clientLevel(to);
    }

    public static void main(Path mod, List<String> optionalMods, List<String> args) throws Exception {
        Path gameDir = Path.of("run");
        String world = "world", name = "Dev";
        boolean op = true, title = false;
        for (int i = 0; i < args.size(); i++) {
            switch (args.get(i)) {
                case "--game-dir" -> gameDir = Path.of(args.get(++i));
                case "--world" -> world = args.get(++i);
                case "--name" -> name = args.get(++i);
                case "--no-op" -> op = false;
                case "--title" -> title = true;
                default -> throw new IllegalArgumentException("unknown option " + args.get(i));
            }
        }
        FMLPaths.setGameDir(gameDir);
        FMLEnvironment.dist = Dist.CLIENT;
        ModList.setLoadedMods(optionalMods);
        System.setProperty("standin.gameDir", gameDir.toAbsolutePath().toString());
        joinHooks();
        if (optionalMods.contains("cobblemon"))
            Class.forName("com.cobblemon.mod.common.CobblemonStandIn").getMethod("register").invoke(null);
        FMLJavaModLoadingContext ctx = FMLJavaModLoadingContext.load(findModClass(mod));
        for (var key : BuiltInRegistries.keys()) ctx.post(new RegisterEvent(key));
        Registrations reg = new Registrations();
        ctx.post(new EntityRenderersEvent.RegisterRenderers(reg.renderers));
        ctx.post(new RegisterParticleProvidersEvent(reg.particles));
        ctx.post(new RegisterKeyMappingsEvent(reg.keys));
        ctx.post(new RegisterGuiOverlaysEvent(reg.overlayOrder, reg.overlays));
        ctx.post(new RegisterItemDecorationsEvent(GuiGraphics.standInDecorators));
        ctx.post(new FMLClientSetupEvent());
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91290_().standInRegisterAll(reg.renderers, EntityRendererProvider.Context.standIn());
        mc.f_91061_.registerAll(reg.particles);
        new Game(gameDir, world, name, op, title, reg).run();
    }

    /** What the client registration events collected. */
    private static final class Registrations {
        final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();
        final Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> particles = new LinkedHashMap<>();
        final List<KeyMapping> keys = new ArrayList<>();
        final List<ResourceLocation> overlayOrder = new ArrayList<>();
        final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();
    }

    /** The class with @Mod among the mod's classes (found by its annotation, as Forge scans). */
    private static Class<?> findModClass(Path mod) throws IOException, ClassNotFoundException {
        String marker = "Lnet/minecraftforge/fml/common/Mod;";
        try (Stream<Path> files = Files.walk(mod)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                if (!new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1).contains(marker)) continue;
                String rel = mod.relativize(p).toString().replace(File.separatorChar, '.');
                Class<?> c = Class.forName(rel.substring(0, rel.length() - 6), false, Game.class.getClassLoader());
                if (c.isAnnotationPresent(Mod.class)) return c;
            }
        }
        throw new IllegalStateException("no @Mod class in " + mod);
    }

    /** The Forge game-bus events that the stand-in entities raise through their host hooks. */
    private static void joinHooks() {
        LivingEntity.attackHook = (e, source, amount) ->
                !MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(e, source, amount));
        LivingEntity.deathHook = (e, source) -> !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(e, source));
        LivingEntity.tickHook = e -> !MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(e));
        // The recently-hit flag is always false here, whereas Forge passes whether a player hurt
        // the entity shortly before it died.
        LivingEntity.dropsHook = (e, source, drops) ->
                !MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(e, source, drops, false));
        LivingEntity.experienceHook = (e, xp) -> {
            // The attacking player is always null here, whereas Forge passes the player credited
            // with the kill when there is one.
            LivingExperienceDropEvent ev = new LivingExperienceDropEvent(e, null, xp);
            return MinecraftForge.EVENT_BUS.post(ev) ? 0 : ev.getDroppedExperience();
        };
        ServerLevel.particleSink = WorldRender::particles;
        Mob.changeTargetHook = (mob, target) -> !MinecraftForge.EVENT_BUS.post(new LivingChangeTargetEvent(mob, target));
        Player.interactHook = (p, target, hand) -> {
            PlayerInteractEvent.EntityInteract ev = new PlayerInteractEvent.EntityInteract(p, hand, target);
            return MinecraftForge.EVENT_BUS.post(ev) ? ev.getCancellationResult() : null;
        };
    }

    private void run() throws IOException, InterruptedException {
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) lines.add(l);
            } catch (IOException ignored) {
                // standard input closed
            }
            lines.add("quit");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        // Piped lines are waited for, so that a run does not depend on how fast they arrive; lines typed
        // at a terminal are taken in real time, wherever the output goes.
        boolean piped = !stdinIsTerminal();
        int waiting = 0;
        long next = System.nanoTime();
        while (server.isRunning() && Minecraft.m_91087_().isRunning()) {
            if (skipping > 0) {
                skipping--;
                tick();
                next = System.nanoTime();
                continue;
            }
            if (waiting > 0) waiting--;
            else {
                String line = piped ? lines.take() : lines.poll();
                if (line != null) {
                    line = line.strip();
                    if (line.equals("quit")) break;
                    waiting = input(line);
                }
            }
            tick();
            next += 50_000_000L;
            long sleep = next - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
        }
        stop();
    }

    /** Whether standard input alone is a terminal (System.console() also asks it of standard output). */
    private static boolean stdinIsTerminal() throws InterruptedException {
        if (System.console() != null) return true;
        try {
            return new ProcessBuilder("sh", "-c", "[ -t 0 ]").redirectInput(ProcessBuilder.Redirect.INHERIT)
                    .start().waitFor() == 0;
        } catch (IOException e) {
            return false;
        }
    }

    /** One typed line; returns how many ticks to let pass before the next one. */
    private int input(String line) {
        if (line.isEmpty() || line.startsWith("#")) return 0;
        String[] w = line.split("\\s+");
        // On the title screen only the client's inputs (and load, wait, skip) are taken.
        boolean title = onTitle && !w[0].equals("load");
        if (line.startsWith("/") && !title) {
            commands.performPrefixedCommand(player.m_20203_(), line);
            return 0;
        }
        if (w[0].equals("wait")) return w.length > 1 ? Integer.parseInt(w[1]) : 1;
        if (w[0].equals("skip")) {
            skipping = Integer.parseInt(w[1]);
            return 0;
        }
        try {
            switch (title ? "" : w[0]) {
                case "relog" -> {
                    leave();
                    // Between leaving and joining the client ticks with no world, as on the title screen.
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
                    join();
                }
                case "dim" -> changeDimension(w[1]);
                case "load" -> {
                    if (onTitle) Minecraft.m_91087_().m_231466_().m_233133_(Minecraft.m_91087_().f_91080_, w[1]);
                    else Actions.say("already in a world");
                }
                case "frame" -> worldRender.dump();
                default -> {
                    if (title ? !client.handle(w) : !actions.handle(w) && !client.handle(w))
                        Actions.say((title ? "not in a world (load " + worldName + "): " : "unknown input: ") + line);
                }
            }
        } catch (RuntimeException | IOException e) {
            Actions.say("bad input: " + line + " (" + e + ")");
        }
        return 0;
    }

    private void tick() throws IOException {
        if (onTitle) {
            titleTick();
            return;
        }
        // Server and client tick in turn on this one thread, unlike Minecraft's integrated server,
        // which runs on its own thread; payloads and sounds cross between the two halves through
        // the toServer and toClient queues, drained once a tick.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        for (Runnable r; (r = toServer.poll()) != null; ) r.run();
        server.runTick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (Runnable r; (r = toClient.poll()) != null; ) r.run();
        syncClient();
        client.syncMenu();
        Minecraft.m_91087_().f_91073_.tickEntities();
        worldRender.frame(0.0F);
        Minecraft.m_91087_().clientTick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        client.afterTick();
    }

    /** On the title screen only the client ticks, until a world is asked for by name; the game's world is joined. */
    private void titleTick() throws IOException {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        mc.clientTick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        client.afterTick();
        String asked = mc.requestedLevel();
        if (asked == null) return;
        mc.requestLevel(null);
        if (!asked.equals(worldName)) {
            Actions.say("no world " + asked);
            return;
        }
        mc.m_91152_(null);
        onTitle = false;
        join();
        Actions.say("joined " + worldName);
    }

    /** The client's copy of the player's level: entities by id with type, UUID, position, synched data; the inventory. */
    private void syncClient() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        level.setGameTime(player.m_284548_().m_46467_());
        Set<Integer> seen = new HashSet<>();
        // The client's entities are copied straight from the server level every tick, with no
        // packets as Minecraft sends; a client entity whose type differs from the server's is
        // replaced, and any with no server counterpart is discarded below.
        for (Entity e : player.m_284548_().allEntities()) {
            seen.add(e.m_19879_());
            Entity c = level.m_6815_(e.m_19879_());
            if (c == null || c.m_6095_() != e.m_6095_()) {
                if (c != null) level.forget(c);
                c = e.m_6095_().m_20615_(level);
                if (c == null) continue;
                c.m_20234_(e.m_19879_());
                c.m_20084_(e.m_20148_());
                level.m_7967_(c);
            }
            c.m_6034_(e.m_20185_(), e.m_20186_(), e.m_20189_());
            c.m_146922_(e.m_146908_());
            c.m_146926_(e.m_146909_());
            c.m_20256_(e.m_20184_());
            c.m_20088_().copyFrom(e.m_20088_());
        }
        for (Entity c : new ArrayList<>(level.allEntities())) {
            if (!seen.contains(c.m_19879_())) c.m_142687_(Entity.RemovalReason.DISCARDED);
        }
        level.pruneRemoved();
        var from = player.m_150109_();
        var to = local.m_150109_();
        for (int i = 0; i < from.f_35974_.size(); i++) to.f_35974_.set(i, from.f_35974_.get(i).m_41777_());
        for (int i = 0; i < from.f_35975_.size(); i++) to.f_35975_.set(i, from.f_35975_.get(i).m_41777_());
        to.f_35976_.set(0, from.f_35976_.get(0).m_41777_());
        to.f_35977_ = from.f_35977_;
    }

    private void stop() throws IOException {
        if (!onTitle) leave();
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        saveEntities();
        server.saveAll();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        System.out.println("[host] stopped");
    }
}
