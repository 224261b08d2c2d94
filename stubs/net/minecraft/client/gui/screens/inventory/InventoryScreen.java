// Stand-in for Minecraft's InventoryScreen: only the helper that draws an entity on the GUI.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {}

    public static void renderEntityInInventory(GuiGraphics gui, float x, float y, float scale, Vector3f translate, Quaternionf pose,
                                               Quaternionf cameraOrientation, LivingEntity entity) {
        Minecraft mc = Minecraft.getInstance();
        mc.frameLog(String.format("gui entity %s %.0f,%.0f scale %.1f", entity.getType(), x, y, scale));
        // A fresh stack is used and cameraOrientation is ignored; Minecraft builds on gui.pose()
        // and sets the dispatcher's camera orientation from it.
        PoseStack stack = new PoseStack();
        stack.translate(x, y, 50);
        stack.scale(scale, scale, -scale);
        stack.translate(translate.x, translate.y, translate.z);
        stack.mulPose(pose);
        var buffers = mc.renderBuffers().bufferSource();
        mc.getEntityRenderDispatcher().render(entity, 0, 0, 0, 0, 1, stack, buffers, LightTexture.FULL_BRIGHT);
        buffers.endBatch();
    }
}
