// Stand-in for Minecraft 1.20.1's EntityRenderDispatcher, written from this project's call sites (not the real game).
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.world.entity.EntityType;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public Camera f_114358_;
    private boolean renderShadow = true;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public EntityRenderDispatcher(Camera camera) {
        this.f_114358_ = camera;
    }

    // setRenderShadow
    public void m_114468_(boolean renderShadow) {
        this.renderShadow = renderShadow;
    }

    // cameraOrientation
    public Quaternionf m_253208_() {
        return f_114358_ == null ? new Quaternionf() : f_114358_.rotation();
    }

    public boolean standInRenderShadow() {
        return renderShadow;
    }

    // Stand-in: renderers made by the host from the registered providers.
    public void standInRegister(EntityType<?> type, EntityRenderer<?> renderer) {
        renderers.put(type, renderer);
    }

    // Stand-in: builds one renderer per provider collected by Forge's EntityRenderersEvent.
    public void standInRegisterAll(Map<EntityType<?>, EntityRendererProvider<?>> providers,
                                   EntityRendererProvider.Context context) {
        for (Map.Entry<EntityType<?>, EntityRendererProvider<?>> e : providers.entrySet()) {
            renderers.put(e.getKey(), e.getValue().create(context));
        }
    }

    public EntityRenderer<?> standInRenderer(EntityType<?> type) {
        return renderers.get(type);
    }
}
