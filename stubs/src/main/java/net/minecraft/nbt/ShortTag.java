// Stand-in for Minecraft 1.20.1's ShortTag, written from this project's call sites (not the real game).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short value;

    public ShortTag(short value) { this.value = value; }

    public static ShortTag valueOf(short value) { return new ShortTag(value); }

    @Override public byte getId() { return 2; }
    @Override public Number getAsNumber() { return value; }
    @Override public ShortTag m_6426_() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeShort(value); }
    @Override public String m_7916_() { return value + "s"; }
}
