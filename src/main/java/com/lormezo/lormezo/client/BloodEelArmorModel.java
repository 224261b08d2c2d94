package com.lormezo.lormezo.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Procedural armor for the "blood_eel" set. Geometry is added onto the vanilla
 * HumanoidModel part meshes (inflated so it wraps the wearer), so the armor
 * animates with the wearer's limbs.
 */
public final class BloodEelArmorModel {

    /**
     * OUTER and INNER share one model location and differ only by layer name. bakeLayer in forSlot
     * looks each one up, so each needs its own layer definition registered under it.
     */
    public static final ModelLayerLocation OUTER =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("lormezo", "blood_eel_armor"), "outer");
    public static final ModelLayerLocation INNER =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("lormezo", "blood_eel_armor"), "inner");

    // Texture atlas regions (128x64).
    private static final int[] TOOTH = {64, 0};   // jaw fangs
    private static final int[] FIN   = {96, 0};   // barb fins
    private static final int[] HIDE  = {64, 16};  // mail / hide panels
    private static final int[] BONE  = {64, 32};  // crest + pauldron spikes

    private static HumanoidModel<LivingEntity> outer;
    private static HumanoidModel<LivingEntity> inner;

    private BloodEelArmorModel() {}

    /**
     * Both models are baked together on the first call and then reused. The caller needs a running
     * client whose entity models are loaded. LEGS gets the inner model and every other slot gets
     * the outer one.
     */
    public static HumanoidModel<LivingEntity> forSlot(EquipmentSlot slot) {
        if (outer == null) {
            outer = new HumanoidModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(OUTER));
            inner = new HumanoidModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(INNER));
        }
        return slot == EquipmentSlot.LEGS ? inner : outer;
    }

    /**
     * tex holds the {u, v} texture offset. Each call builds a fresh single-box list, and the box
     * has no deformation of its own.
     */
    private static CubeListBuilder box(int[] tex, float x, float y, float z, float sx, float sy, float sz) {
        return CubeListBuilder.create().texOffs(tex[0], tex[1]).addBox(x, y, z, sx, sy, sz);
    }

    // ------------------------------------------------------------------ OUTER

    public static LayerDefinition createOuter() {
        // The inflation applies only to the base humanoid parts from createMesh, not to the eel
        // boxes added below. The outer layer uses 1.0 against the inner layer's 0.5, so the leg
        // layer sits inside the outer one.
        final CubeDeformation WORN = new CubeDeformation(1.0F);
        MeshDefinition mesh = HumanoidModel.createMesh(WORN, 0.0F);
        PartDefinition root = mesh.getRoot();

        // --- HEAD: jaw crest, gill plates, cheek fangs ---------------
        PartDefinition head = root.getChild("head");
        // Low crest across the brow, then a row of spike teeth along it.
        head.addOrReplaceChild("eel_crest",
                box(HIDE, -5.0F, -9.6F, -5.6F, 10.0F, 1.6F, 2.4F), PartPose.ZERO);
        // With a step of 1.33, x runs from -4.0 to 3.98, so the seven teeth span the 10-wide crest
        // (-5 to 5).
        for (int i = 0; i < 7; i++) {
            float x = -4.0F + i * 1.33F;
            float len = (i % 2 == 0) ? 2.2F : 1.5F; // alternate tall / short points
            // addOrReplaceChild replaces a child with the same name, so every repeated piece needs
            // an index suffix.
            head.addOrReplaceChild("eel_crest_tooth" + i,
                    box(TOOTH, -0.35F, 0.0F, -0.35F, 0.7F, len, 0.7F),
                    PartPose.offsetAndRotation(x, -8.1F, -5.3F, -0.15F, 0.0F, 0.0F));
        }
        // Low-profile dorsal fin + spikes running along the top of the head.
        head.addOrReplaceChild("eel_dorsal_fin",
                box(FIN, -0.5F, -3.0F, -4.0F, 1.0F, 3.0F, 9.0F),
                PartPose.offsetAndRotation(0.0F, -9.0F, 0.0F, 0.12F, 0.0F, 0.0F));
        // Each spike moves 3 back and 0.35 down: z is -2.5, 0.5, 3.5 and y is -11.6, -11.25,
        // -10.9.
        for (int i = 0; i < 3; i++) {
            head.addOrReplaceChild("eel_dorsal_spike" + i,
                    box(BONE, -0.4F, -1.8F, -0.4F, 0.8F, 1.8F, 0.8F),
                    PartPose.offsetAndRotation(0.0F, -11.6F + i * 0.35F, -2.5F + i * 3.0F, 0.35F, 0.0F, 0.0F));
        }
        // Gill plates on both sides of the head.
        for (int side = -1; side <= 1; side += 2) {
            // side is only -1 or 1, giving the names "eel_gill-1" and "eel_gill1". Multiplying
            // offset and yaw by side mirrors the pair.
            head.addOrReplaceChild("eel_gill" + side,
                    box(FIN, -0.25F, -2.0F, -2.0F, 0.5F, 4.0F, 4.0F),
                    PartPose.offsetAndRotation(side * 5.3F, -4.0F, 1.5F, 0.0F, side * 0.35F, 0.0F));
        }
        for (int side = -1; side <= 1; side += 2) {
            head.addOrReplaceChild("eel_cheek" + side,
                    box(BONE, -0.5F, -1.0F, -2.0F, 1.0F, 2.0F, 4.0F),
                    PartPose.offsetAndRotation(side * 4.9F, -0.8F, -3.2F, 0.0F, 0.0F, 0.0F));
            for (int t = 0; t < 2; t++) { // two fangs per cheek
                // Cheek fangs sit at z -4.6 and -3.2, in front of each cheek plate.
                head.addOrReplaceChild("eel_cheek_tooth" + side + "_" + t,
                        box(TOOTH, -0.3F, -1.4F, -0.3F, 0.6F, 1.4F, 0.6F),
                        PartPose.offsetAndRotation(side * 4.9F, -1.8F, -4.6F + t * 1.4F, 0.0F, 0.0F, 0.0F));
            }
        }

        // --- BODY torso plates: three rib bands + spine spikes.
        PartDefinition body = root.getChild("body");
        // The ribs land at y 2, 5 and 8 down the torso front.
        for (int i = 0; i < 3; i++) {
            body.addOrReplaceChild("eel_rib" + i,
                    box(HIDE, -4.6F, 0.0F, -0.3F, 9.2F, 1.0F, 0.6F),
                    PartPose.offsetAndRotation(0.0F, 2.0F + i * 3.0F, -3.3F, 0.0F, 0.0F, 0.0F));
        }
        // Spine fin ridging the back of the torso.
        body.addOrReplaceChild("eel_spine_fin",
                box(FIN, -0.5F, 0.0F, 0.0F, 1.0F, 11.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, 0.5F, 3.0F, 0.0F, 0.0F, 0.0F));
        for (int i = 0; i < 4; i++) {
            // The spikes run down the back at y 1.5, 4.3, 7.1 and 9.9.
            body.addOrReplaceChild("eel_spine_spike" + i,
                    box(BONE, -0.4F, -0.4F, 0.0F, 0.8F, 0.8F, 1.6F),
                    PartPose.offsetAndRotation(0.0F, 1.5F + i * 2.8F, 4.8F, -0.5F, 0.0F, 0.0F));
        }

        // --- ARMS: pauldrons with a central ridge + tooth trim.
        for (int side = -1; side <= 1; side += 2) {
            // side -1 maps to right_arm, the part on negative x. Child names repeat across the
            // arms, which is fine because the parents differ.
            PartDefinition arm = root.getChild(side < 0 ? "right_arm" : "left_arm");
            // The pauldron spans x -4.4 to 1.0 on the right arm and -1.0 to 4.4 on the left, in
            // each arm's local space.
            float x0 = (side < 0) ? -4.4F : -1.0F; // hug the mesh-local arm block
            arm.addOrReplaceChild("eel_pauldron",
                    box(HIDE, x0, -3.4F, -3.3F, 5.4F, 2.2F, 6.6F),
                    PartPose.ZERO);
            // Raised central ridge high on the shoulder.
            arm.addOrReplaceChild("eel_pauldron_ridge",
                    box(BONE, (side < 0) ? -3.6F : -0.2F, -4.4F, -2.5F, 3.8F, 1.0F, 5.0F),
                    PartPose.ZERO);
            // Tooth trim along the shoulder edge.
            float edge = (side < 0) ? -4.1F : 4.1F;
            for (int t = 0; t < 4; t++) {
                // The teeth sit at z -2.4, -0.8, 0.8 and 2.4. Roll times side tilts both rows
                // outward.
                arm.addOrReplaceChild("eel_pauldron_tooth" + t,
                        box(TOOTH, -0.3F, 0.0F, -0.3F, 0.6F, 1.6F, 0.6F),
                        PartPose.offsetAndRotation(edge, -1.3F, -2.4F + t * 1.6F, 0.0F, 0.0F, side * 0.25F));
            }
        }

        // --- LEGS: toe fang + ankle fins.
        for (int side = -1; side <= 1; side += 2) {
            PartDefinition leg = root.getChild(side < 0 ? "right_leg" : "left_leg");
            // Fang angled down-forward off the boot toe.
            leg.addOrReplaceChild("eel_toe_fang",
                    box(TOOTH, -0.6F, 0.0F, -2.2F, 1.2F, 1.0F, 2.2F),
                    PartPose.offsetAndRotation(0.0F, 10.6F, -3.0F, 0.25F, 0.0F, 0.0F));
            // Fin at the ankle, turned a touch outward.
            leg.addOrReplaceChild("eel_ankle_fin",
                    box(FIN, -0.25F, -2.0F, -1.5F, 0.5F, 3.0F, 3.0F),
                    PartPose.offsetAndRotation(side * 3.2F, 9.0F, 0.5F, 0.0F, side * 0.30F, 0.0F));
        }

        // The 128x64 size must match the atlas that every texOffs above assumes.
        return LayerDefinition.create(mesh, 128, 64);
    }

    // ------------------------------------------------------------------ INNER

    public static LayerDefinition createInner() {
        final CubeDeformation WORN = new CubeDeformation(0.5F);
        MeshDefinition mesh = HumanoidModel.createMesh(WORN, 0.0F);
        PartDefinition root = mesh.getRoot();

        PartDefinition body = root.getChild("body");
        // Belt ringing the waist.
        body.addOrReplaceChild("eel_belt",
                box(HIDE, -4.6F, 0.0F, -2.6F, 9.2F, 1.6F, 5.2F),
                PartPose.offsetAndRotation(0.0F, 10.4F, 0.0F, 0.0F, 0.0F, 0.0F));
        body.addOrReplaceChild("eel_buckle",
                box(TOOTH, -1.0F, -0.4F, -0.4F, 2.0F, 2.4F, 0.8F),
                PartPose.offsetAndRotation(0.0F, 10.4F, -2.8F, 0.0F, 0.0F, 0.0F));

        for (int side = -1; side <= 1; side += 2) {
            PartDefinition leg = root.getChild(side < 0 ? "right_leg" : "left_leg");
            // Small fins trailing down each thigh.
            leg.addOrReplaceChild("eel_thigh_fin",
                    box(FIN, -0.25F, 0.0F, -1.5F, 0.5F, 6.0F, 3.5F),
                    PartPose.offsetAndRotation(side * 2.75F, 1.0F, 0.0F, 0.0F, 0.0F, side * -0.15F));
            // Knee pad guarding the front of the knee.
            leg.addOrReplaceChild("eel_knee",
                    box(BONE, -1.5F, -1.0F, -0.5F, 3.0F, 2.0F, 1.0F),
                    PartPose.offsetAndRotation(0.0F, 6.0F, -2.6F, 0.0F, 0.0F, 0.0F));
        }

        return LayerDefinition.create(mesh, 128, 64);
    }
}
