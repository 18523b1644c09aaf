// Stand-in for Minecraft 1.20.1's Player, written from this project's call sites (not the real game).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    /** Host hook (Forge PlayerInteractEvent.EntityInteract): a non-null result cancels the interaction with it. */
    public static InteractHook interactHook = (player, target, hand) -> null;

    private final Inventory inventory = new Inventory(this);
    protected PlayerEnderChestContainer f_36094_ = new PlayerEnderChestContainer();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        m_20084_(profile.getId() != null ? profile.getId()
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + profile.getName()).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        this.f_36095_ = new InventoryMenu(inventory, level == null || !level.f_46443_, this);
        this.f_36096_ = f_36095_;
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    /** Stand-in: a player at the world origin (used by the client player stand-in). */
    public Player(Level level, GameProfile profile) {
        this(level, BlockPos.f_121853_, 0.0F, profile);
    }

    public GameProfile m_36316_() { return gameProfile; }
    public Inventory m_150109_() { return inventory; }
    public PlayerEnderChestContainer m_36327_() { return f_36094_; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public Abilities m_150110_() { return abilities; }

    public boolean m_7500_() { return abilities.f_35937_; }

    @Override
    public boolean m_5833_() { return false; }

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    /**
     * Gives only the crouching and standing heights; the game's Player also uses lower eye heights
     * for poses such as swimming, gliding and sleeping.
     */
    @Override
    public float m_20192_() { return m_6047_() ? 1.27F : 1.62F; }

    @Override
    public SoundSource m_5720_() { return SoundSource.PLAYERS; }

    @Override
    public boolean m_6673_(DamageSource source) { return super.m_6673_(source) || abilities.f_35934_; }

    public void m_5661_(Component message, boolean actionBar) {
    }

    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // ---------------------------------------------------------------- equipment through the inventory

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return inventory.m_36056_();
        if (slot == EquipmentSlot.OFFHAND) return inventory.f_35976_.get(0);
        return inventory.f_35975_.get(slot.m_20749_());
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.f_35974_.set(inventory.f_35977_, stack);
        else if (slot == EquipmentSlot.OFFHAND) inventory.f_35976_.set(0, stack);
        else inventory.f_35975_.set(slot.m_20749_(), stack);
    }

    // ---------------------------------------------------------------- actions

    /** Drops the stack from eye height, thrown along the look direction. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        // Always thrown straight along the look direction with no random spread, and traceItem is
        // ignored, while the game's Player adds a small random offset and records the thrower when
        // traceItem is true.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_146892_().f_82480_ - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        Vec3 look = m_20154_();
        item.m_20334_(look.f_82479_ * 0.3, look.f_82480_ * 0.3 + 0.1, look.f_82481_ * 0.3);
        m_9236_().m_7967_(item);
        return item;
    }

    public InteractionResult m_36157_(Entity target, InteractionHand hand) {
        InteractionResult cancelled = interactHook.interact(this, target, hand);
        // Only the target's own interaction runs here; the game's Player also tries the held item
        // on a living target when that interaction does not consume the action.
        return cancelled != null ? cancelled : target.m_6096_(this, hand);
    }

    /** Melee attack with the attack damage attribute. */
    public void m_5706_(Entity target) {
        if (target.m_7313_(this)) return;
        AttributeInstance damage = m_21051_(Attributes.f_22281_);
        // Deals the flat attribute value, without the game's attack-cooldown scaling, critical
        // hits, sweeping, knockback or enchantment bonuses.
        float amount = damage == null ? 1.0F : (float) damage.m_22135_();
        if (target.m_6469_(m_9236_().m_269111_().m_269075_(this), amount)) m_21335_(target);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        cooldowns.m_41518_();
        if (!m_213877_() && m_9236_() != null && !m_9236_().f_46443_) {
            for (Entity e : m_9236_().m_6249_(this, m_20191_().m_82377_(1.0, 0.5, 1.0), e -> !e.m_213877_())) e.m_6123_(this);
        }
    }

    // ---------------------------------------------------------------- save / load

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
    }

    @FunctionalInterface
    public interface InteractHook {
        @Nullable
        InteractionResult interact(Player player, Entity target, InteractionHand hand);
    }
}
