package com.lormezo.lormezo.client;

import com.lormezo.lormezo.entity.BloodEel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class BloodEelRenderer extends MobRenderer<BloodEel, BloodEelModel> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("lormezo", "textures/entity/blood_eel.png");

    public BloodEelRenderer(EntityRendererProvider.Context context) {
        // The third argument is the shadow radius.
        super(context, new BloodEelModel(context.bakeLayer(BloodEelModel.LAYER_LOCATION)), 1.8000001f);
    }

    @Override
    public ResourceLocation getTextureLocation(BloodEel entity) {
        return TEXTURE;
    }

    @Override
    protected void scale(BloodEel entity, PoseStack poseStack, float partialTick) {
        // Scale by the eel's current body size.
        float s = entity.bodyScale();
        poseStack.scale(s, s, s);
        // Turn the model a quarter and shift it to line up with the bounding box.
        poseStack.mulPose(Axis.YP.rotationDegrees(-90f));
        // This runs after the scale and the turn, so the offset is in the rotated frame and grows
        // with bodyScale. Reordering these calls moves the model.
        poseStack.translate(1.75f, 1.8125f, -0.1875f);
    }

    // No death flip.
    @Override
    protected float getFlipDegrees(BloodEel entity) {
        return 0f;
    }
}
