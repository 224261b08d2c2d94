// Stand-in for Minecraft's MultiBufferSource: a vertex buffer per render type. The stand-in's buffers
// count the vertices and their colours; ending a batch writes one frame-log line per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Counting> buffers = new LinkedHashMap<>();
        private final Consumer<String> log;

        public BufferSource(Consumer<String> log) {
            this.log = log;
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new Counting());
        }

        public void endBatch() {
            buffers.forEach((type, b) -> {
                if (b.vertices > 0) {
                    StringBuilder colours = new StringBuilder();
                    for (int c : b.colours) colours.append(String.format(" #%08X", c));
                    log.accept("draw " + type + " " + b.vertices + " vertices, colours" + colours + ", light " + b.light);
                }
            });
            buffers.clear();
        }
    }

    final class Counting implements VertexConsumer {
        int vertices, light;
        final Set<Integer> colours = new LinkedHashSet<>();

        @Override public VertexConsumer addVertex(float x, float y, float z) { vertices++; return this; }
        /**
         * Only the first eight distinct colours are kept, and the UVs and normals below are
         * dropped, where Minecraft's buffers write every attribute into the vertex data.
         */
        @Override public VertexConsumer setColor(int argb) { if (colours.size() < 8) colours.add(argb); return this; }
        @Override public VertexConsumer setUv(float u, float v) { return this; }
        @Override public VertexConsumer setUv1(int u, int v) { return this; }
        @Override public VertexConsumer setUv2(int u, int v) { light = v << 16 | u; return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
    }
}
