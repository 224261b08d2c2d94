/*
 * Mixin on NeoForge's FluidSpriteCache that cancels getFluidSprites at its head and returns the
 * mod's blood textures whenever the fluid is tagged as water and the client's current level is the
 * blood ocean. The returned array keeps the cache's still, flow, overlay order. Every other fluid,
 * and any lookup made while no client level is loaded, falls through to the normal lookup.
 */
package com.lormezo.lormezo.mixin;

import com.lormezo.lormezo.dimension.ModDimensions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.client.textures.FluidSpriteCache;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * In the blood ocean, swaps the water sprites (still, flow, overlay) for the blood ones by
 * overriding the result of {@code FluidSpriteCache.getFluidSprites}.
 */
@Mixin(value = FluidSpriteCache.class, remap = false)
public abstract class FluidSpriteCacheMixin {

    /**
     * Sprite ids in the mod's namespace; FluidSpriteCache.getSprite resolves them on each call, so
     * these textures must exist in the block atlas.
     */
    private static final ResourceLocation BLOOD_STILL =
            ResourceLocation.fromNamespaceAndPath("lormezo", "block/blood_still");
    private static final ResourceLocation BLOOD_FLOW =
            ResourceLocation.fromNamespaceAndPath("lormezo", "block/blood_flow");
    private static final ResourceLocation BLOOD_OVERLAY =
            ResourceLocation.fromNamespaceAndPath("lormezo", "block/blood_overlay");

    /**
     * Static handler because getFluidSprites is static; setting a return value on the cancellable
     * callback skips the original method body.
     */
    @Inject(method = "getFluidSprites", at = @At("HEAD"), cancellable = true)
    private static void lormezo$bloodSprites(BlockAndTintGetter level, BlockPos pos,
            FluidState fluid, CallbackInfoReturnable<TextureAtlasSprite[]> cir) {
        // The dimension test uses the client's loaded level, not the level argument passed in.
        ClientLevel world = Minecraft.getInstance().level;
        // The null check comes first because no level is loaded on menus; the water tag test
        // limits the swap to water-tagged fluids in the blood ocean.
        if (world != null && fluid.is(FluidTags.WATER) && ModDimensions.isBloodOcean(world)) {
            // A new array is built on every call, in the same still, flow, overlay order the
            // caller indexes.
            cir.setReturnValue(new TextureAtlasSprite[] {
                    FluidSpriteCache.getSprite(BLOOD_STILL),
                    FluidSpriteCache.getSprite(BLOOD_FLOW),
                    FluidSpriteCache.getSprite(BLOOD_OVERLAY)
            });
        }
    }
}
