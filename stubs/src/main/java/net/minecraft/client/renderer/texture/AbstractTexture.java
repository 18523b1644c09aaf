// Stand-in for Minecraft 1.20.1's AbstractTexture, written from this project's call sites (not the real game).
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    protected boolean blur;
    protected boolean mipmap;
    private boolean closed;

    // setFilter
    public void m_117960_(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    @Override
    public void close() {
        closed = true;
    }

    public boolean standInClosed() {
        return closed;
    }
}
