// Stand-in for Minecraft's LivingEntityRenderer: NeoForge's pre/post events around posing the model
// (body turn, death flip, scale), drawing it and its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int light) {
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, pose, buffer, light)).isCanceled()) return;
        pose.pushPose();
        float bodyRot = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        float headRot = Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot);
        float ageInTicks = entity.tickCount + partialTick;
        pose.mulPose(Axis.YP.rotationDegrees(180f - bodyRot));
        if (entity.deathTime > 0) {
            float flip = Math.min(1f, Mth.sqrt((entity.deathTime + partialTick - 1f) / 20f * 1.6f));
            pose.mulPose(Axis.ZP.rotationDegrees(flip * getFlipDegrees(entity)));
        }
        scale(entity, pose, partialTick);
        pose.scale(-1, -1, 1);
        pose.translate(0, -1.501f, 0);
        // Limb swing and its amount are always zero here, so walking never animates; Minecraft
        // takes both from the entity's walk animation.
        model.prepareMobModel(entity, 0, 0, partialTick);
        model.setupAnim(entity, 0, 0, ageInTicks, Mth.wrapDegrees(headRot - bodyRot), entity.getViewXRot(partialTick));
        model.renderToBuffer(pose, buffer.getBuffer(model.renderType(getTextureLocation(entity))), light,
                OverlayTexture.NO_OVERLAY, -1);
        for (RenderLayer<T, M> layer : layers)
            layer.render(pose, buffer, light, entity, 0, 0, partialTick, ageInTicks, Mth.wrapDegrees(headRot - bodyRot),
                    entity.getViewXRot(partialTick));
        pose.popPose();
        super.render(entity, entityYaw, partialTick, pose, buffer, light);
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, pose, buffer, light));
    }

    protected void scale(T entity, PoseStack pose, float partialTick) {
    }

    protected float getFlipDegrees(T entity) {
        return 90f;
    }
}
