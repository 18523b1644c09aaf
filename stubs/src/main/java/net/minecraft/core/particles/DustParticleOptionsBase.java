// Stand-in for Minecraft 1.20.1's DustParticleOptionsBase, written from this project's call sites (not the real game).
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Locale;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import org.joml.Vector3f;

public abstract class DustParticleOptionsBase implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptionsBase(Vector3f color, float scale) {
        this.color = color;
        // This stub stores the scale exactly as given, while Minecraft's constructor clamps it to
        // the range 0.01 to 4.0.
        this.scale = scale;
    }

    public static Vector3f m_252853_(StringReader reader) throws CommandSyntaxException {
        reader.expect(' ');
        float r = reader.readFloat();
        reader.expect(' ');
        float g = reader.readFloat();
        reader.expect(' ');
        float b = reader.readFloat();
        return new Vector3f(r, g, b);
    }

    public static Vector3f m_253064_(FriendlyByteBuf buf) {
        return new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    @Override public void m_7711_(FriendlyByteBuf buf) {
        buf.writeFloat(color.x());
        buf.writeFloat(color.y());
        buf.writeFloat(color.z());
        buf.writeFloat(scale);
    }

    @Override public String m_5942_() {
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f %.2f", BuiltInRegistries.PARTICLE_TYPE.m_7981_(m_6012_()),
                color.x(), color.y(), color.z(), scale);
    }

    public Vector3f m_252837_() { return color; }

    public float m_175813_() { return scale; }
}
