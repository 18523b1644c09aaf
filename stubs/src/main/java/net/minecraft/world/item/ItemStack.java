// Stand-in for Minecraft 1.20.1's ItemStack, written from this project's call sites (not the real game).
package net.minecraft.world.item;

import java.util.Objects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = item == null ? 0 : count;
    }

    private ItemStack(CompoundTag saved) {
        Item found = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(saved.m_128461_("id")));
        this.item = found;
        // A missing Count gives 1 here, so the stack loads as one item; Minecraft reads it as 0,
        // and the stack loads empty.
        this.count = saved.m_128441_("Count") ? saved.m_128451_("Count") : 1;
        if (saved.m_128425_("tag", Tag.f_13077_)) this.tag = saved.m_128469_("tag").m_6426_();
    }

    public static ItemStack m_41712_(CompoundTag saved) {
        if (!saved.m_128441_("id")) return f_41583_;
        ItemStack stack = new ItemStack(saved);
        return stack.m_41619_() ? f_41583_ : stack;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128405_("Count", count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int n) {
        if (this != f_41583_) count = n;
    }

    public void m_41769_(int n) {
        m_41764_(count + n);
    }

    public void m_41774_(int n) {
        m_41769_(-n);
    }

    public ItemStack m_41620_(int n) {
        int taken = Math.min(n, count);
        ItemStack out = m_255036_(taken);
        m_41774_(taken);
        return out;
    }

    public ItemStack m_41777_() {
        return m_255036_(count);
    }

    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, n);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    public boolean m_41753_() {
        return m_41741_() > 1;
    }

    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) m_41751_(new CompoundTag());
        return tag;
    }

    public void m_41751_(@Nullable CompoundTag newTag) {
        if (this != f_41583_) tag = newTag;
    }

    @Nullable
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, Tag.f_13077_) ? tag.m_128469_(key) : null;
    }

    public CompoundTag m_41698_(String key) {
        if (m_41737_(key) == null) m_41784_().m_128365_(key, new CompoundTag());
        return tag.m_128469_(key);
    }

    public void m_41749_(String key) {
        if (tag != null) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            try {
                MutableComponent name = Component.Serializer.m_130701_(display.m_128461_("Name"));
                // A name that parses to null stays in the tag here; Minecraft removes it then, as
                // it does on a parse error.
                if (name != null) return name;
            } catch (RuntimeException ignored) {
                display.m_128473_("Name");
            }
        }
        return m_41720_().m_7626_(this);
    }

    public ItemStack m_41714_(@Nullable Component name) {
        if (name == null) {
            CompoundTag display = m_41737_("display");
            if (display != null) display.m_128473_("Name");
        } else {
            m_41698_("display").m_128359_("Name", Component.Serializer.m_130703_(name));
        }
        return this;
    }

    public boolean m_41788_() {
        CompoundTag display = m_41737_("display");
        return display != null && display.m_128425_("Name", 8);
    }

    public String m_41778_() {
        return m_41720_().m_5671_(this);
    }

    public boolean m_41790_() {
        return m_41720_().m_5812_(this);
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        return Objects.equals(a.tag, b.tag);
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
