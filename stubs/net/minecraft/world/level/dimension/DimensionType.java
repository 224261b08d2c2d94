// Stand-in for Minecraft's DimensionType: a dimension's build height and its special effects id.
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceLocation;

public record DimensionType(int minY, int height, ResourceLocation effectsLocation) {
}
