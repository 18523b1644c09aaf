// Stand-in for the Curios API's ICuriosItemHandler, written from this project's call sites (not the real Curios).
package top.theillusivec4.curios.api.type.capability;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    LivingEntity getWearer();

    Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter);

    /** Stand-in: puts a stack in slot index of the slot type (e.g. "belt"). */
    void setStack(String identifier, int index, ItemStack stack);

    /** Stand-in: the stack in slot index of the slot type, or the empty stack. */
    ItemStack getStack(String identifier, int index);
}
