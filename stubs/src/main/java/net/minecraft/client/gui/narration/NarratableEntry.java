// Stand-in for Minecraft 1.20.1's NarratableEntry, written from this project's call sites (not the real game).
package net.minecraft.client.gui.narration;

// No narrator here: a marker for widgets that could be narrated.
public interface NarratableEntry {
}
