// Stand-in for NeoForge's FluidSpriteCache: the still, flowing and overlay sprites a fluid is drawn
// with (water's, or lava's still and flowing). Its HEAD is open to the mixins.
package net.neoforged.neoforge.client.textures;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.material.FluidState;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Gives water's still, flowing and overlay sprites, and gives any other fluid lava's still and
 * flowing sprites with a null overlay, unless a HEAD injection cancels with its own result;
 * NeoForge instead takes the sprites from the fluid's client extensions.
 */
public final class FluidSpriteCache {
    private static final Map<ResourceLocation, TextureAtlasSprite> SPRITES = new HashMap<>();

    private FluidSpriteCache() {}

    public static TextureAtlasSprite getSprite(ResourceLocation name) {
        return SPRITES.computeIfAbsent(name, TextureAtlasSprite::new);
    }

    public static TextureAtlasSprite[] getFluidSprites(BlockAndTintGetter level, BlockPos pos, FluidState fluid) {
        var head = Mixins.<TextureAtlasSprite[]>inject(FluidSpriteCache.class, "getFluidSprites", "HEAD", null, level, pos, fluid);
        if (head.isCancelled()) return head.getReturnValue();
        String kind = fluid.is(FluidTags.WATER) ? "water" : "lava";
        return new TextureAtlasSprite[]{getSprite(ResourceLocation.withDefaultNamespace("block/" + kind + "_still")),
                getSprite(ResourceLocation.withDefaultNamespace("block/" + kind + "_flow")),
                kind.equals("water") ? getSprite(ResourceLocation.withDefaultNamespace("block/water_overlay")) : null};
    }
}
