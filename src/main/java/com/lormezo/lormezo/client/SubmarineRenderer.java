package com.lormezo.lormezo.client;

import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.entity.Submarine;
import com.lormezo.lormezo.station.Station;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders a Submarine with {@link SubmarineModel}:
 * <ul>
 *   <li>the shell, tinted as the hull wears down, with the copper parts drawn either from
 *       the base texture or from the paint texture in the submarine's paint colour, and
 *       {@code submarine_cracks} overlaid when critical;</li>
 *   <li>the lamps, drawn full-bright when lit or flashing and dimmed otherwise;</li>
 *   <li>name plates on both hull sides (no vanilla name above the boat);</li>
 *   <li>the winch chain up to the hook in the Blood Ocean while winching or docked.</li>
 * </ul>
 * The model is lowered 1.501 blocks so its floor sits at the entity's position.
 */
public class SubmarineRenderer extends EntityRenderer<Submarine> {
    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("lormezo", "textures/entity/submarine.png");
    /** The paint layer drawn over the copper parts when the submarine is painted. */
    private static final ResourceLocation PAINT_TEXTURE =
        ResourceLocation.fromNamespaceAndPath("lormezo", "textures/entity/submarine_paint.png");
    private static final ResourceLocation CRACK_TEXTURE =
        ResourceLocation.fromNamespaceAndPath("lormezo", "textures/entity/submarine_cracks.png");

    private final SubmarineModel model;
    private final BlockRenderDispatcher blocks;

    public SubmarineRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new SubmarineModel(context.bakeLayer(SubmarineModel.LAYER_LOCATION));
        this.blocks = context.getBlockRenderDispatcher();
        this.shadowRadius = 1.6F;
    }

    @Override
    public void render(Submarine submarine, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        var mc = Minecraft.getInstance();
        // rotLerp blends last tick's yaw with the current one along the shorter way round the ±180
        // wrap, so the hull turns smoothly between ticks.
        float yaw = Mth.rotLerp(partialTick, submarine.yRotO, submarine.getYRot());

        // The rider in first person sits inside the hull, so the submarine is not drawn.
        if (submarine.hasPassenger(mc.player) && mc.options.getCameraType().isFirstPerson()) {
            return;
        }

        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(180 - yaw));
        // Model geometry runs Y-down. Flipping X and Y stands it upright, so the translate below
        // works in flipped coordinates.
        poseStack.scale(-1, -1, 1);
        // Lower the model so its floor sits at the entity's position.
        poseStack.translate(0.0F, -1.501F, 0.0F);

        // partialTick is included so the model's animations move between ticks, not in tick-sized
        // steps.
        float ageInTicks = submarine.tickCount + partialTick;
        model.setupAnim(submarine, 0.0F, 0.0F, ageInTicks, 0.0F, 0.0F);

        // The shell tint shifts from white toward a dull grey-green as the hull takes damage.
        float hull = submarine.getHullFraction();
        // The clamp keeps wear in 0..1 whatever the hull fraction is. For example, hull 0.5 gives
        // wear 0.5, so r = 215, g = 227, b = 217.
        float wear = 1.0F - Mth.clamp(hull, 0.0F, 1.0F);
        int r = (int) Mth.lerp(wear, 255.0F, 175.0F);
        int g = (int) Mth.lerp(wear, 255.0F, 200.0F);
        int b = (int) Mth.lerp(wear, 255.0F, 180.0F);
        int shellColor = FastColor.ARGB32.color(255, r, g, b);

        // entityCutoutNoCull also draws back faces, so the shell shows from both sides.
        model.renderToBuffer(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), packedLight,
            OverlayTexture.NO_OVERLAY, shellColor);
        int paint = submarine.getPaint();
        // The whole RGB value is compared exactly. A near-white paint still uses the paint
        // texture.
        if (paint == 0xFFFFFF) {
            // White means unpainted: the copper parts use the base texture.
            model.renderCopper(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), packedLight,
                OverlayTexture.NO_OVERLAY, shellColor);
        } else {
            // Each paint channel is scaled by the wear tint, so painted copper darkens with the
            // hull. For example, paint red 200 with r = 215 gives 200 * 215 / 255 = 168.
            int cr = (paint >> 16 & 255) * r / 255;
            int cg = (paint >> 8 & 255) * g / 255;
            int cb = (paint & 255) * b / 255;
            model.renderCopper(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(PAINT_TEXTURE)), packedLight,
                OverlayTexture.NO_OVERLAY, FastColor.ARGB32.color(255, cr, cg, cb));
        }
        if (submarine.isCritical()) {
            // The translucent type lets the crack overlay blend over the shell. It is drawn in
            // plain white, so wear does not tint it.
            model.renderCracks(poseStack, buffer.getBuffer(RenderType.entityTranslucent(CRACK_TEXTURE)),
                packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        }
        // A critical hull makes the lamps flicker off every few ticks.
        boolean lampStrobe = submarine.isCritical() && (submarine.tickCount / 3) % 5 == 0;
        // Lamps are off while tickCount / 3 % 5 == 0, which is ticks 0-2 of every 15. 0x00F000F0
        // is full sky and block light. A flash overrides both the strobe and a switched-off lamp.
        int lampLight = (submarine.getFlashTicks() > 0
            || (submarine.isLightOn() && !lampStrobe))
            ? 0x00F000F0 : packedLight;
        int lampColor;
        if (submarine.getFlashTicks() > 0) {
            // -1 is opaque white, so a flashing lamp shows the texture's own colours.
            lampColor = -1;
        } else if (!submarine.isLightOn() || lampStrobe) {
            lampColor = 0xFF5A5040; // unlit lamp
        } else {
            // Full alpha is ORed in, so getLampColour is used as plain 24-bit RGB.
            lampColor = (255 << 24) | submarine.getLampColour();
        }
        model.renderLamps(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), lampLight,
            OverlayTexture.NO_OVERLAY, lampColor);
        // Popped before the plates and chain, which build their own transforms from the entity
        // origin.
        poseStack.popPose();

        renderNamePlates(submarine, yaw, poseStack, buffer, packedLight);
        renderWinchChain(submarine, partialTick, poseStack, buffer);
        // super.render would draw the name tag, but shouldShowName returns false.
        super.render(submarine, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * The winch chain: chain blocks stacked from the top of the hull up to the hook at Y=155,
     * the last one squashed to the remaining fraction so it ends exactly at the hook.
     */
    private void renderWinchChain(Submarine submarine, float partialTick, PoseStack poseStack,
                                  MultiBufferSource buffer) {
        if (!ModDimensions.isBloodOcean(submarine.level())) return;
        byte t = submarine.getTravel();
        // Shown in the winch travel modes or while docked at a station.
        if (t != Submarine.TRAVEL_DESCEND && t != Submarine.TRAVEL_ASCEND
            && !Station.isDocked(submarine.position())) return;
        double subY = Mth.lerp(partialTick, submarine.yo, submarine.getY());
        // If the hook is at or below this point, nothing is drawn.
        double top = subY + 2.75D; // top of the hull
        double hook = 155.0D;
        if (hook <= top) return;
        BlockState chain = Blocks.CHAIN.defaultBlockState();
        // One light value for the whole chain, sampled just below the hook.
        int light = LevelRenderer.getLightColor(submarine.level(),
            BlockPos.containing(submarine.getX(), hook - 1.0D, submarine.getZ()));
        // The pose stack sits at the interpolated entity position, hence top - subY. The -0.5
        // offsets centre a block model (0..1) on the hull.
        poseStack.pushPose();
        // Centre the block on the submarine and start at the top of the hull.
        poseStack.translate(-0.5D, top - subY, -0.5D);
        for (double y = top; y < hook; y += 1.0D) {
            // Every block is full height except the last one. For example, with top = 150.25 the
            // blocks start at 150.25 through 154.25, and the last is scaled to 0.75.
            float stretch = (float) Math.min(1.0D, hook - y);
            poseStack.pushPose();
            poseStack.scale(1.0F, stretch, 1.0F);
            blocks.renderSingleBlock(chain, poseStack, buffer, light, OverlayTexture.NO_OVERLAY);
            poseStack.popPose();
            poseStack.translate(0.0D, 1.0D, 0.0D);
        }
        poseStack.popPose();
    }

    /**
     * Name plates on both outer hull sides, showing the submarine's custom name.
     */
    private void renderNamePlates(Submarine submarine, float yaw, PoseStack poseStack,
                                  MultiBufferSource buffer, int packedLight) {
        if (!submarine.hasCustomName()) return;
        Font font = Minecraft.getInstance().font;
        Component name = submarine.getCustomName().copy()
            .withStyle(ChatFormatting.BOLD);
        // The minimum of 1 avoids dividing by zero for an empty name. For example, a 90-pixel name
        // gives 0.5625 / 90 = 0.00625. Names under 18 pixels wide hit the 1/32 cap.
        int w = Math.max(1, font.width(name));
        // Fit the name into 9/16 of a block, but never larger than 1/32 per text pixel.
        float scale = Math.min(9.0F / 16.0F / w, 1.0F / 32.0F);
        double y = 1.03225D;
        double setback = -2.0D / 32.0D;
        for (int side : new int[] { 1, -1 }) {
            poseStack.pushPose();
            // The yaw is applied again here because the hull's pose was already popped.
            poseStack.mulPose(Axis.YP.rotationDegrees(180 - yaw));
            // side 1 is about 1.04 blocks to -X, and side -1 the same distance to +X, before the
            // turn toward each side.
            poseStack.translate((-side * 16.6D) / 16.0D, y, setback);
            poseStack.mulPose(Axis.YP.rotationDegrees(side > 0 ? -90 : 90));
            // Y is negated because the font draws Y-down.
            poseStack.scale(scale, -scale, scale);
            // -w / 2 centres the text horizontally. POLYGON_OFFSET keeps the text from z-fighting
            // with the hull surface. Full-bright light keeps the plates readable in the dark.
            font.drawInBatch(name, -w / 2.0F, -4.0F, -1, false, poseStack.last().pose(),
                buffer, Font.DisplayMode.POLYGON_OFFSET, 0, 0x00F000F0);
            poseStack.popPose();
        }
    }

    @Override
    protected boolean shouldShowName(Submarine submarine) {
        // The name is drawn on the hull sides instead (see renderNamePlates).
        return false;
    }

    @Override
    public ResourceLocation getTextureLocation(Submarine submarine) {
        return TEXTURE;
    }

}
