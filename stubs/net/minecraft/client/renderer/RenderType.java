// Stand-in for Minecraft's RenderType: how vertices are drawn, named with their texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/**
 * Keeps only a name and a texture, unlike Minecraft's RenderType, which carries a full draw state.
 */
public record RenderType(String name, ResourceLocation texture) {
    public static RenderType entityCutout(ResourceLocation texture) { return new RenderType("entity_cutout", texture); }
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }
    public static RenderType entityTranslucent(ResourceLocation texture) { return new RenderType("entity_translucent", texture); }
    public static RenderType entitySolid(ResourceLocation texture) { return new RenderType("entity_solid", texture); }
    public static RenderType text(ResourceLocation texture) { return new RenderType("text", texture); }

    @Override
    public String toString() {
        return name + "(" + texture + ")";
    }
}
