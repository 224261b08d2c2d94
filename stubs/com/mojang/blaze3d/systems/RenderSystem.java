// Stand-in for Mojang's RenderSystem: no GPU here; state changes that show in a frame are logged.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.Minecraft;

public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1, 1, 1, 1};

    private RenderSystem() {}

    private static void log(String line) {
        Minecraft.getInstance().frameLog(line);
    }

    /**
     * These do nothing here, unlike Minecraft, where they change OpenGL blend and depth state.
     */
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableDepthTest() {}
    public static void depthMask(boolean mask) {}

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        log("blend " + src + " " + dst);
    }

    public static void clear(int mask, boolean onOsx) {
        log("clear " + mask);
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR;
    }
}
