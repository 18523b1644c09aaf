// Stand-in for Minecraft 1.20.1's TextureSheetParticle, written from this project's call sites (not the real game).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

// No atlas here: the sprite picked from a set is a frame index, and UVs span the whole texture.
public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected SpriteSet sprites;
    protected int spriteIndex;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    // pickSprite
    protected void m_108335_(SpriteSet set) {
        this.sprites = set;
        int n = set == null ? 1 : Math.max(1, set.standInFrameCount());
        this.spriteIndex = f_107223_.m_188503_(n);
    }

    @Override protected float m_5970_() { return 0.0F; }
    @Override protected float m_5952_() { return 1.0F; }
    @Override protected float m_5951_() { return 0.0F; }
    @Override protected float m_5950_() { return 1.0F; }
}
