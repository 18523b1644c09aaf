// Stand-in for the Curios API's SlotContext, written from this project's call sites (not the real Curios).
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

public record SlotContext(String identifier, LivingEntity entity, int index) {
}
