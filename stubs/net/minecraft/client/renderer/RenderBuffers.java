// Stand-in for Minecraft's RenderBuffers: the frame's buffer source, writing into the frame log.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource(
            line -> Minecraft.getInstance().frameLog(line));

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
