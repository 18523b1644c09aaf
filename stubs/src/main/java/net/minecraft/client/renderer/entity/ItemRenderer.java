// Stand-in for Minecraft 1.20.1's ItemRenderer, written from this project's call sites (not the real game).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private int rendered;

    // renderStatic: nothing to draw without a device; counts calls.
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffers, Level level, int seed) {
        rendered++;
    }

    public int standInRenderedCount() {
        return rendered;
    }
}
