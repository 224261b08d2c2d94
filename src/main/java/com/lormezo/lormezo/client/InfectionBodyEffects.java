package com.lormezo.lormezo.client;

import com.lormezo.lormezo.infection.Infection;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Visible consequences of sickness. The model body parts themselves are reused
 * as overlay panels: the same shape UV-maps any texture over the real skin.
 * Third person gets wash + veins and tumours on every body part through a
 * render layer; the first-person arm gets the same on the arm being drawn.
 */
public final class InfectionBodyEffects {
    private InfectionBodyEffects() {}

    private static final ResourceLocation VEINS =
            ResourceLocation.fromNamespaceAndPath("lormezo", "textures/entity/infection_veins.png");
    private static final ResourceLocation WASH =
            ResourceLocation.fromNamespaceAndPath("lormezo", "textures/entity/infection_wash.png");

    public static void register(IEventBus modBus) {
        modBus.addListener(InfectionBodyEffects::addLayers);
        NeoForge.EVENT_BUS.addListener(InfectionBodyEffects::onRenderArm);
    }

    /** The local player uses the client's own level; other players use the
     *  level known for their entity id, 0 if none. */
    private static float levelOf(AbstractClientPlayer player) {
        return player == Minecraft.getInstance().player
                ? Infection.clientLevel
                : Infection.clientOthers.getOrDefault(player.getId(), 0.0F);
    }

    /** Below the baseline: healthy. Symptoms grow up to the exposed level,
     *  from which the wash turns red. */
    private static final float SYMPTOM_BASELINE = 25.0F;
    /**
     * The range is 55, so level 52.5 gives a symptom value of 0.5.
     */
    private static final float SYMPTOM_RANGE = 80.0F - SYMPTOM_BASELINE;
    private static final float EXPOSED = 80.0F;

    /** How sick: 0 = looks fine, 1 = unmistakably ill. */
    private static float symptoms(float level) {
        return Mth.clamp((level - SYMPTOM_BASELINE) / SYMPTOM_RANGE, 0.0F, 1.0F);
    }

    /** Pallor and veins over the given parts; nothing at all while the body
     *  shows no symptoms. */
    private static void renderOver(
            float level, PoseStack pose, MultiBufferSource buffers, int light,
            ModelPart... parts) {
        float symptom = symptoms(level);
        if (symptom <= 0.0F) {
            return;
        }
        // From the exposed level on, the pale wash shifts towards red.
        float exposed = level >= EXPOSED
                ? 0.4F + 0.6F * Mth.clamp((level - EXPOSED) / 20.0F, 0.0F, 1.0F)
                : 0.0F;
        // At exposed = 1 the colour is (175, 30, 38). Below the exposed level it is the lerp's
        // starting colour (235, 228, 228).
        int washRgb = exposed > 0.0F
                ? (int) Mth.lerp(exposed, 235, 175) << 16
                        | (int) Mth.lerp(exposed, 228, 30) << 8
                        | (int) Mth.lerp(exposed, 228, 38)
                : 0xEBE4E4;
        // Pallor spreads with symptoms; the red adds on from the exposed stage.
        int washAlpha = (int) (70.0F * symptom + 75.0F * exposed);
        int wash = washAlpha << 24 | washRgb;
        // Vein alpha runs from 51 just above the baseline to 255 at full symptoms. White tint
        // leaves the texture's own colours.
        int veins = (int) (255.0F * (0.2F + 0.8F * symptom)) << 24 | 0x00FFFFFF;
        for (ModelPart part : parts) {
            // The wash goes down first so the veins blend on top of it.
            part.render(pose, buffers.getBuffer(RenderType.entityTranslucent(WASH)),
                    light, OverlayTexture.NO_OVERLAY, wash);
            part.render(pose, buffers.getBuffer(RenderType.entityTranslucent(VEINS)),
                    light, OverlayTexture.NO_OVERLAY, veins);
        }
    }

    private static final ResourceLocation TUMOUR =
            ResourceLocation.fromNamespaceAndPath("lormezo", "textures/entity/infection_tumour.png");
    private static final String[] PARTS = {
        "head", "body", "right_arm", "left_arm", "right_leg", "left_leg"
    };
    private static final int TUMOURS = 64;
    private static ModelPart tumourRoot;

    /** Tumours start at the baseline and are all shown at level 100. */
    private static final float SPREAD_BASELINE = 25.0F;
    /**
     * All 64 tumours show once the level reaches Infection.MAX.
     */
    private static final float SPREAD_RANGE = Infection.MAX - SPREAD_BASELINE;

    private static ModelPart tumours() {
        if (tumourRoot == null) {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.getRoot();
            // Box extents (min x, y, z, max x, y, z) of each body part.
            float[][] boxes = {
                {-4, -8, -4, 4, 0, 4},   // head
                {-4, 0, -2, 4, 12, 2},   // body
                {-3, -2, -2, 1, 10, 2},  // right arm
                {-1, -2, -2, 3, 10, 2},  // left arm
                {-2, 0, -2, 2, 12, 2},   // right leg
                {-2, 0, -2, 2, 12, 2},   // left leg
            };
            PartDefinition[] defs = new PartDefinition[PARTS.length];
            for (int i = 0; i < PARTS.length; i++) {
                defs[i] = root.addOrReplaceChild(PARTS[i], CubeListBuilder.create(), PartPose.ZERO);
            }
            // Fixed seed: every player grows the same tumours in the same order.
            Random rng = new Random(13L);
            // Body carries most.
            int[] weights = {5, 16, 10, 10, 11, 11};
            int total = 0;
            for (int w : weights) {
                total += w;
            }
            for (int t = 0; t < TUMOURS; t++) {
                int part = 0;
                // Weighted pick over the six parts, whose weights total 63. For example, a draw of
                // 7 passes the head (weight 5), leaves 2, and stops on the body.
                for (int pick = rng.nextInt(total), w; pick >= (w = weights[part]); pick -= w) {
                    part++;
                }
                float[] b = boxes[part];
                int face;
                // The rejected faces are where the head meets the neck and where the body and
                // limbs meet their neighbours, so no growth sits in a joint.
                do {
                    face = rng.nextInt(6); // -x +x -y +y -z +z
                } while (part == 0 && (face == 4 || face == 3)  // head: not on -z or +y
                        || part != 0 && face == 2   // other parts: not on -y
                        || part != 0 && face == 3); // ...nor on +y
                // Each position is kept at least 1 unit inside the box edges, so a tumour is never
                // centred on an edge. For the head, x runs from -3 to 3.
                float x = b[0] + 1 + rng.nextFloat() * (b[3] - b[0] - 2);
                float y = b[1] + 1 + rng.nextFloat() * (b[4] - b[1] - 2);
                float z = b[2] + 1 + rng.nextFloat() * (b[5] - b[2] - 2);
                // One coordinate is then snapped onto the chosen face, so the tumour sits on the
                // surface.
                switch (face) {
                    case 0 -> x = b[0];
                    case 1 -> x = b[3];
                    case 2 -> y = b[1];
                    case 3 -> y = b[4];
                    case 4 -> z = b[2];
                    default -> z = b[5];
                }
                if (part == 0 && face != 2) {
                    // Head tumours are held to the top two units of the -8..0 box. Face 2 is
                    // already at y = -8.
                    y = Math.min(y, -6); // keep head tumours at y <= -6
                }
                // Later tumours are larger; each gets a smaller bud beside it.
                float s0 = 0.8F + 1.6F * t / TUMOURS + rng.nextFloat() * 0.9F;
                float b1 = s0 * 0.55F;
                float bx = (rng.nextFloat() - 0.5F) * s0;
                float by = (rng.nextFloat() - 0.5F) * s0;
                float bz = (rng.nextFloat() - 0.5F) * s0;
                // The "t" + index naming is what renderTumours looks up to show the first N
                // tumours. Each index lives under exactly one part.
                defs[part].addOrReplaceChild("t" + t,
                        CubeListBuilder.create()
                                .texOffs(rng.nextInt(40), rng.nextInt(40))
                                .addBox(-s0 / 2, -s0 / 2, -s0 / 2, s0, s0, s0)
                                .texOffs(rng.nextInt(40), rng.nextInt(40))
                                .addBox(bx - b1 / 2, by - b1 / 2, bz - b1 / 2, b1, b1, b1),
                        PartPose.offsetAndRotation(x, y, z,
                                rng.nextFloat() * 0.8F, rng.nextFloat() * 0.8F, rng.nextFloat() * 0.8F));
            }
            // The mesh is built and baked once, then cached for all later frames. Texture offsets
            // below 40 keep each small box's UV strip inside the 64x64 sheet.
            tumourRoot = LayerDefinition.create(mesh, 64, 64).bakeRoot();
        }
        return tumourRoot;
    }

    /** The growths, posed like the model parts they sit on; cutout so the
     *  tumour texture's transparent texels leave the skin visible. */
    private static void renderTumours(
            float level, PoseStack pose, MultiBufferSource buffers, int light,
            PlayerModel<?> model, String... names) {
        float symptom = Mth.clamp((level - SPREAD_BASELINE) / SPREAD_RANGE, 0.0F, 1.0F);
        if (symptom <= 0.0F) {
            return;
        }
        // At least one tumour as soon as the baseline is passed.
        int shown = Math.max(1, Math.round(TUMOURS * (float) Math.pow(symptom, 1.3)));
        ModelPart root = tumours();
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityCutoutNoCull(TUMOUR));
        for (String name : names) {
            // Names passed in must match children built from PARTS, or getChild finds nothing.
            ModelPart target = root.getChild(name);
            ModelPart source = switch (name) {
                case "head" -> model.head;
                case "body" -> model.body;
                case "right_arm" -> model.rightArm;
                case "left_arm" -> model.leftArm;
                case "right_leg" -> model.rightLeg;
                default -> model.leftLeg;
            };
            // Copying the animated part's pose makes the growths follow limbs. Copying visibility
            // hides them with a hidden part.
            target.copyFrom(source);
            target.visible = source.visible;
            // Only the first tumours, in creation order, are shown.
            for (int t = 0; t < TUMOURS; t++) {
                if (target.hasChild("t" + t)) {
                    target.getChild("t" + t).visible = t < shown;
                }
            }
            target.render(pose, buffer, light, OverlayTexture.NO_OVERLAY);
        }
    }

    /** Set while the arm is redrawn from onRenderArm, so the event it fires
     *  again is passed through. */
    private static boolean drawingArm;

    private static void onRenderArm(RenderArmEvent event) {
        AbstractClientPlayer player = event.getPlayer();
        if (player != Minecraft.getInstance().player) {
            return; // other players' bodies are the layer's business
        }
        if (symptoms(Infection.clientLevel) <= 0.0F) {
            return; // no symptoms: stock arm
        }
        if (!(Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(player)
                instanceof PlayerRenderer renderer)) {
            return; // unknown renderer type: stock arm
        }
        if (drawingArm) {
            return; // our own redraw: let it draw the stock arm
        }
        // Cancelling first stops the stock arm being drawn a second time under the overlay.
        event.setCanceled(true);
        PlayerModel<AbstractClientPlayer> model = renderer.getModel();
        drawingArm = true;
        try {
            if (event.getArm() == HumanoidArm.RIGHT) {
                // This redraw fires RenderArmEvent again, which drawingArm lets through. It also
                // poses the arm that the overlays reuse below.
                renderer.renderRightHand(event.getPoseStack(), event.getMultiBufferSource(),
                        event.getPackedLight(), player);
            } else {
                renderer.renderLeftHand(event.getPoseStack(), event.getMultiBufferSource(),
                        event.getPackedLight(), player);
            }
        } finally {
            // Resetting in finally keeps a failed redraw from leaving the flag set, which would
            // let every later arm through without overlays.
            drawingArm = false;
        }
        // Drawn after the arm so the overlays sit over the skin.
        renderOver(Infection.clientLevel, event.getPoseStack(), event.getMultiBufferSource(),
                event.getPackedLight(),
                event.getArm() == HumanoidArm.RIGHT ? model.rightArm : model.leftArm);
        renderTumours(Infection.clientLevel, event.getPoseStack(), event.getMultiBufferSource(),
                event.getPackedLight(), model,
                event.getArm() == HumanoidArm.RIGHT ? "right_arm" : "left_arm");
    }

    private static void addLayers(EntityRenderersEvent.AddLayers event) {
        for (PlayerSkin.Model skin : event.getSkins()) {
            if (event.getSkin(skin) instanceof PlayerRenderer renderer) {
                // Every skin model's renderer gets the layer, so both arm widths are covered.
                renderer.addLayer(new Layer(renderer));
            }
        }
    }

    private static final class Layer
            extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
        Layer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
            super(parent);
        }

        @Override
        public void render(
                PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                float limbSwing, float limbSwingAmount, float partialTick,
                float ageInTicks, float netHeadYaw, float headPitch) {
            float level = levelOf(player);
            // A level of 0 or less skips the work. Levels up to the baseline also draw nothing,
            // because renderOver and renderTumours return early.
            if (player.isInvisible() || level <= 0.0F) {
                return; // invisible or healthy: nothing to draw
            }
            PlayerModel<AbstractClientPlayer> model = getParentModel();
            InfectionBodyEffects.renderOver(level, pose, buffers, light, model.head, model.body,
                    model.rightArm, model.leftArm, model.rightLeg, model.leftLeg);
            InfectionBodyEffects.renderTumours(level, pose, buffers, light, model, PARTS);
        }
    }
}
