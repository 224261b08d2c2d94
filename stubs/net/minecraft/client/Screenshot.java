// Stand-in for Minecraft's Screenshot: nothing is really drawn here, so a screenshot is a black
// image of the render target's size.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

public final class Screenshot {
    private Screenshot() {}

    public static NativeImage takeScreenshot(RenderTarget target) {
        Minecraft.getInstance().frameLog("screenshot " + target.width + "x" + target.height);
        NativeImage image = new NativeImage(target.width, target.height, false);
        for (int y = 0; y < target.height; y++)
            for (int x = 0; x < target.width; x++) image.setPixelRGBA(x, y, 0xFF000000);
        return image;
    }
}
