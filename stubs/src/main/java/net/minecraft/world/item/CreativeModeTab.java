// Stand-in for Minecraft 1.20.1's CreativeModeTab (with Forge's builder()), written from this project's call sites (not the real game).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final CreativeModeTab.DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    private CreativeModeTab(Component displayName, Supplier<ItemStack> icon, CreativeModeTab.DisplayItemsGenerator generator) {
        this.displayName = displayName;
        this.iconGenerator = icon;
        this.displayItemsGenerator = generator;
    }

    public static CreativeModeTab.Builder builder() {
        return new CreativeModeTab.Builder();
    }

    public Component m_40786_() {
        return displayName;
    }

    /**
     * The supplier runs on every call in this stub; Minecraft calls it once and keeps the icon.
     */
    public ItemStack m_40787_() {
        return iconGenerator.get();
    }

    public void m_269498_(CreativeModeTab.ItemDisplayParameters params) {
        displayItems.clear();
        // Every stack is kept here whatever its visibility; Minecraft leaves SEARCH_TAB_ONLY
        // stacks out of the tab and throws on a duplicate stack.
        displayItemsGenerator.m_257865_(params, (stack, visibility) -> displayItems.add(stack));
    }

    public List<ItemStack> m_261235_() {
        return displayItems;
    }

    public static class Builder {
        private Component title = Component.m_237119_();
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private CreativeModeTab.DisplayItemsGenerator generator = (params, output) -> { };

        public CreativeModeTab.Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        public CreativeModeTab.Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public CreativeModeTab.Builder m_257501_(CreativeModeTab.DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(title, icon, generator);
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(CreativeModeTab.ItemDisplayParameters params, CreativeModeTab.Output output);
    }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions) {
        public ItemDisplayParameters() {
            this(FeatureFlags.f_244377_, false);
        }
    }

    @FunctionalInterface
    public interface Output {
        void m_246267_(ItemStack stack, CreativeModeTab.TabVisibility visibility);

        default void m_246342_(ItemStack stack) {
            m_246267_(stack, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }
}
