// Stand-in for Minecraft's DrownedRenderer: a zombie model with the drowned's outer layer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Zombie;

public class DrownedRenderer extends AbstractZombieRenderer<Drowned, HumanoidModel<Drowned>> {
    private static final ResourceLocation DROWNED = ResourceLocation.withDefaultNamespace("textures/entity/zombie/drowned.png");
    private static final ResourceLocation OUTER = ResourceLocation.withDefaultNamespace("textures/entity/zombie/drowned_outer_layer.png");

    public DrownedRenderer(EntityRendererProvider.Context context) {
        // The mesh is built here rather than baked from the context's model layers, as Minecraft
        // does for the drowned.
        super(context, new HumanoidModel<>(LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0), 64, 64).bakeRoot()));
        HumanoidModel<Drowned> outer = new HumanoidModel<>(
                LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(0.25f), 0), 64, 64).bakeRoot());
        addLayer(new RenderLayer<>(this) {
            @Override
            public void render(PoseStack pose, MultiBufferSource buffer, int light, Drowned entity, float limbSwing,
                               float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
                // Only the parent's part poses are copied; Minecraft's outer layer also runs the
                // outer model's animation setup and skips invisible drowned.
                getParentModel().copyPropertiesTo(outer);
                outer.renderToBuffer(pose, buffer.getBuffer(RenderType.entityCutoutNoCull(OUTER)), light, OverlayTexture.NO_OVERLAY, -1);
            }
        });
    }

    @Override
    public ResourceLocation getTextureLocation(Zombie entity) {
        return DROWNED;
    }
}
