// Stand-in for Minecraft's BlockRenderDispatcher: draws a block state as a cube in its own buffer.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffer, int light, int overlay) {
        var id = state.getBlock().getId();
        VertexConsumer vc = buffer.getBuffer(new RenderType("block", id.withPath("block/" + id.getPath())));
        // These are always 24 white unit-cube vertices; Minecraft draws the state's baked model
        // instead.
        for (int i = 0; i < 24; i++)
            vc.addVertex(pose.last(), i & 1, i >> 1 & 1, i >> 2 & 1).setColor(-1).setUv(0, 0).setOverlay(overlay).setLight(light);
    }
}
