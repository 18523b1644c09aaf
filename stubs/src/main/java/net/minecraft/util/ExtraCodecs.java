// Stand-in for Minecraft 1.20.1's ExtraCodecs, written from this project's call sites (not the real game).
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.mojang.serialization.Codec;
import org.joml.Vector3f;

public final class ExtraCodecs {
    private ExtraCodecs() {}

    public static final Codec<Vector3f> f_252432_ = Codec.of(v -> {
        JsonArray a = new JsonArray();
        a.add(v.x());
        a.add(v.y());
        a.add(v.z());
        return a;
    }, j -> {
        JsonArray a = j.getAsJsonArray();
        if (a.size() != 3) throw new IllegalArgumentException("Expected 3 floats, got " + a.size());
        return new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    });
}
