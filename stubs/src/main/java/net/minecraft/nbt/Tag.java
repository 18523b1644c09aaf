// Stand-in for Minecraft 1.20.1's Tag, written from this project's call sites (not the real game).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int f_13077_ = 10;

    /** Stand-in: numeric type id of this tag (1 byte .. 12 long array). */
    byte getId();

    Tag m_6426_();

    /** Stand-in: writes the payload (without id/name) in this stand-in's binary form. */
    void write(DataOutput out) throws IOException;

    default int m_263179_() {
        return NbtIo.payloadSize(this);
    }

    /** Stand-in: SNBT-like text. */
    String m_7916_();
}
