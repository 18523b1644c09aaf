// Stand-in for Minecraft 1.20.1's BufferBuilder, written from this project's call sites (not the real game).
package com.mojang.blaze3d.vertex;

// Nothing is drawn here; the builder only counts the vertices it is given.
public class BufferBuilder implements VertexConsumer {
    private int vertices;

    public BufferBuilder(int capacity) {
    }

    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    @Override public void m_5752_() { vertices++; }
    @Override public void m_7404_(int r, int g, int b, int a) { }
    @Override public void m_141991_() { }

    // Stand-in: vertices ended since the last reset.
    public int standInVertexCount() { return vertices; }
    public void standInReset() { vertices = 0; }
}
