// Stand-in for Forge's RenderTooltipEvent, written from this project's call sites (not the real Forge).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderTooltipEvent extends Event {
    private final ItemStack itemStack;
    private final GuiGraphics graphics;
    private final Font font;
    private final int x;
    private final int y;

    protected RenderTooltipEvent(ItemStack itemStack, GuiGraphics graphics, int x, int y, Font font) {
        this.itemStack = itemStack;
        this.graphics = graphics;
        this.x = x;
        this.y = y;
        this.font = font;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public GuiGraphics getGraphics() {
        return graphics;
    }

    public Font getFont() {
        return font;
    }

    /** The mouse position the tooltip is drawn at. */
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** Posted on the game bus before an item tooltip is drawn; cancelled, no tooltip is drawn. */
    @Cancelable
    public static class Pre extends RenderTooltipEvent {
        public Pre(ItemStack stack, GuiGraphics graphics, int x, int y, Font font) {
            super(stack, graphics, x, y, font);
        }
    }
}
