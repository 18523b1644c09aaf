// Stand-in for the Curios API's SlotResult, written from this project's call sites (not the real Curios).
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
