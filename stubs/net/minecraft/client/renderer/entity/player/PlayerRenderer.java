// Stand-in for Minecraft's PlayerRenderer: the player model, worn armour, and the first-person arms.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation SKIN = ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");

    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, slim), 64, 64)
                .bakeRoot(), slim), 0.5f);
        // Only the armour layer is added, unlike Minecraft's player renderer, which also adds
        // layers such as the held item, stuck arrows, cape and elytra.
        addLayer(new HumanoidArmorLayer<>(this,
                new HumanoidModel<>(LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(0.5f), 0), 64, 32).bakeRoot()),
                new HumanoidModel<>(LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(1.0f), 0), 64, 32).bakeRoot())));
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer player) {
        // Every player, slim or not, gets the fixed wide Steve skin, unlike Minecraft, which
        // returns the player's own skin texture.
        return SKIN;
    }

    public void renderRightHand(PoseStack pose, MultiBufferSource buffer, int light, AbstractClientPlayer player) {
        renderHand(pose, buffer, light, model.rightArm, model.rightSleeve);
    }

    public void renderLeftHand(PoseStack pose, MultiBufferSource buffer, int light, AbstractClientPlayer player) {
        renderHand(pose, buffer, light, model.leftArm, model.leftSleeve);
    }

    private void renderHand(PoseStack pose, MultiBufferSource buffer, int light, ModelPart arm, ModelPart sleeve) {
        arm.resetPose();
        arm.xRot = 0;
        arm.render(pose, buffer.getBuffer(RenderType.entitySolid(SKIN)), light, OverlayTexture.NO_OVERLAY);
        sleeve.copyFrom(arm);
        sleeve.render(pose, buffer.getBuffer(RenderType.entityTranslucent(SKIN)), light, OverlayTexture.NO_OVERLAY);
    }
}
