// Stand-in for the Curios API's CuriosApi, written from this project's call sites (not the real Curios).
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Each living entity gets an empty slot store, keyed by its UUID and made on first request. Its
 * slots are not sized by registered slot types as in Curios: a slot list comes into being and
 * grows with empty stacks as setStack writes to it.
 */
public final class CuriosApi {
    private static final Map<UUID, ICuriosItemHandler> INVENTORIES = new ConcurrentHashMap<>();

    private CuriosApi() {}

    /** Each living entity has a slot store, empty until the host or a test puts stacks in it. */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (entity == null) return Optional.empty();
        return Optional.of(INVENTORIES.computeIfAbsent(entity.m_20148_(), id -> new SlotStore(entity)));
    }

    /** Stand-in: forgets every entity's slots. */
    public static void reset() {
        INVENTORIES.clear();
    }

    /** Stand-in slot store: slot type id -> stacks. */
    public static class SlotStore implements ICuriosItemHandler {
        private final LivingEntity wearer;
        private final Map<String, List<ItemStack>> slots = new LinkedHashMap<>();

        public SlotStore(LivingEntity wearer) {
            this.wearer = wearer;
        }

        @Override
        public LivingEntity getWearer() {
            return wearer;
        }

        @Override
        public synchronized Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
            for (Map.Entry<String, List<ItemStack>> e : slots.entrySet()) {
                List<ItemStack> list = e.getValue();
                for (int i = 0; i < list.size(); i++) {
                    ItemStack s = list.get(i);
                    if (!s.m_41619_() && filter.test(s)) {
                        return Optional.of(new SlotResult(new SlotContext(e.getKey(), wearer, i), s));
                    }
                }
            }
            return Optional.empty();
        }

        @Override
        public synchronized void setStack(String identifier, int index, ItemStack stack) {
            List<ItemStack> list = slots.computeIfAbsent(identifier, k -> new ArrayList<>());
            while (list.size() <= index) list.add(ItemStack.f_41583_);
            list.set(index, stack == null ? ItemStack.f_41583_ : stack);
        }

        @Override
        public synchronized ItemStack getStack(String identifier, int index) {
            List<ItemStack> list = slots.get(identifier);
            return list == null || index >= list.size() ? ItemStack.f_41583_ : list.get(index);
        }
    }
}
