// Stand-in for Minecraft 1.20.1's HoverEvent, written from this project's call sites (not the real game).
package net.minecraft.network.chat;

import java.util.Objects;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public Action<?> getAction() { return action; }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Action<T> a) { return action == a ? (T) value : null; }

    @Override public boolean equals(Object o) { return o instanceof HoverEvent h && h.action == action && Objects.equals(h.value, value); }
    @Override public int hashCode() { return Objects.hash(action, value); }

    @Override public String toString() {
        return "hover:" + (value instanceof Component c ? "\"" + c.getString() + "\"" : String.valueOf(value));
    }

    public static class Action<T> {
        /**
         * Only show_text is defined, so byName gives null for show_item and show_entity, which the
         * game also knows.
         */
        public static final Action<Component> f_130831_ = new Action<>("show_text");

        private final String name;

        private Action(String name) { this.name = name; }

        public String m_130812_() { return name; }

        public static Action<?> byName(String name) { return f_130831_.name.equals(name) ? f_130831_ : null; }

        @Override public String toString() { return "<action " + name + ">"; }
    }
}
