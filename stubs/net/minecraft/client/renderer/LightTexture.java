// Stand-in for Minecraft's LightTexture: packed block and sky light, and the 16x16 lightmap made each
// frame, with the dimension's effects allowed to change every cell.
package net.minecraft.client.renderer;

import org.joml.Vector3f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;
    private final Vector3f[][] lightmap = new Vector3f[16][16];

    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }

    public static int block(int packed) {
        return packed >> 4 & 0xF;
    }

    /** Rebuilds the lightmap: cell (block, sky) gets the brighter of the two lights, block light warm. */
    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;
        DimensionSpecialEffects effects = DimensionSpecialEffects.forType(level.dimensionType());
        for (int sky = 0; sky < 16; sky++) {
            for (int block = 0; block < 16; block++) {
                float s = sky / 15f, b = block / 15f;
                Vector3f colour = new Vector3f(Math.max(s, b), Math.max(s, b * 0.85f), Math.max(s, b * 0.7f));
                effects.adjustLightmapColors(level, 1f, 0f, 1f, s, block, sky, colour);
                lightmap[sky][block] = colour;
            }
        }
    }

    /** The colour of a lightmap cell, as last made. */
    public Vector3f getColour(int block, int sky) {
        return lightmap[sky][block];
    }
}
