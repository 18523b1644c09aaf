// Stand-in for Minecraft 1.20.1's VertexSorting, written from this project's call sites (not the real game).
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    VertexSorting f_276633_ = new VertexSorting() { };
}
