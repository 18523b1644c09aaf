// Stand-in for Minecraft 1.20.1's Mob, written from this project's call sites (not the real game).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class Mob extends LivingEntity {
    private static final EquipmentSlot[] HANDS = {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND};
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

    protected final GoalSelector f_21345_;
    protected final GoalSelector f_21346_;
    protected LookControl f_21365_;
    protected PathNavigation f_21344_;
    private final Sensing sensing;
    @Nullable private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.f_21365_ = new LookControl(this);
        this.f_21344_ = m_6037_(level);
        this.sensing = new Sensing(this);
        if (level != null && !level.f_46443_) m_8099_();
    }

    protected PathNavigation m_6037_(Level level) {
        return new PathNavigation(this, level);
    }

    protected void m_8099_() {
    }

    @Nullable public LivingEntity m_5448_() { return target; }
    /** Host hook (Forge LivingChangeTargetEvent): return false to keep the old target. */
    public static java.util.function.BiPredicate<Mob, LivingEntity> changeTargetHook = (mob, target) -> true;

    public void m_6710_(@Nullable LivingEntity target) {
        if (changeTargetHook.test(this, target)) this.target = target;
    }

    public LookControl m_21563_() { return f_21365_; }
    public PathNavigation m_21573_() { return f_21344_; }
    public Sensing m_21574_() { return sensing; }

    public int m_8132_() { return 40; }
    public int m_8085_() { return 75; }
    public boolean m_21523_() { return false; }

    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }

    @Override
    public boolean m_21515_() { return !noAi; }

    public boolean m_21532_() { return persistenceRequired; }
    public void m_21530_() { this.persistenceRequired = true; }

    @Nullable
    protected SoundEvent m_7515_() {
        // The game's Mob returns no ambient sound here; this stub names one after the entity type.
        return standInSound("ambient");
    }

    /** Melee hit: deals the attack damage attribute as a mob attack. */
    public boolean m_7327_(Entity victim) {
        // No enchantment bonus, knockback or fire aspect is applied, and a missing attack damage
        // attribute gives 0 rather than the game's exception.
        AttributeInstance damage = m_21051_(Attributes.f_22281_);
        float amount = damage == null ? 0.0F : (float) damage.m_22135_();
        boolean hurt = victim.m_6469_(m_9236_().m_269111_().m_269333_(this), amount);
        if (hurt) m_21335_(victim);
        return hurt;
    }

    @Override
    protected void m_6140_() {
        // The game also ticks the move and jump controls in this step.
        sensing.m_26789_();
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        f_21365_.m_8128_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // The game also saves drop chances, loot pickup, leash and left-handedness here.
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        if (noAi) tag.m_128379_("NoAI", true);
        tag.m_128365_("HandItems", saveItems(HANDS));
        tag.m_128365_("ArmorItems", saveItems(ARMOR));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
        loadItems(tag.m_128437_("HandItems", 10), HANDS);
        loadItems(tag.m_128437_("ArmorItems", 10), ARMOR);
    }

    private ListTag saveItems(EquipmentSlot[] slots) {
        ListTag list = new ListTag();
        for (EquipmentSlot s : slots) {
            ItemStack stack = m_6844_(s);
            list.add(stack.m_41619_() ? new CompoundTag() : stack.m_41739_(new CompoundTag()));
        }
        return list;
    }

    private void loadItems(ListTag list, EquipmentSlot[] slots) {
        for (int i = 0; i < Math.min(list.size(), slots.length); i++) {
            CompoundTag t = list.m_128728_(i);
            m_8061_(slots[i], t.m_128456_() ? ItemStack.f_41583_ : ItemStack.m_41712_(t));
        }
    }
}
