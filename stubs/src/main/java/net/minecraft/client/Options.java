// Stand-in for Minecraft 1.20.1's Options, written from this project's call sites (not the real game).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public boolean f_92062_;
    // Stand-in names: the mod never reads these mappings, the host presses them.
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, 69, "key.categories.inventory");
    private final OptionInstance<Integer> guiScale = new OptionInstance<>("options.guiScale", 1);

    // guiScale
    public OptionInstance<Integer> m_231928_() {
        return guiScale;
    }
}
