// Stand-in for Minecraft 1.20.1's EntityRendererProvider, written from this project's call sites (not the real game).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final ItemRenderer itemRenderer;
        private final Font font;

        /**
         * The game's context also carries the block renderer, entity model set and resource
         * manager; this stub keeps only these three.
         */
        public Context(EntityRenderDispatcher dispatcher, ItemRenderer itemRenderer, Font font) {
            this.dispatcher = dispatcher;
            this.itemRenderer = itemRenderer;
            this.font = font;
        }

        // Stand-in: a context over the client singleton.
        public static Context standIn() {
            Minecraft mc = Minecraft.m_91087_();
            return new Context(mc.m_91290_(), mc.getItemRenderer(), mc.f_91062_);
        }

        // getItemRenderer
        public ItemRenderer m_174025_() {
            return itemRenderer;
        }

        public Font getFont() {
            return font;
        }

        public EntityRenderDispatcher standInDispatcher() {
            return dispatcher;
        }
    }
}
