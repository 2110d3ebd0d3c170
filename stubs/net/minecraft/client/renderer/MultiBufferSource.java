// Stand-in for Minecraft's MultiBufferSource: vertex buffers by render type; the batch source records vertices instead of drawing them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        public static final class Vertex {
            public final float x, y, z;
            public int color = 0xFFFFFFFF;

            Vertex(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
        }

        public record Batch(RenderType type, List<Vertex> vertices) {}

        private final Map<RenderType, List<Vertex>> pending = new LinkedHashMap<>();
        public final List<Batch> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            List<Vertex> vertices = pending.computeIfAbsent(type, t -> new ArrayList<>());
            return new VertexConsumer() {
                public VertexConsumer addVertex(float x, float y, float z) { vertices.add(new Vertex(x, y, z)); return this; }
                public VertexConsumer setColor(int r, int g, int b, int a) { vertices.getLast().color = a << 24 | r << 16 | g << 8 | b; return this; }
                // UV, light, overlay and normal values are dropped here, and ending a batch draws
                // nothing; Minecraft's buffers write them into the vertex data, and endBatch draws
                // it.
                public VertexConsumer setUv(float u, float v) { return this; }
                public VertexConsumer setUv1(int u, int v) { return this; }
                public VertexConsumer setUv2(int u, int v) { return this; }
                public VertexConsumer setNormal(float x, float y, float z) { return this; }
            };
        }

        public void endBatch(RenderType type) {
            List<Vertex> vertices = pending.remove(type);
            if (vertices != null && !vertices.isEmpty()) drawn.add(new Batch(type, vertices));
        }

        public void endBatch() { List.copyOf(pending.keySet()).forEach(this::endBatch); }
    }
}
