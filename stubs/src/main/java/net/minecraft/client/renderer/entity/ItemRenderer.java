// Stand-in for Minecraft 1.20.1's ItemRenderer, written from this project's call sites (not the real game).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private int rendered;
    private final List<String> drawn = new ArrayList<>();

    // renderStatic: nothing to draw without a device; the model's overrides read the item's properties, as the game
    // picks the model to draw. Counts calls and notes the item with those values.
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffers, Level level, int seed) {
        rendered++;
        StringBuilder b = new StringBuilder(String.valueOf(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_())));
        ItemProperties.standInAll(stack.m_41720_()).forEach((id, fn) -> b.append(' ').append(id).append('=')
                .append(fn.call(stack, level instanceof ClientLevel c ? c : null, null, seed)));
        drawn.add(b.toString());
    }

    public int standInRenderedCount() {
        return rendered;
    }

    // Stand-in: the items drawn since the last call, then forgotten.
    public List<String> standInTakeDrawn() {
        List<String> out = List.copyOf(drawn);
        drawn.clear();
        return out;
    }
}
