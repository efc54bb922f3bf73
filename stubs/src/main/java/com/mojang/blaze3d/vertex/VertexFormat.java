// Stand-in for the host (Minecraft 1.21.1): the layout of a vertex.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        LINES
    }
}
