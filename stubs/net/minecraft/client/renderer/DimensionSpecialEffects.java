// Stand-in for Minecraft's DimensionSpecialEffects: per-dimension client effects, registered by the
// dimension type's effects id, with NeoForge's lightmap hook.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import org.joml.Vector3f;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

public abstract class DimensionSpecialEffects {
    /**
     * The map starts empty here; Minecraft's map already holds the overworld, nether and end
     * effects.
     */
    public static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();
    private static final DimensionSpecialEffects DEFAULT = new OverworldEffects();

    public static DimensionSpecialEffects forType(DimensionType type) {
        return EFFECTS.getOrDefault(type.effectsLocation(), DEFAULT);
    }

    public abstract Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness);

    public abstract boolean isFoggyAt(int x, int y);

    public void adjustLightmapColors(ClientLevel level, float partialTick, float skyDarken, float blockLightRedFlicker,
                                     float skyLight, int pixelX, int pixelY, Vector3f colors) {
    }

    public static class OverworldEffects extends DimensionSpecialEffects {
        @Override
        public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) {
            return fogColor.multiply(brightness * 0.94 + 0.06, brightness * 0.94 + 0.06, brightness * 0.91 + 0.09);
        }

        @Override
        public boolean isFoggyAt(int x, int y) {
            return false;
        }
    }
}
