// Stand-in for Minecraft 1.20.1's ItemEntity, written from this project's call sites (not the real game).
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A dropped stack: falls, despawns after 6000 ticks, and is picked up by a touching player once its delay is over. */
public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.m_135353_(ItemEntity.class, EntityDataSerializers.f_135033_);
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
        m_146922_(f_19796_.m_188501_() * 360.0F);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
        m_32045_(stack);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_ITEM, ItemStack.f_41583_);
    }

    public ItemStack m_32055_() { return f_19804_.m_135370_(DATA_ITEM); }
    public void m_32045_(ItemStack stack) { f_19804_.m_135381_(DATA_ITEM, stack); }
    public void m_32010_(int ticks) { this.pickupDelay = ticks; }
    public void m_32060_() { this.pickupDelay = 10; }
    public boolean m_32063_() { return pickupDelay > 0; }
    public int m_32059_() { return age; }

    @Override
    public boolean m_6087_() { return false; }

    @Override
    public void m_8119_() {
        if (m_32055_().m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        Vec3 d = m_20184_();
        if (!m_20068_()) d = d.m_82520_(0.0, -0.04, 0.0);
        m_20256_(d);
        m_6478_(MoverType.SELF, d);
        d = m_20184_();
        // Ground friction is fixed at 0.6; the game reads it from the block below.
        double friction = onGround ? 0.98 * 0.6 : 0.98;
        m_20334_(d.f_82479_ * friction, d.f_82480_ * 0.98, d.f_82481_ * friction);
        // Merging with nearby stacks and floating in water or lava, which the game does while
        // ticking, are left out here.
        if (++age >= 6000) m_146870_();
    }

    @Override
    public void m_6123_(Player player) {
        // Unlike the game, no owner check, pickup animation or stat award happens here.
        if (m_9236_().f_46443_ || pickupDelay != 0) return;
        ItemStack stack = m_32055_();
        ItemStack copy = stack.m_41777_();
        if (player.m_150109_().m_36054_(copy) || copy.m_41613_() < stack.m_41613_()) {
            if (copy.m_41619_()) m_146870_();
            else m_32045_(copy);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The game also saves health, owner and thrower; only age, pickup delay and the stack are
        // kept here.
        tag.m_128376_("Age", (short) age);
        tag.m_128376_("PickupDelay", (short) pickupDelay);
        if (!m_32055_().m_41619_()) tag.m_128365_("Item", m_32055_().m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128448_("Age");
        if (tag.m_128441_("PickupDelay")) pickupDelay = tag.m_128448_("PickupDelay");
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
        if (m_32055_().m_41619_()) m_146870_();
    }
}
