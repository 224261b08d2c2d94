/*
 * Draws infected divers with the vanilla drowned renderer's model and layers and only swaps in a
 * fixed lormezo texture.
 */
package com.lormezo.lormezo.client;

import net.minecraft.client.renderer.entity.DrownedRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

public class InfectedDiverRenderer extends DrownedRenderer {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "lormezo", "textures/entity/infected_diver.png");

    public InfectedDiverRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(Zombie entity) {
        // Every entity gets the same texture, whatever its state.
        return TEXTURE;
    }
}
