// Stand-in for the host (Minecraft 1.21.1): buffers per render type; a flushed batch is kept in drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        /** What reached the screen, batch by batch. */
        public final List<Vertex> drawn = new ArrayList<>();
        private final Map<RenderType, List<Vertex>> pending = new HashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            List<Vertex> vertices = pending.computeIfAbsent(type, key -> new ArrayList<>());
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    vertices.add(new Vertex(x, y, z));
                    return this;
                }

                @Override
                public VertexConsumer setColor(int argb) {
                    vertices.get(vertices.size() - 1).colour = argb;
                    return this;
                }

                @Override
                public VertexConsumer setNormal(float x, float y, float z) {
                    // The normal is ignored; a vertex here keeps only its position and colour.
                    return this;
                }
            };
        }

        public void endBatch(RenderType type) {
            List<Vertex> batch = pending.remove(type);
            if (batch != null) {
                drawn.addAll(batch);
            }
        }
    }

    final class Vertex {
        public final float x;
        public final float y;
        public final float z;
        public int colour;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
