// Stand-in for Minecraft 1.20.1's LivingEntity, written from this project's call sites (not the real game).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.loot.packs.VanillaEntityLoot;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    /** Host hook (Forge LivingAttackEvent): return false to cancel the damage. */
    public static HurtHook attackHook = (entity, source, amount) -> true;
    /** Host hook (Forge LivingDeathEvent): return false to cancel the death. */
    public static BiPredicate<LivingEntity, DamageSource> deathHook = (entity, source) -> true;
    /** Host hook (Forge LivingTickEvent): return false to skip this tick. */
    public static java.util.function.Predicate<LivingEntity> tickHook = entity -> true;
    /** Host hook (Forge LivingDropsEvent, given the loot as item entities): return false to cancel the drops. */
    public static DropsHook dropsHook = (entity, source, drops) -> true;
    /** Host hook (Forge LivingExperienceDropEvent): the experience dropped, or 0 to cancel. */
    public static java.util.function.ToIntBiFunction<LivingEntity, Integer> experienceHook = (entity, xp) -> xp;

    private final AttributeMap attributes;
    private final Brain<?> brain;
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final ItemStack[] armorItems = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    private float health;
    protected boolean f_20890_;
    public int f_20916_;
    public int f_20919_;
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    private int invulnerableTime;
    private float lastHurt;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : m_21183_().m_22265_());
        this.health = m_21233_();
        this.brain = makeBrain();
        float yaw = f_19796_.m_188501_() * 360.0F;
        m_146922_(yaw);
        this.f_20885_ = yaw;
        this.f_20883_ = yaw;
    }

    /**
     * Gives only max health and movement speed; the game's set also has armor, armor toughness and
     * knockback resistance.
     */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22279_);
    }

    /** Stand-in: the memories this entity's brain keeps (none by default). */
    protected Brain<?> makeBrain() {
        return new Brain<>(List.of());
    }

    @Override
    protected void m_8097_() {
    }

    // ---------------------------------------------------------------- attributes and health

    public AttributeMap m_21204_() { return attributes; }
    @Nullable public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }
    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); }

    public float m_21223_() { return health; }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    public void m_21153_(float value) {
        this.health = Math.max(0.0F, Math.min(m_21233_(), value));
    }

    public void m_5634_(float amount) {
        if (health > 0.0F) m_21153_(health + amount);
    }

    public boolean m_21224_() { return health <= 0.0F; }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

    @Override
    public boolean m_6087_() { return !m_213877_(); }

    @Override
    public boolean m_6094_() { return m_6084_() && !m_5833_(); }

    public Brain<?> m_6274_() { return brain; }
    public RandomSource m_217043_() { return f_19796_; }

    // ---------------------------------------------------------------- damage and death

    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_21224_()) return false;
        if (m_9236_() != null && m_9236_().f_46443_) return false;
        if (!attackHook.allow(this, source, amount)) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            f_20916_ = 10;
        }
        if (source.m_7639_() instanceof LivingEntity attacker && attacker != this) m_6703_(attacker);
        m_5834_();
        // Damage comes straight off health: no armor, enchantment or absorption reduction and no
        // knockback, unlike the game.
        m_21153_(health - amount);
        if (m_21224_()) {
            // Hurt and death sounds play at volume and pitch 1.0; the game uses the entity's sound
            // volume and voice pitch.
            SoundEvent death = m_5592_();
            if (death != null) m_5496_(death, 1.0F, 1.0F);
            m_6667_(source);
        } else {
            SoundEvent hurt = m_7975_(source);
            if (hurt != null) m_5496_(hurt, 1.0F, 1.0F);
        }
        return true;
    }

    /** Death: the host hook may cancel it; otherwise the entity is marked dead and removed 20 ticks later. */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || f_20890_) return;
        if (!deathHook.test(this, source)) return;
        f_20890_ = true;
        if (m_9236_() != null) m_9236_().m_7605_(this, (byte) 3);
        if (m_9236_() != null && !m_9236_().f_46443_) {
            List<ItemEntity> drops = new ArrayList<>();
            // Loot comes from VanillaEntityLoot, not the entity's loot table, and no equipment
            // drops, unlike the game.
            for (ItemStack stack : VanillaEntityLoot.roll(m_6095_(), f_19796_))
                drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack));
            if (dropsHook.allow(this, source, drops)) drops.forEach(m_9236_()::m_7967_);
        }
    }

    protected void m_6153_() {
        ++f_20919_;
        // Removal here also happens client side or with no level; the game removes the entity only
        // on the server.
        if (f_20919_ >= 20 && !m_213877_()) {
            int xp = m_9236_() == null || m_9236_().f_46443_ ? 0 : experienceHook.applyAsInt(this, m_213860_());
            if (xp > 0) {
                ExperienceOrb orb = new ExperienceOrb(m_9236_(), m_20185_(), m_20186_(), m_20189_(), xp);
                m_9236_().m_7967_(orb);
            }
            m_142687_(RemovalReason.KILLED);
        }
    }

    /** Experience dropped on death (a stand-in simplification: a flat amount per kind of mob). */
    public int m_213860_() {
        return 0;
    }

    @Nullable
    protected SoundEvent m_7975_(DamageSource source) {
        // The game's LivingEntity gives the generic hurt sound here, not one named after the type.
        return standInSound("hurt");
    }

    /** The vanilla sound of this type for a kind (ambient, hurt), by its id: entity.<path>.<kind>. */
    @Nullable
    protected SoundEvent standInSound(String kind) {
        ResourceLocation type = BuiltInRegistries.f_256780_.m_7981_(m_6095_());
        return type == null ? null
                : SoundEvent.m_262824_(new ResourceLocation(type.m_135827_(), "entity." + type.m_135815_() + "." + kind));
    }

    @Nullable
    protected SoundEvent m_5592_() {
        // The game gives the generic death sound; null here means no death sound unless a subclass
        // overrides this.
        return null;
    }

    @Nullable public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }
    @Nullable public LivingEntity m_21214_() { return lastHurtMob; }
    public int m_21215_() { return lastHurtMobTimestamp; }

    public void m_6703_(@Nullable LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    public void m_21335_(Entity target) {
        // A non-living target changes nothing here; the game clears the last hurt mob and still
        // stamps the time.
        if (target instanceof LivingEntity living) {
            this.lastHurtMob = living;
            this.lastHurtMobTimestamp = f_19797_;
        }
    }

    // ---------------------------------------------------------------- equipment

    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? handItems[slot.m_20749_()] : armorItems[slot.m_20749_()];
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) handItems[slot.m_20749_()] = stack;
        else armorItems[slot.m_20749_()] = stack;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    // ---------------------------------------------------------------- rotation

    @Override
    public void m_5616_(float yHeadRot) { this.f_20885_ = yHeadRot; }

    @Override
    public void m_5618_(float yBodyRot) { this.f_20883_ = yBodyRot; }

    public float m_6080_() { return f_20885_; }

    // ---------------------------------------------------------------- ticking

    @Override
    public void m_8119_() {
        if (!tickHook.test(this)) return;
        super.m_8119_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (invulnerableTime > 0) invulnerableTime--;
        if (f_20916_ > 0) f_20916_--;
        m_8107_();
        if (m_21224_()) m_6153_();
    }

    /** AI step: think (server side) and move, unless AI is off or the entity is dying. */
    public void m_8107_() {
        if (!m_21515_() || m_21224_()) return;
        if (m_9236_() != null && !m_9236_().f_46443_) m_6140_();
        m_7023_(Vec3.f_82478_);
    }

    public boolean m_21515_() { return true; }

    protected void m_6140_() {
    }

    /** Falls with gravity 0.08 onto the ground plane, with air and ground friction. */
    public void m_7023_(Vec3 input) {
        // The input is ignored, so there is no walking, and ground friction is fixed at 0.546
        // rather than taken from the block below.
        Vec3 d = m_20184_();
        if (!m_20068_()) d = d.m_82520_(0.0, -0.08, 0.0);
        m_20256_(d);
        m_6478_(MoverType.SELF, d);
        d = m_20184_();
        double friction = onGround ? 0.546 : 0.91;
        m_20334_(d.f_82479_ * friction, d.f_82480_ * 0.98, d.f_82481_ * friction);
    }

    // ---------------------------------------------------------------- save / load

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only three entries are saved; the game also writes hurt time, absorption, effects and
        // brain data.
        tag.m_128350_("Health", health);
        tag.m_128376_("DeathTime", (short) f_20919_);
        tag.m_128365_("Attributes", attributes.m_22180_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128425_("Attributes", 9)) attributes.m_22168_(tag.m_128437_("Attributes", 10));
        if (tag.m_128425_("Health", 99)) m_21153_(tag.m_128457_("Health"));
        f_20919_ = tag.m_128448_("DeathTime");
    }

    @FunctionalInterface
    public interface HurtHook {
        boolean allow(LivingEntity entity, DamageSource source, float amount);
    }

    @FunctionalInterface
    public interface DropsHook {
        boolean allow(LivingEntity entity, DamageSource source, List<ItemEntity> drops);
    }
}
