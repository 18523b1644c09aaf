// Stand-in for Minecraft 1.20.1's KeyMapping, written from this project's call sites (not the real game).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Type type;
    private final int defaultKey;
    private final String category;
    private int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.type = type;
        this.defaultKey = keyCode;
        this.key = keyCode;
        this.category = category;
        ALL.put(name, this);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    // isDown
    public boolean m_90857_() {
        return isDown;
    }

    // consumeClick
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public int standInDefaultKey() {
        return defaultKey;
    }

    public InputConstants.Type standInType() {
        return type;
    }

    // Stand-in hooks: the key code it is bound to (-1: none), as Controls sets it.
    public int standInKey() {
        return key;
    }

    public void standInBind(int key) {
        this.key = key;
    }

    // Stand-in hook: press (counts a click) or release.
    public void setDown(boolean down) {
        if (down && !isDown) clickCount++;
        isDown = down;
    }

    // Stand-in hook: press or release the mapping with this name; false if none is known.
    public static boolean setDown(String name, boolean down) {
        KeyMapping k = ALL.get(name);
        if (k == null) return false;
        k.setDown(down);
        return true;
    }

    public static KeyMapping byName(String name) {
        return ALL.get(name);
    }

    public static Map<String, KeyMapping> all() {
        return Collections.unmodifiableMap(ALL);
    }

    public static void releaseAll() {
        for (KeyMapping k : ALL.values()) k.isDown = false;
    }

    @Override
    public int compareTo(KeyMapping o) {
        int c = category.compareTo(o.category);
        return c != 0 ? c : name.compareTo(o.name);
    }

    @Override
    public String toString() {
        return name;
    }
}
