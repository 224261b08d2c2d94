/*
 * Draws the rocket each frame. When the local player rides it in first person nothing is drawn.
 * Otherwise the pose is turned to the interpolated yaw and flipped into model space, RocketModel
 * adds its state-based shake, and the one textured mesh is drawn before the base renderer's own
 * pass.
 */
package com.lormezo.lormezo.client;

import com.lormezo.lormezo.entity.Rocket;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Draws the {@link Rocket} with {@link RocketModel}. Hidden from its own rider in first person. */
public class RocketRenderer extends EntityRenderer<Rocket> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "lormezo", "textures/entity/rocket.png");

    private final RocketModel model;

    public RocketRenderer(EntityRendererProvider.Context context) {
        super(context);
        model = new RocketModel(context.bakeLayer(RocketModel.LAYER_LOCATION));
        shadowRadius = 1.4f;
    }

    @Override
    public void render(Rocket entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int light) {
        Minecraft mc = Minecraft.getInstance();
        // Returning here also skips the base renderer's pass, so the hull never fills the rider's
        // view.
        if (entity.hasPassenger(mc.player) && mc.options.getCameraType().isFirstPerson()) {
            return;
        }

        poseStack.pushPose();
        // rotLerp blends along the shorter arc: from 350 to 10 degrees at partialTick 0.5 it gives
        // 0, not 180.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0f
                - Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot())));
        poseStack.scale(-1, -1, 1);
        // Together with the flip, model y 24 lands at the entity's feet, since 1.501 - 24/16 =
        // 0.001 blocks.
        poseStack.translate(0, -1.501, 0);
        // The fractional age keeps the model's sine shake moving smoothly between ticks.
        model.setupAnim(entity, 0, 0, entity.tickCount + partialTick, 0, 0);
        VertexConsumer vc = buffer.getBuffer(RenderType.entityCutout(TEXTURE));
        // The opaque white colour leaves the texture unchanged.
        model.renderToBuffer(poseStack, vc, light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        poseStack.popPose();

        super.render(entity, entityYaw, partialTick, poseStack, buffer, light);
    }

    @Override
    public ResourceLocation getTextureLocation(Rocket entity) { return TEXTURE; }
}
