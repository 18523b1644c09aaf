// Stand-in for Minecraft 1.20.1's ClickEvent, written from this project's call sites (not the real game).
package net.minecraft.network.chat;

import java.util.Objects;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() { return action; }
    public String getValue() { return value; }

    @Override public boolean equals(Object o) { return o instanceof ClickEvent c && c.action == action && Objects.equals(c.value, value); }
    @Override public int hashCode() { return Objects.hash(action, value); }
    @Override public String toString() { return "click:" + action.getName() + " \"" + value + "\""; }

    public enum Action {
        /**
         * Only suggest_command exists, so byName returns null for the game's other actions such as
         * run_command and open_url.
         */
        SUGGEST_COMMAND("suggest_command");

        private final String name;

        Action(String name) { this.name = name; }

        public String getName() { return name; }

        public static Action byName(String name) {
            for (Action a : values()) if (a.name.equals(name)) return a;
            return null;
        }
    }
}
