// Stand-in for Forge's RegisterGuiOverlaysEvent, written from this project's call sites (not the real Forge).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class RegisterGuiOverlaysEvent extends Event {
    /** Ordered overlay ids (bottom first) and the overlays the mods added. */
    private final List<ResourceLocation> order;
    private final Map<ResourceLocation, IGuiOverlay> overlays;

    /** The host passes the draw order (prefilled with the vanilla ids) and the map of added overlays. */
    public RegisterGuiOverlaysEvent(List<ResourceLocation> order, Map<ResourceLocation, IGuiOverlay> overlays) {
        this.order = order;
        this.overlays = overlays;
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) {
            if (!order.contains(v.id())) order.add(v.id());
        }
    }

    public RegisterGuiOverlaysEvent() {
        this(new ArrayList<>(), new java.util.LinkedHashMap<>());
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(FMLJavaModLoadingContext.activeNamespace(), id);
        if (overlays.containsKey(key)) throw new IllegalStateException("overlay " + key + " already registered");
        int at = order.indexOf(other);
        if (at < 0) throw new IllegalArgumentException("unknown overlay " + other);
        order.add(at + 1, key);
        overlays.put(key, overlay);
    }

    /** Stand-in: the draw order. */
    public List<ResourceLocation> getOrder() {
        return order;
    }

    /** Stand-in: the overlays added by mods. */
    public Map<ResourceLocation, IGuiOverlay> getOverlays() {
        return overlays;
    }
}
