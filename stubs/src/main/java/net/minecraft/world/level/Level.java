// Stand-in for Minecraft 1.20.1's Level, written from this project's call sites (not the real game).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** A flat world: blocks with y &lt; 0 are stone, everything else is air. Entities are kept in insertion order. */
public abstract class Level implements BlockGetter {
    private static final ResourceKey<Registry<Level>> DIMENSION_REGISTRY =
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "dimension"));
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(DIMENSION_REGISTRY, new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(DIMENSION_REGISTRY, new ResourceLocation("minecraft", "the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(DIMENSION_REGISTRY, new ResourceLocation("minecraft", "the_end"));

    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<UUID, Entity> byUuid = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;
    private long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    // ---- time ----

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    /** Stand-in: sets the game time (the host may start a world at any time). */
    public void setGameTime(long time) {
        this.gameTime = time;
    }

    public void m_8615_(long time) {
        this.dayTime = time;
    }

    /** Stand-in: one tick of the clock (game time and day time). */
    public void advanceTime() {
        gameTime++;
        dayTime++;
    }

    // ---- entities ----

    public boolean m_7967_(Entity entity) {
        // Only a removed entity or a taken numeric id is refused here; a second entity with a
        // known UUID is stored and replaces the first in the UUID lookup, while Minecraft's server
        // level refuses a duplicate UUID.
        if (entity.m_213877_() || entities.containsKey(entity.m_19879_())) return false;
        entities.put(entity.m_19879_(), entity);
        byUuid.put(entity.m_20148_(), entity);
        return true;
    }

    /** Stand-in: ticks every entity of this level once, then forgets the removed ones. The host calls it each tick. */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities.values())) {
            if (!e.m_213877_()) e.m_8119_();
        }
        pruneRemoved();
    }

    /** Stand-in: forgets entities that were removed (discarded, killed, changed dimension...). */
    public void pruneRemoved() {
        entities.values().removeIf(e -> {
            if (!e.m_213877_()) return false;
            byUuid.remove(e.m_20148_(), e);
            return true;
        });
    }

    /** Stand-in: takes an entity out of this level without touching its removal state (a player leaving). */
    public void forget(Entity entity) {
        entities.remove(entity.m_19879_(), entity);
        byUuid.remove(entity.m_20148_(), entity);
    }

    /** Stand-in: every entity in this level (players included), in the order they were added. */
    public List<Entity> allEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.m_213877_()) out.add(e);
        return out;
    }

    @Nullable
    public Entity m_6815_(int id) {
        Entity e = entities.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    @Nullable
    protected Entity entityByUuid(UUID uuid) {
        Entity e = byUuid.get(uuid);
        return e == null || e.m_213877_() ? null : e;
    }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        // Multipart children are not searched in this stub; Minecraft also adds an entity's
        // matching parts.
        for (Entity e : allEntities()) {
            if (e != except && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> m_45933_(@Nullable Entity except, AABB box) {
        return m_6249_(except, box, e -> !e.m_5833_());
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            T t = test.m_141992_(e);
            if (t != null && e.m_20191_().m_82381_(box) && filter.test(t)) out.add(t);
        }
        return out;
    }

    public void m_7605_(Entity entity, byte event) {
    }

    // ---- blocks: the flat world ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return pos.m_123342_() < 0 ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        // Each call builds a new chunk object here, so nothing set on one is seen through the next
        // call; Minecraft returns the loaded chunk itself.
        return new LevelChunk(this, chunkX, chunkZ);
    }

    /** Nothing but the ground collides here: a box is free when it stays at or above y = 0. */
    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        // The entity argument is ignored here; Minecraft uses it to skip that entity and test the
        // world border, and also counts other solid entities.
        return box.f_82289_ >= 0.0;
    }

    /** Ray against the ground plane y = 0 (the top face of the stone below). */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        if (from.f_82480_ < 0.0) {
            return new BlockHitResult(from, Direction.UP, BlockPos.m_274561_(from.f_82479_, from.f_82480_, from.f_82481_), true);
        }
        if (to.f_82480_ < 0.0) {
            double t = from.f_82480_ / (from.f_82480_ - to.f_82480_);
            Vec3 hit = from.m_165921_(to, t);
            Vec3 at = new Vec3(hit.f_82479_, 0.0, hit.f_82481_);
            return new BlockHitResult(at, Direction.UP, BlockPos.m_274561_(at.f_82479_, -1.0, at.f_82481_), false);
        }
        // A miss here faces the way the ray travels, since d is to minus from (a ray straight down
        // gives DOWN); Minecraft takes the nearest direction of from minus to, the opposite face.
        Vec3 d = to.m_82546_(from);
        return BlockHitResult.m_82426_(to, nearest(d), BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    private static Direction nearest(Vec3 d) {
        double ax = Math.abs(d.f_82479_), ay = Math.abs(d.f_82480_), az = Math.abs(d.f_82481_);
        if (ay >= ax && ay >= az) return d.f_82480_ >= 0 ? Direction.UP : Direction.DOWN;
        if (ax >= az) return d.f_82479_ >= 0 ? Direction.EAST : Direction.WEST;
        return d.f_82481_ >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- sound and particles: no device here; a server level sends its sounds to its players ----

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xs, double ys, double zs) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
