// Stand-in for Forge's RegisterKeyMappingsEvent, written from this project's call sites (not the real Forge).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> keyMappings;

    /** The host passes the list that keeps the registered key mappings. */
    public RegisterKeyMappingsEvent(List<KeyMapping> keyMappings) {
        this.keyMappings = keyMappings;
    }

    public RegisterKeyMappingsEvent() {
        this(new ArrayList<>());
    }

    public void register(KeyMapping key) {
        keyMappings.add(key);
    }

    /** Stand-in: what was registered. */
    public List<KeyMapping> getKeyMappings() {
        return keyMappings;
    }
}
