// Stand-in for Minecraft's EntityRenderer: draws an entity; by default only its name tag.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    private final Font font;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
        this.font = context.getFont();
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    public void render(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int light) {
        if (shouldShowName(entity)) renderNameTag(entity, entity.getDisplayName(), pose, buffer, light, partialTick);
    }

    protected boolean shouldShowName(T entity) {
        // Any custom name shows here; Minecraft shows it only when the entity asks for it or is
        // under the crosshair.
        return entity.hasCustomName();
    }

    protected void renderNameTag(T entity, Component name, PoseStack pose, MultiBufferSource buffer, int light, float partialTick) {
        pose.pushPose();
        pose.translate(0, entity.getBbHeight() + 0.5, 0);
        font.drawInBatch(name, -font.width(name) / 2f, 0, -1, false, pose.last().pose(), buffer, Font.DisplayMode.SEE_THROUGH, 0, light);
        pose.popPose();
    }

    public Font getFont() {
        return font;
    }
}
