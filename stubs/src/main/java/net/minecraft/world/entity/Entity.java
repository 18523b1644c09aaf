// Stand-in for Minecraft 1.20.1's Entity, written from this project's call sites (not the real game).
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** Base entity. The world here is flat: blocks below y = 0 are solid, so the ground is the plane y = 0. */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /** Stand-in: the shared flags the game syncs to clients; bit 5 is invisibility. */
    private static final EntityDataAccessor<Byte> SHARED_FLAGS = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135027_);
    private static final int FLAG_INVISIBLE = 5;
    /** Stand-in: height of the flat ground's top face. */
    public static final double GROUND_Y = 0.0;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    public int f_19797_;
    public boolean f_19794_;
    public boolean f_19811_;
    public boolean f_19864_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public float f_19859_;
    public float f_19860_;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private float bbWidth;
    private float bbHeight;
    private AABB bb;
    protected boolean onGround;
    private boolean noGravity;
    private boolean silent;
    private boolean invulnerable;
    private boolean glowing;
    private boolean shiftKeyDown;
    private int remainingFireTicks = -1;
    @Nullable private Component customName;
    private final Set<String> tags = new HashSet<>();
    @Nullable private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bbWidth = type.m_20678_();
        this.bbHeight = type.m_20679_();
        this.f_19804_ = new SynchedEntityData(this);
        // Only the shared-flags byte is defined here; the game's Entity also defines air supply,
        // custom name, name visibility, silent, no-gravity, pose and frozen-ticks entries.
        this.f_19804_.m_135372_(SHARED_FLAGS, (byte) 0);
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    // ---------------------------------------------------------------- identity

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public String m_20149_() { return uuid.toString(); }
    public SynchedEntityData m_20088_() { return f_19804_; }
    /** Stand-in: moves the entity into another level (the host's dimension change). */
    public void standInSetLevel(Level level) { this.level = level; }

    @Nullable public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }

    @Nullable
    public Packet<ClientGamePacketListener> m_5654_() {
        // Returns null here; in the game this method is abstract, so each entity class supplies
        // its own spawn packet.
        return null;
    }

    // ---------------------------------------------------------------- position and motion

    public Vec3 m_20182_() { return position; }
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public int m_146903_() { return (int) Math.floor(position.f_82479_); }
    public int m_146904_() { return (int) Math.floor(position.f_82480_); }
    public int m_146907_() { return (int) Math.floor(position.f_82481_); }
    public BlockPos m_20183_() { return new BlockPos(m_146903_(), m_146904_(), m_146907_()); }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = makeBoundingBox();
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
    }

    public Vec3 m_20318_(float partialTick) {
        return new Vec3(f_19854_ + (position.f_82479_ - f_19854_) * partialTick,
                f_19855_ + (position.f_82480_ - f_19855_) * partialTick,
                f_19856_ + (position.f_82481_ - f_19856_) * partialTick);
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }
    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }

    /** Moves by delta; unless noPhysics, the ground plane y = 0 stops a fall. */
    public void m_6478_(MoverType mover, Vec3 delta) {
        // The mover type is ignored here; the game handles piston moves specially.
        double x = position.f_82479_ + delta.f_82479_;
        double y = position.f_82480_ + delta.f_82480_;
        double z = position.f_82481_ + delta.f_82481_;
        boolean landed = false;
        if (!f_19794_ && position.f_82480_ >= GROUND_Y - 1.0E-7 && y < GROUND_Y) {
            y = GROUND_Y;
            landed = true;
        }
        m_6034_(x, y, z);
        if (!f_19794_) {
            onGround = landed || (delta.f_82480_ == 0.0 && onGround && y <= GROUND_Y + 1.0E-7);
            if (landed) deltaMovement = new Vec3(deltaMovement.f_82479_, 0.0, deltaMovement.f_82481_);
        }
    }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        // Clamps the pitch to -90..90 after % 360, so 120 becomes 90; the game's setter stores any
        // finite value unchanged.
        if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot % 360.0F));
    }

    public void m_5616_(float yHeadRot) {
    }

    public void m_5618_(float yBodyRot) {
    }

    public Vec3 m_20154_() {
        return viewVector(xRot, yRot);
    }

    public Vec3 m_20252_(float partialTick) {
        float x = partialTick == 1.0F ? xRot : f_19860_ + (xRot - f_19860_) * partialTick;
        float y = partialTick == 1.0F ? yRot : f_19859_ + (yRot - f_19859_) * partialTick;
        return viewVector(x, y);
    }

    protected static Vec3 viewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cp = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cp, -Math.sin(pitch), Math.cos(yaw) * cp);
    }

    public float m_20192_() { return bbHeight * 0.85F; }
    public Vec3 m_146892_() { return position.m_82520_(0.0, m_20192_(), 0.0); }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    public double m_20280_(Entity other) { return position.m_82557_(other.position); }
    public double m_20275_(double x, double y, double z) { return position.m_82531_(x, y, z); }

    // ---------------------------------------------------------------- size

    public AABB m_20191_() { return bb; }
    public float m_20205_() { return bbWidth; }
    public float m_20206_() { return bbHeight; }

    protected AABB makeBoundingBox() {
        double h = bbWidth / 2.0;
        return new AABB(position.f_82479_ - h, position.f_82480_, position.f_82481_ - h,
                position.f_82479_ + h, position.f_82480_ + bbHeight, position.f_82481_ + h);
    }

    // ---------------------------------------------------------------- flags

    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean v) { this.noGravity = v; }
    public boolean m_20067_() { return silent; }
    public void m_20225_(boolean v) { this.silent = v; }
    public boolean m_20147_() { return invulnerable; }
    public void m_20331_(boolean v) { this.invulnerable = v; }
    public boolean m_20145_() { return (f_19804_.m_135370_(SHARED_FLAGS) & 1 << FLAG_INVISIBLE) != 0; }
    public void m_6842_(boolean v) {
        byte flags = f_19804_.m_135370_(SHARED_FLAGS);
        f_19804_.m_135381_(SHARED_FLAGS, (byte) (v ? flags | 1 << FLAG_INVISIBLE : flags & ~(1 << FLAG_INVISIBLE)));
    }
    public boolean m_142038_() { return glowing; }
    public void m_146915_(boolean v) { this.glowing = v; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean v) { this.shiftKeyDown = v; }
    /**
     * Crouching here just mirrors the shift-key field; the game checks for the crouching pose, and
     * reads shift-key state from the synced flags.
     */
    public boolean m_6047_() { return shiftKeyDown; }
    public int m_20094_() { return remainingFireTicks; }
    public void m_7311_(int ticks) { this.remainingFireTicks = ticks; }
    public boolean m_5833_() { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_5829_() { return false; }
    /**
     * Always false here, as there are no vehicles; the game reports whether the entity has a
     * vehicle.
     */
    public boolean m_20159_() { return false; }
    public boolean m_20310_(int level) { return false; }

    // ---------------------------------------------------------------- tags and names

    public Set<String> m_19880_() { return tags; }

    public boolean m_20049_(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public boolean m_20137_(String tag) { return tags.remove(tag); }

    public void m_6593_(@Nullable Component name) { this.customName = name; }
    @Nullable public Component m_7770_() { return customName; }
    public boolean m_8077_() { return customName != null; }
    protected Component m_5677_() { return type.m_20676_(); }
    public Component m_7755_() { return customName != null ? customName : m_5677_(); }

    public void m_213846_(Component message) {
    }

    // ---------------------------------------------------------------- sound

    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent && level != null) {
            level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
        }
    }

    // ---------------------------------------------------------------- interaction and damage

    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean m_7313_(Entity attacker) { return false; }
    public void m_6123_(Player player) { }
    /**
     * Ignores the source, so nothing bypasses invulnerability here; the game lets damage types
     * tagged to bypass it, and creative players, through.
     */
    public boolean m_6673_(DamageSource source) { return removalReason != null || invulnerable; }
    public void m_5834_() { this.f_19864_ = true; }

    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        m_5834_();
        return false;
    }

    public boolean m_6084_() { return removalReason == null; }

    // ---------------------------------------------------------------- ticking

    public void m_8119_() {
        m_6075_();
    }

    /** Base tick: remembers the old position and rotation, counts the tick, burns down fire. */
    public void m_6075_() {
        // Old position and tick count are advanced here inside the base tick; in the game the
        // level sets the old position and counts the tick before calling tick.
        f_19854_ = position.f_82479_;
        f_19855_ = position.f_82480_;
        f_19856_ = position.f_82481_;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
        // Fire only counts down by one here and deals no damage; the game hurts a burning entity
        // every 20 ticks and burns fire-immune ones down by four.
        if (remainingFireTicks > 0) remainingFireTicks--;
        // The void limit is fixed at -128 here; the game uses the level's minimum build height
        // minus 64.
        if (position.f_82480_ < -128.0) m_146870_();
    }

    // ---------------------------------------------------------------- removal

    public void m_142687_(RemovalReason reason) {
        // Only records the first reason; the game also dismounts riders and notifies the level's
        // callback so the entity leaves the world.
        if (removalReason == null) removalReason = reason;
    }

    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public boolean m_213877_() { return removalReason != null; }
    @Nullable public RemovalReason m_146911_() { return removalReason; }

    public boolean m_142391_() {
        return (removalReason == null || removalReason.m_146966_()) && !m_20159_();
    }

    // ---------------------------------------------------------------- save / load

    @Nullable
    public final String m_20078_() {
        ResourceLocation key = EntityType.m_20613_(type);
        return type.m_20584_() && key != null ? key.toString() : null;
    }

    /** Saves with the "id" key; false when this entity is not saved (removed, or its type is not saved). */
    public boolean m_20086_(CompoundTag tag) {
        if (removalReason != null && !removalReason.m_146966_()) return false;
        String id = m_20078_();
        if (id == null) return false;
        tag.m_128359_("id", id);
        m_20240_(tag);
        return true;
    }

    public boolean m_20223_(CompoundTag tag) {
        return !m_20159_() && m_20086_(tag);
    }

    public CompoundTag m_20240_(CompoundTag tag) {
        // Writes a subset of the game's keys; air, fall distance, portal cooldown, frozen ticks
        // and passengers are not saved here.
        tag.m_128365_("Pos", doubles(position.f_82479_, position.f_82480_, position.f_82481_));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128376_("Fire", (short) remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        if (customName != null) tag.m_128359_("CustomName", Component.Serializer.m_130703_(customName));
        if (silent) tag.m_128379_("Silent", true);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (glowing) tag.m_128379_("Glowing", true);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.m_129297_(t));
            tag.m_128365_("Tags", list);
        }
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        if (motion.size() == 3) {
            m_20334_(clampMotion(motion.m_128772_(0)), clampMotion(motion.m_128772_(1)), clampMotion(motion.m_128772_(2)));
        }
        if (pos.size() == 3) {
            m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
            f_19854_ = m_20185_();
            f_19855_ = m_20186_();
            f_19856_ = m_20189_();
        }
        if (rotation.size() == 2) {
            m_146922_(rotation.m_128775_(0));
            m_146926_(rotation.m_128775_(1));
            f_19859_ = yRot;
            f_19860_ = xRot;
            m_5616_(yRot);
            m_5618_(yRot);
        }
        if (tag.m_128441_("Fire")) remainingFireTicks = tag.m_128448_("Fire");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        customName = null;
        if (tag.m_128425_("CustomName", 8)) {
            try {
                customName = Component.Serializer.m_130701_(tag.m_128461_("CustomName"));
            } catch (RuntimeException e) {
                customName = null;
            }
        }
        silent = tag.m_128471_("Silent");
        noGravity = tag.m_128471_("NoGravity");
        glowing = tag.m_128471_("Glowing");
        if (tag.m_128425_("Tags", 9)) {
            tags.clear();
            ListTag list = tag.m_128437_("Tags", 8);
            for (int i = 0; i < Math.min(list.size(), 1024); i++) tags.add(list.m_128778_(i));
        }
        m_7378_(tag);
    }

    private static double clampMotion(double v) {
        return Math.abs(v) > 10.0 ? 0.0 : v;
    }

    protected static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + m_20185_()
                + ", y=" + m_20186_() + ", z=" + m_20189_() + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean m_146965_() { return destroy; }
        public boolean m_146966_() { return save; }
    }
}
