// Stand-in for Forge's InputEvent, written from this project's call sites (not the real Forge).
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    /**
     * Forge's version also reports whether the left, middle and right mouse buttons are down; this
     * stub keeps only the scroll delta and mouse position.
     */
    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;
        private final double mouseX;
        private final double mouseY;

        public MouseScrollingEvent(double scrollDelta, double mouseX, double mouseY) {
            this.scrollDelta = scrollDelta;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public double getScrollDelta() {
            return scrollDelta;
        }

        public double getMouseX() {
            return mouseX;
        }

        public double getMouseY() {
            return mouseY;
        }
    }

    /** Stand-in constructor: the host says which interaction the key triggers. */
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        public enum Kind { ATTACK, USE_ITEM, PICK_BLOCK }

        private final Kind kind;
        private final KeyMapping keyMapping;
        private final InteractionHand hand;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(Kind kind, KeyMapping keyMapping, InteractionHand hand) {
            this.kind = kind;
            this.keyMapping = keyMapping;
            this.hand = hand;
        }

        /**
         * Forge works this out from the key mapping; here it only reads the Kind passed to the
         * constructor.
         */
        public boolean isAttack() {
            return kind == Kind.ATTACK;
        }

        public boolean isUseItem() {
            return kind == Kind.USE_ITEM;
        }

        public boolean isPickBlock() {
            return kind == Kind.PICK_BLOCK;
        }

        public KeyMapping getKeyMapping() {
            return keyMapping;
        }

        public InteractionHand getHand() {
            return hand;
        }

        public void setSwingHand(boolean value) {
            swingHand = value;
        }

        public boolean shouldSwingHand() {
            return swingHand;
        }
    }
}
