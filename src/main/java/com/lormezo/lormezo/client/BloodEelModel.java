/*
 * Builds and poses a long segmented creature model for the Minecraft client. createBodyLayer
 * defines the part tree: a head with upper and lower jaw parts, five body segments each parented
 * to the one before, and a two-piece tail. Helper methods then add generated teeth, rings, spines,
 * lumps, limbs and tendrils, placing them from body coordinates into each segment's local space.
 * The constructor walks that same tree by part name to cache the parts it animates, so names on
 * both sides must stay in step. Each frame, setupAnim resets every part, plays the entity's
 * keyframe clips, then adds head look, turn bending, a growl, tendril sway and a body wave on top.
 */
package com.lormezo.lormezo.client;

import com.lormezo.lormezo.entity.BloodEel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Keyframe clips from BloodEelAnimations are applied through HierarchicalModel.animate, which
 * finds the parts they drive by name under root(), so clip bone names must match the names created
 * in createBodyLayer.
 */
public class BloodEelModel extends HierarchicalModel<BloodEel> {

    /**
     * Layer key with namespace lormezo, path blood_eel and layer name main. The constructor looks
     * parts up by the names createBodyLayer gives them, so the root it receives must be baked from
     * that definition.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("lormezo", "blood_eel"), "main");

    /**
     * The bloodeel part, parent of both the head and the body; setupAnim rolls it on x during
     * turns, which tilts head, body and tail together.
     */
    private final ModelPart eel;


    /**
     * Front tail piece, a child of the last segment, so its turn yaw adds to the sway already
     * carried by every segment before it.
     */
    private final ModelPart tail;
    /**
     * Rear tail piece, a child of tail, so its own turn yaw stacks on the tail's and the end bends
     * the most.
     */
    private final ModelPart lowertail;


    /**
     * Part tree passed to the constructor; returned by root() and reset in full at the start of
     * every setupAnim.
     */
    private final ModelPart root;
    /**
     * The headtwo part, which holds both jaws; it takes the look direction, the turn lead and the
     * growl shake.
     */
    private final ModelPart head;
    /**
     * The five body segments, front to back. Each is a child of the one before, so a yaw on
     * segs[i] also carries every later segment and the tail. The turn and wave loops start at
     * index 1, so only the joints from the second segment back bend.
     */
    private final ModelPart[] segs;
    /**
     * Upper jaw part (h_head), rotated on z by the growl; assigned once in the constructor.
     */
    private ModelPart upperJaw;
    /**
     * Lower jaw part (h_jaw), rotated on z by the growl against the upper jaw, with the larger
     * swing.
     */
    private ModelPart lowerJaw;
    /**
     * One entry per tendril found in the tree, each a five-part array: stem, tip, branch 0 off the
     * stem, then branches 1 and 2 off the tip. Branch end pieces are not kept, so they only follow
     * their branch. Entry order sets each tendril's sway phase.
     */
    private final ModelPart[][] tendrils;



    /**
     * Caches parts by name from the tree that createBodyLayer builds; a part renamed there has to
     * be renamed here too.
     */
    public BloodEelModel(ModelPart root) {
        this.root = root;

        // headtwo sits directly under bloodeel beside body, not under any segment, so the segment
        // sway does not move it.
        this.head = root.getChild("bloodeel").getChild("headtwo");
        this.eel = root.getChild("bloodeel");

        // Fixed at five to match seg0 through seg4; a longer array would ask for a seg5 child,
        // which is never created.
        this.segs = new ModelPart[5];
        ModelPart seg = this.eel.getChild("body").getChild("seg0");
        for (int i = 0; i < this.segs.length; i++) {
            this.segs[i] = seg;
            // seg moves one level deeper each pass, following the nesting of each segment under
            // the previous one; the guard skips the lookup after the last segment, since seg4 has
            // no seg5 child.
            if (i < this.segs.length - 1) seg = seg.getChild("seg" + (i + 1));
        }



        // Collects tendrils in side order l, r, b and, within a side, index order 0 to 4; this is
        // the order their sway phases follow.
        List<ModelPart[]> found = new ArrayList<>();
        for (String side : new String[]{"l", "r", "b"}) {
            // Five slots per side, but only l0 to l4, r0 to r4 and b0 to b3 are created, so b4
            // finds nothing and 14 entries result.
            for (int i = 0; i < 5; i++) {
                String name = "m_tendril_" + side + i;
                for (ModelPart s : this.segs) {
                    // Each tendril hangs off whichever segment covered its x in createBodyLayer,
                    // so every segment is searched and hasChild skips those without it. A name
                    // present on two segments would add two entries; each name is created only
                    // once.
                    if (!s.hasChild(name)) continue;
                    ModelPart stem = s.getChild(name);
                    // These names mirror tendril(): name_tip under the stem, name_0 under the
                    // stem, name_1 and name_2 under the tip.
                    ModelPart tip = stem.getChild(name + "_tip");
                    // Slot order matters: setupAnim drives slot 0 as the stem, slot 1 as the tip
                    // and slots 2 to 4 as the branches.
                    found.add(new ModelPart[]{
                            stem, tip,
                            stem.getChild(name + "_0"),
                            tip.getChild(name + "_1"),
                            tip.getChild(name + "_2")
                    });
                }
            }
        }
        // Converts the list once into a fixed array that setupAnim walks every frame.
        this.tendrils = found.toArray(new ModelPart[0][]);


        // h_head and h_jaw are children of headtwo, so head yaw and roll also carry both jaws.
        this.upperJaw = head.getChild("h_head");
        this.lowerJaw = head.getChild("h_jaw");



        // The tail hangs off the last segment and inherits all of the segment sway before its own
        // turn yaw is added.
        this.tail = this.segs[4].getChild("tail");
        this.lowertail = tail.getChild("lowertail");



    }

    /**
     * Defines the full part tree in model units, where +y points down as in all Minecraft models:
     * hand-placed cubes for the head, jaws, segments and tail, then generated parts from
     * addBodyFeatures. The constructor later finds the parts by the names used here.
     */
    public static LayerDefinition createBodyLayer() {


        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();


        // bloodeel shifts everything by (35, -17, 3); headtwo and body are both placed relative to
        // it.
        PartDefinition bloodeel = partdefinition.addOrReplaceChild("bloodeel", CubeListBuilder.create(), PartPose.offsetAndRotation(35.0F, -17.0F, 3.0F, 0.0F, 0.0F, 0.0F));

        // headtwo carries two boxes; the second is shrunk by 0.01 on every face where it meets the
        // first.
        PartDefinition headtwo = bloodeel.addOrReplaceChild("headtwo", CubeListBuilder.create().texOffs(123, 342).mirror(false).addBox(0.0F, -11.0F, -9.0F, 12.0F, 23.0F, 26.0F, new CubeDeformation(0.0F))
                .texOffs(204, 231).mirror(false).addBox(-3.0F, -14.0F, -12.0F, 3.0F, 29.0F, 32.0F, new CubeDeformation(-0.01F)), PartPose.offsetAndRotation(-48.0F, -5.0F, -4.0F, 0.0F, 0.0F, 0.0F));

        // Upper jaw h_head. Rotation belongs to a part, not to a single box, so each angled shape
        // below is a cube_r child with its own pose.
        PartDefinition h_head = headtwo.addOrReplaceChild("h_head", CubeListBuilder.create().texOffs(244, 133).mirror(false).addBox(-24.0F, -4.0F, -11.0F, 22.0F, 3.0F, 21.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(2.0F, -12.0F, 4.0F, 0.0F, 0.0F, 0.0F));

        PartDefinition cube_r1 = h_head.addOrReplaceChild("cube_r1", CubeListBuilder.create().texOffs(216, 292).mirror(false).addBox(-7.0F, -1.0F, -3.0F, 11.0F, 1.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-25.0F, 0.0F, -8.0F, 0.0F, 0.0F, -1.0036F));

        // cube_r2 to cube_r21 are identical 11 by 1 by 1 rods shrunk by 0.3, all with the same
        // roll, placed at nearly every unit step of z from -17 to 3, with small yaw changes and
        // separate texture cells.
        PartDefinition cube_r2 = h_head.addOrReplaceChild("cube_r2", CubeListBuilder.create().texOffs(248, 131).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, -17.0F, 0.0F, -0.0873F, -1.0036F));

        PartDefinition cube_r3 = h_head.addOrReplaceChild("cube_r3", CubeListBuilder.create().texOffs(272, 131).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, -16.0F, 0.0F, 0.0436F, -1.0036F));

        PartDefinition cube_r4 = h_head.addOrReplaceChild("cube_r4", CubeListBuilder.create().texOffs(108, 285).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, -14.0F, 0.0F, -0.0436F, -1.0036F));

        PartDefinition cube_r5 = h_head.addOrReplaceChild("cube_r5", CubeListBuilder.create().texOffs(108, 287).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, -15.0F, 0.0F, 0.0436F, -1.0036F));

        PartDefinition cube_r6 = h_head.addOrReplaceChild("cube_r6", CubeListBuilder.create().texOffs(108, 289).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, -13.0F, 0.0F, -0.0349F, -1.0036F));

        PartDefinition cube_r7 = h_head.addOrReplaceChild("cube_r7", CubeListBuilder.create().texOffs(296, 130).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, -12.0F, 0.0F, 0.0873F, -1.0036F));

        PartDefinition cube_r8 = h_head.addOrReplaceChild("cube_r8", CubeListBuilder.create().texOffs(298, 228).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, -11.0F, 0.0F, 0.0436F, -1.0036F));

        PartDefinition cube_r9 = h_head.addOrReplaceChild("cube_r9", CubeListBuilder.create().texOffs(288, 306).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, -10.0F, 0.0F, -0.0349F, -1.0036F));

        PartDefinition cube_r10 = h_head.addOrReplaceChild("cube_r10", CubeListBuilder.create().texOffs(306, 288).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, -9.0F, 0.0F, 0.0873F, -1.0036F));

        PartDefinition cube_r11 = h_head.addOrReplaceChild("cube_r11", CubeListBuilder.create().texOffs(306, 290).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, -8.0F, 0.0F, 0.1309F, -1.0036F));

        PartDefinition cube_r12 = h_head.addOrReplaceChild("cube_r12", CubeListBuilder.create().texOffs(306, 292).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, -6.0F, 0.0F, 0.0436F, -1.0036F));

        PartDefinition cube_r13 = h_head.addOrReplaceChild("cube_r13", CubeListBuilder.create().texOffs(306, 294).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, -5.0F, 0.0F, -0.0436F, -1.0036F));

        PartDefinition cube_r14 = h_head.addOrReplaceChild("cube_r14", CubeListBuilder.create().texOffs(306, 296).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, -4.0F, 0.0F, 0.0349F, -1.0036F));

        PartDefinition cube_r15 = h_head.addOrReplaceChild("cube_r15", CubeListBuilder.create().texOffs(306, 298).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, -3.0F, 0.0F, 0.0436F, -1.0036F));

        PartDefinition cube_r16 = h_head.addOrReplaceChild("cube_r16", CubeListBuilder.create().texOffs(306, 300).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, -2.0F, 0.0F, 0.0524F, -1.0036F));

        PartDefinition cube_r17 = h_head.addOrReplaceChild("cube_r17", CubeListBuilder.create().texOffs(306, 302).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, -1.0F, 0.0F, -0.0436F, -1.0036F));

        PartDefinition cube_r18 = h_head.addOrReplaceChild("cube_r18", CubeListBuilder.create().texOffs(306, 304).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, 0.0F, 0.0F, 0.0873F, -1.0036F));

        PartDefinition cube_r19 = h_head.addOrReplaceChild("cube_r19", CubeListBuilder.create().texOffs(0, 307).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, 1.0F, 0.0F, 0.0436F, -1.0036F));

        PartDefinition cube_r20 = h_head.addOrReplaceChild("cube_r20", CubeListBuilder.create().texOffs(24, 307).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, 2.0F, 0.0F, 0.0873F, -1.0036F));

        PartDefinition cube_r21 = h_head.addOrReplaceChild("cube_r21", CubeListBuilder.create().texOffs(48, 307).mirror(false).addBox(-7.0F, -1.5F, 6.0F, 11.0F, 1.0F, 1.0F, new CubeDeformation(-0.3F)), PartPose.offsetAndRotation(-27.0F, 4.0F, 3.0F, 0.0F, 0.0873F, -1.0036F));

        PartDefinition cube_r22 = h_head.addOrReplaceChild("cube_r22", CubeListBuilder.create().texOffs(108, 191).mirror(false).addBox(-3.0F, -1.0F, 2.0F, 7.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-25.0F, 0.0F, -3.0F, 0.0F, 0.0F, -1.0036F));

        PartDefinition cube_r23 = h_head.addOrReplaceChild("cube_r23", CubeListBuilder.create().texOffs(298, 193).mirror(false).addBox(-7.0F, -1.0F, -4.0F, 11.0F, 1.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-25.0F, 0.0F, 4.0F, 0.0F, 0.0F, -1.0036F));

        // cube_r24 and cube_r34 are matching plates tilted by the same angle in opposite
        // directions with mirrored z offsets, one on each side of the head.
        PartDefinition cube_r24 = h_head.addOrReplaceChild("cube_r24", CubeListBuilder.create().texOffs(244, 175).mirror(false).addBox(-10.0F, -1.0F, -10.0F, 19.0F, 2.0F, 16.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-14.0F, 6.0F, 13.0F, -1.1781F, 0.0F, 0.0F));

        // Nine thin rods, cube_r25 to cube_r33, stepping two units along x on the +z side, each
        // with its own small roll.
        PartDefinition cube_r25 = h_head.addOrReplaceChild("cube_r25", CubeListBuilder.create().texOffs(100, 243).mirror(false).addBox(-10.0F, -1.0F, -10.0F, 1.0F, 1.0F, 17.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-14.0F, 10.0F, 14.0F, -1.1781F, 0.0F, 0.0873F));

        PartDefinition cube_r26 = h_head.addOrReplaceChild("cube_r26", CubeListBuilder.create().texOffs(0, 285).mirror(false).addBox(-10.0F, -1.0F, -10.0F, 1.0F, 1.0F, 17.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-12.0F, 10.0F, 14.0F, -1.1781F, 0.0F, -0.0873F));

        PartDefinition cube_r27 = h_head.addOrReplaceChild("cube_r27", CubeListBuilder.create().texOffs(36, 285).mirror(false).addBox(-10.0F, -1.0F, -10.0F, 1.0F, 1.0F, 17.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-10.0F, 10.0F, 14.0F, -1.1781F, 0.0F, 0.0436F));

        PartDefinition cube_r28 = h_head.addOrReplaceChild("cube_r28", CubeListBuilder.create().texOffs(72, 285).mirror(false).addBox(-10.0F, -1.0F, -10.0F, 1.0F, 1.0F, 17.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-8.0F, 10.0F, 14.0F, -1.1781F, 0.0F, 0.1309F));

        PartDefinition cube_r29 = h_head.addOrReplaceChild("cube_r29", CubeListBuilder.create().texOffs(286, 112).mirror(false).addBox(-10.0F, -1.0F, -10.0F, 1.0F, 1.0F, 17.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-6.0F, 10.0F, 14.0F, -1.1781F, 0.0F, 0.0873F));

        PartDefinition cube_r30 = h_head.addOrReplaceChild("cube_r30", CubeListBuilder.create().texOffs(270, 288).mirror(false).addBox(-10.0F, -1.0F, -10.0F, 1.0F, 1.0F, 17.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-4.0F, 10.0F, 14.0F, -1.1781F, 0.0F, -0.1309F));

        PartDefinition cube_r31 = h_head.addOrReplaceChild("cube_r31", CubeListBuilder.create().texOffs(108, 292).mirror(false).addBox(-10.0F, -1.0F, -10.0F, 1.0F, 1.0F, 17.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-2.0F, 10.0F, 14.0F, -1.1781F, 0.0F, -0.0873F));

        PartDefinition cube_r32 = h_head.addOrReplaceChild("cube_r32", CubeListBuilder.create().texOffs(144, 292).mirror(false).addBox(-10.0F, -1.0F, -10.0F, 1.0F, 1.0F, 17.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(0.0F, 10.0F, 14.0F, -1.1781F, 0.0F, 0.0873F));

        PartDefinition cube_r33 = h_head.addOrReplaceChild("cube_r33", CubeListBuilder.create().texOffs(180, 292).mirror(false).addBox(-10.0F, -1.0F, -10.0F, 1.0F, 1.0F, 17.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(2.0F, 10.0F, 14.0F, -1.1781F, 0.0F, -0.1309F));

        PartDefinition cube_r34 = h_head.addOrReplaceChild("cube_r34", CubeListBuilder.create().texOffs(244, 157).mirror(false).addBox(-10.0F, -2.0F, -5.0F, 19.0F, 2.0F, 16.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-14.0F, 7.0F, -13.0F, 1.1781F, 0.0F, 0.0F));

        // The matching nine rods on the -z side, cube_r35 to cube_r43, again two units apart in x
        // with varied rolls.
        PartDefinition cube_r35 = h_head.addOrReplaceChild("cube_r35", CubeListBuilder.create().texOffs(248, 112).mirror(false).addBox(-10.0F, -2.0F, -7.0F, 1.0F, 1.0F, 18.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-14.0F, 10.0F, -14.0F, 1.1781F, 0.0F, 0.0436F));

        PartDefinition cube_r36 = h_head.addOrReplaceChild("cube_r36", CubeListBuilder.create().texOffs(260, 193).mirror(false).addBox(-10.0F, -2.0F, -7.0F, 1.0F, 1.0F, 18.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-12.0F, 10.0F, -14.0F, 1.1781F, 0.0F, 0.0873F));

        PartDefinition cube_r37 = h_head.addOrReplaceChild("cube_r37", CubeListBuilder.create().texOffs(260, 212).mirror(false).addBox(-10.0F, -2.0F, -7.0F, 1.0F, 1.0F, 18.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-10.0F, 10.0F, -14.0F, 1.1781F, 0.0F, -0.0873F));

        PartDefinition cube_r38 = h_head.addOrReplaceChild("cube_r38", CubeListBuilder.create().texOffs(0, 266).mirror(false).addBox(-10.0F, -2.0F, -7.0F, 1.0F, 1.0F, 18.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-8.0F, 10.0F, -14.0F, 1.1781F, 0.0F, 0.0873F));

        PartDefinition cube_r39 = h_head.addOrReplaceChild("cube_r39", CubeListBuilder.create().texOffs(38, 266).mirror(false).addBox(-10.0F, -2.0F, -7.0F, 1.0F, 1.0F, 18.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-6.0F, 10.0F, -14.0F, 1.1781F, 0.0F, -0.1745F));

        PartDefinition cube_r40 = h_head.addOrReplaceChild("cube_r40", CubeListBuilder.create().texOffs(76, 266).mirror(false).addBox(-10.0F, -2.0F, -7.0F, 1.0F, 1.0F, 18.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-4.0F, 10.0F, -14.0F, 1.1781F, 0.0F, -0.1309F));

        PartDefinition cube_r41 = h_head.addOrReplaceChild("cube_r41", CubeListBuilder.create().texOffs(270, 231).mirror(false).addBox(-10.0F, -2.0F, -7.0F, 1.0F, 1.0F, 18.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(0.0F, 10.0F, -14.0F, 1.1781F, 0.0F, -0.1309F));

        PartDefinition cube_r42 = h_head.addOrReplaceChild("cube_r42", CubeListBuilder.create().texOffs(270, 269).mirror(false).addBox(-10.0F, -2.0F, -7.0F, 1.0F, 1.0F, 18.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(2.0F, 10.0F, -14.0F, 1.1781F, 0.0F, 0.0873F));

        PartDefinition cube_r43 = h_head.addOrReplaceChild("cube_r43", CubeListBuilder.create().texOffs(270, 250).mirror(false).addBox(-10.0F, -2.0F, -7.0F, 1.0F, 1.0F, 18.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-2.0F, 10.0F, -14.0F, 1.1781F, 0.0F, 0.0436F));

        // h_jaw has no box of its own; its pose sets the resting slant and every shape under it is
        // a rotated cube_r child, so changing this part's zRot swings the whole lower jaw.
        PartDefinition h_jaw = headtwo.addOrReplaceChild("h_jaw", CubeListBuilder.create(), PartPose.offsetAndRotation(2.0F, 15.0F, 0.0F, -0.0873F, 0.0F, 0.0436F));

        // cube_r44 and cube_r80 are the two jaw sides, pitched opposite ways with mirrored yaw
        // about the jaw pivot.
        PartDefinition cube_r44 = h_jaw.addOrReplaceChild("cube_r44", CubeListBuilder.create().texOffs(248, 84).mirror(false).addBox(-15.0F, 0.0F, 8.0F, 24.0F, 4.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-12.0F, 0.0F, 0.0F, 0.3889F, 0.045F, -0.1687F));

        // cube_r45 to cube_r79 are thin spikes pitched by 1.9597 with the sign of their z offset,
        // so the spikes on the two sides mirror.
        PartDefinition cube_r45 = h_jaw.addOrReplaceChild("cube_r45", CubeListBuilder.create().texOffs(114, 265).mirror(false).addBox(-0.1942F, -0.1728F, -3.1008F, 1.0F, 1.0F, 8.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-26.0F, -3.0F, 8.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r46 = h_jaw.addOrReplaceChild("cube_r46", CubeListBuilder.create().texOffs(308, 270).mirror(false).addBox(-0.1942F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-26.0F, -3.0F, 9.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r47 = h_jaw.addOrReplaceChild("cube_r47", CubeListBuilder.create().texOffs(216, 307).mirror(false).addBox(-0.1942F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-26.0F, -3.0F, -6.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r48 = h_jaw.addOrReplaceChild("cube_r48", CubeListBuilder.create().texOffs(304, 308).mirror(false).addBox(-0.1942F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-26.0F, -3.0F, -7.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r49 = h_jaw.addOrReplaceChild("cube_r49", CubeListBuilder.create().texOffs(308, 238).mirror(false).addBox(-0.1942F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-26.0F, -3.0F, -8.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r50 = h_jaw.addOrReplaceChild("cube_r50", CubeListBuilder.create().texOffs(0, 309).mirror(false).addBox(-0.1942F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-26.0F, -3.0F, -9.0F, -1.9597F, 0.045F, -0.1687F));

        // cube_r51 to cube_r60 run along x near z -9 and cube_r71 to cube_r79 along x at z 17,
        // with their boxes pushed outward and a smaller 0.1 shrink than the rows at x -26.
        PartDefinition cube_r51 = h_jaw.addOrReplaceChild("cube_r51", CubeListBuilder.create().texOffs(200, 310).mirror(false).addBox(1.8058F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-10.0F, -7.0F, -9.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r52 = h_jaw.addOrReplaceChild("cube_r52", CubeListBuilder.create().texOffs(248, 310).mirror(false).addBox(1.8058F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-12.0F, -7.0F, -9.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r53 = h_jaw.addOrReplaceChild("cube_r53", CubeListBuilder.create().texOffs(264, 310).mirror(false).addBox(1.8058F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-14.0F, -8.0F, -9.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r54 = h_jaw.addOrReplaceChild("cube_r54", CubeListBuilder.create().texOffs(314, 157).mirror(false).addBox(1.8058F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-16.0F, -7.0F, -9.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r55 = h_jaw.addOrReplaceChild("cube_r55", CubeListBuilder.create().texOffs(314, 165).mirror(false).addBox(1.8058F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-18.0F, -6.0F, -9.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r56 = h_jaw.addOrReplaceChild("cube_r56", CubeListBuilder.create().texOffs(314, 173).mirror(false).addBox(1.8058F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-20.0F, -7.0F, -9.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r57 = h_jaw.addOrReplaceChild("cube_r57", CubeListBuilder.create().texOffs(314, 181).mirror(false).addBox(1.8058F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-22.0F, -5.0F, -9.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r58 = h_jaw.addOrReplaceChild("cube_r58", CubeListBuilder.create().texOffs(64, 315).mirror(false).addBox(1.8058F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-24.0F, -6.0F, -9.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r59 = h_jaw.addOrReplaceChild("cube_r59", CubeListBuilder.create().texOffs(80, 315).mirror(false).addBox(1.8058F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-26.0F, -7.0F, -9.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r60 = h_jaw.addOrReplaceChild("cube_r60", CubeListBuilder.create().texOffs(216, 315).mirror(false).addBox(1.8058F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-28.0F, -4.0F, -10.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r61 = h_jaw.addOrReplaceChild("cube_r61", CubeListBuilder.create().texOffs(308, 230).mirror(false).addBox(-0.1942F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-26.0F, -3.0F, -4.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r62 = h_jaw.addOrReplaceChild("cube_r62", CubeListBuilder.create().texOffs(288, 308).mirror(false).addBox(-0.1942F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-26.0F, -3.0F, -5.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r63 = h_jaw.addOrReplaceChild("cube_r63", CubeListBuilder.create().texOffs(232, 307).mirror(false).addBox(-0.1942F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-26.0F, -3.0F, -2.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r64 = h_jaw.addOrReplaceChild("cube_r64", CubeListBuilder.create().texOffs(308, 278).mirror(false).addBox(-0.1942F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-26.0F, -3.0F, -3.0F, -1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r65 = h_jaw.addOrReplaceChild("cube_r65", CubeListBuilder.create().texOffs(114, 274).mirror(false).addBox(-0.1942F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-26.0F, -3.0F, 10.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r66 = h_jaw.addOrReplaceChild("cube_r66", CubeListBuilder.create().texOffs(308, 262).mirror(false).addBox(-0.1942F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-26.0F, -3.0F, 11.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r67 = h_jaw.addOrReplaceChild("cube_r67", CubeListBuilder.create().texOffs(72, 307).mirror(false).addBox(-0.1942F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-26.0F, -3.0F, 12.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r68 = h_jaw.addOrReplaceChild("cube_r68", CubeListBuilder.create().texOffs(308, 254).mirror(false).addBox(-0.1942F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-26.0F, -3.0F, 13.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r69 = h_jaw.addOrReplaceChild("cube_r69", CubeListBuilder.create().texOffs(88, 307).mirror(false).addBox(-0.1942F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-26.0F, -3.0F, 14.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r70 = h_jaw.addOrReplaceChild("cube_r70", CubeListBuilder.create().texOffs(308, 246).mirror(false).addBox(-0.1942F, -0.1728F, -2.1008F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.2F)), PartPose.offsetAndRotation(-26.0F, -3.0F, 15.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r71 = h_jaw.addOrReplaceChild("cube_r71", CubeListBuilder.create().texOffs(16, 309).mirror(false).addBox(-0.1942F, -0.1728F, 1.8992F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-7.0F, -3.0F, 17.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r72 = h_jaw.addOrReplaceChild("cube_r72", CubeListBuilder.create().texOffs(32, 309).mirror(false).addBox(-0.1942F, -0.1728F, 1.8992F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-9.0F, -3.0F, 17.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r73 = h_jaw.addOrReplaceChild("cube_r73", CubeListBuilder.create().texOffs(48, 309).mirror(false).addBox(-0.1942F, -0.1728F, 1.8992F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-11.0F, -2.0F, 17.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r74 = h_jaw.addOrReplaceChild("cube_r74", CubeListBuilder.create().texOffs(104, 310).mirror(false).addBox(-0.1942F, -0.1728F, 1.8992F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-13.0F, -3.0F, 17.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r75 = h_jaw.addOrReplaceChild("cube_r75", CubeListBuilder.create().texOffs(120, 310).mirror(false).addBox(-0.1942F, -0.1728F, 1.8992F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-15.0F, -2.0F, 17.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r76 = h_jaw.addOrReplaceChild("cube_r76", CubeListBuilder.create().texOffs(136, 310).mirror(false).addBox(-0.1942F, -0.1728F, 1.8992F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-17.0F, -3.0F, 17.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r77 = h_jaw.addOrReplaceChild("cube_r77", CubeListBuilder.create().texOffs(152, 310).mirror(false).addBox(-0.1942F, -0.1728F, 1.8992F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-19.0F, -2.0F, 17.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r78 = h_jaw.addOrReplaceChild("cube_r78", CubeListBuilder.create().texOffs(168, 310).mirror(false).addBox(-0.1942F, -0.1728F, 1.8992F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-21.0F, -1.0F, 17.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r79 = h_jaw.addOrReplaceChild("cube_r79", CubeListBuilder.create().texOffs(184, 310).mirror(false).addBox(-0.1942F, -0.1728F, 1.8992F, 1.0F, 1.0F, 7.0F, new CubeDeformation(-0.1F)), PartPose.offsetAndRotation(-23.0F, 0.0F, 17.0F, 1.9597F, 0.045F, -0.1687F));

        PartDefinition cube_r80 = h_jaw.addOrReplaceChild("cube_r80", CubeListBuilder.create().texOffs(248, 98).mirror(false).addBox(-15.0F, 1.0F, -12.0F, 24.0F, 4.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-12.0F, -1.0F, 0.0F, -0.4762F, -0.045F, -0.1687F));

        // cube_r81 is a flat 20 by 1 by 14 plate tilted slightly on x under the jaw pivot.
        PartDefinition cube_r81 = h_jaw.addOrReplaceChild("cube_r81", CubeListBuilder.create().texOffs(248, 69).mirror(false).addBox(-23.0F, 1.0F, -15.0F, 20.0F, 1.0F, 14.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.0F, -3.0F, 10.0F, 0.0873F, 0.0F, 0.0F));

        // body has no box; it shifts the segment chain by (60, -4, -3) inside bloodeel. The seg
        // table and SEG_X in addBodyFeatures are in this part's coordinates.
        PartDefinition body = bloodeel.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.offsetAndRotation(60.0F, -4.0F, -3.0F, 0.0F, 0.0F, 0.0F));

        // seg0 starts at x -108 in body, and each later segment is offset by the length of the one
        // before (32, 28, 28, 30), giving starts of -76, -48, -20 and 10, the values held in SEG_X
        // and the seg table.
        PartDefinition seg0 = body.addOrReplaceChild("seg0", CubeListBuilder.create().texOffs(123, 133).mirror(false).addBox(0.0F, -15.0F, -13.0F, 32.0F, 29.0F, 32.0F, new CubeDeformation(0.0F)), PartPose.offset(-108.0F, 0.0F, 0.0F));

        // From seg1 on, each segment adds a thin inner box, shrunk by 0.4, spanning x -2 to 2 so
        // it straddles the joint with the previous segment.
        PartDefinition seg1 = seg0.addOrReplaceChild("seg1", CubeListBuilder.create().texOffs(124, 133).mirror(false).addBox(0.0F, -16.0F, -13.0F, 28.0F, 31.0F, 32.0F, new CubeDeformation(0.0F))
                .texOffs(124, 133).mirror(false).addBox(-2.0F, -15.0F, -12.0F, 4.0F, 29.0F, 30.0F, new CubeDeformation(-0.4F)), PartPose.offset(32.0F, 0.0F, 0.0F));

        PartDefinition seg2 = seg1.addOrReplaceChild("seg2", CubeListBuilder.create().texOffs(128, 69).mirror(false).addBox(0.0F, -19.0F, -13.0F, 28.0F, 32.0F, 32.0F, new CubeDeformation(0.0F))
                .texOffs(128, 69).mirror(false).addBox(-2.0F, -16.0F, -12.0F, 4.0F, 31.0F, 30.0F, new CubeDeformation(-0.4F)), PartPose.offset(28.0F, 0.0F, 0.0F));

        PartDefinition seg3 = seg2.addOrReplaceChild("seg3", CubeListBuilder.create().texOffs(0, 128).mirror(false).addBox(0.0F, -20.0F, -13.0F, 30.0F, 31.0F, 32.0F, new CubeDeformation(0.0F))
                .texOffs(0, 128).mirror(false).addBox(-2.0F, -19.0F, -12.0F, 4.0F, 32.0F, 30.0F, new CubeDeformation(-0.4F)), PartPose.offset(28.0F, 0.0F, 0.0F));

        PartDefinition seg4 = seg3.addOrReplaceChild("seg4", CubeListBuilder.create().texOffs(0, 69).mirror(false).addBox(0.0F, -17.0F, -13.0F, 32.0F, 27.0F, 32.0F, new CubeDeformation(0.0F))
                .texOffs(0, 69).mirror(false).addBox(-2.0F, -17.0F, -12.0F, 4.0F, 27.0F, 30.0F, new CubeDeformation(-0.4F)), PartPose.offset(30.0F, 0.0F, 0.0F));

        // Ordered front to back so index i matches SEG_X[i] and row i of the seg table in
        // addBodyFeatures.
        PartDefinition[] segs = {seg0, seg1, seg2, seg3, seg4};

        // tail pivots 31 units into seg4, at body x 41; its box starts 8 units before the pivot,
        // so it overlaps the back of seg4's box.
        PartDefinition tail = seg4.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(0, 196).mirror(false).addBox(-8.0F, -12.0F, -13.0F, 42.0F, 21.0F, 26.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(31.0F, -2.0F, 3.0F, 0.0F, 0.0F, 0.0F));

        // lowertail pivots 33 units into tail; its narrower box spans x 21 to 57, and its wider
        // box spans -9 to 33, overlapping the end of tail.
        PartDefinition lowertail = tail.addOrReplaceChild("lowertail", CubeListBuilder.create().texOffs(0, 243).mirror(false).addBox(21.0F, -4.0F, -9.0F, 36.0F, 9.0F, 14.0F, new CubeDeformation(0.0F))
                .texOffs(136, 196).mirror(false).addBox(-9.0F, -7.0F, -12.0F, 42.0F, 15.0F, 20.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(33.0F, -2.0F, 2.0F, 0.0F, 0.0F, 0.0F));

        // cube_r82 to cube_r101 are 16-long rods and short 4-long pieces scattered over lowertail,
        // each with its own pose.
        PartDefinition cube_r82 = lowertail.addOrReplaceChild("cube_r82", CubeListBuilder.create().texOffs(0, 191).mirror(false).addBox(-7.0F, -2.0F, -1.0F, 16.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(60.0F, -5.0F, 3.0F, 0.0F, 0.0F, -0.5672F));

        PartDefinition cube_r83 = lowertail.addOrReplaceChild("cube_r83", CubeListBuilder.create().texOffs(258, 292).mirror(false).addBox(-0.9035F, -0.4695F, -1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.002F)), PartPose.offsetAndRotation(48.0F, -11.0F, -2.0F, -0.1201F, -0.4205F, 0.2875F));

        PartDefinition cube_r84 = lowertail.addOrReplaceChild("cube_r84", CubeListBuilder.create().texOffs(298, 208).mirror(false).addBox(-7.0F, -2.0F, -1.0F, 16.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(20.0F, -5.0F, 5.0F, 0.2455F, -0.3644F, -0.6127F));

        PartDefinition cube_r85 = lowertail.addOrReplaceChild("cube_r85", CubeListBuilder.create().texOffs(258, 298).mirror(false).addBox(-0.9035F, -0.4695F, -1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.002F)), PartPose.offsetAndRotation(27.0F, -11.0F, 8.0F, -0.1201F, -0.4205F, 0.2875F));

        PartDefinition cube_r86 = lowertail.addOrReplaceChild("cube_r86", CubeListBuilder.create().texOffs(100, 261).mirror(false).addBox(-7.0F, -2.0F, -1.0F, 16.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(41.0F, -5.0F, -5.0F, 0.2455F, -0.3644F, -0.6127F));

        PartDefinition cube_r87 = lowertail.addOrReplaceChild("cube_r87", CubeListBuilder.create().texOffs(114, 282).mirror(false).addBox(-0.9035F, -0.4695F, -1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.002F)), PartPose.offsetAndRotation(67.0F, -4.0F, -3.0F, 0.0F, 0.0F, -0.1309F));

        PartDefinition cube_r88 = lowertail.addOrReplaceChild("cube_r88", CubeListBuilder.create().texOffs(72, 191).mirror(false).addBox(-7.0F, -2.0F, -1.0F, 16.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(60.0F, 1.0F, -3.0F, 0.0F, 0.0F, -0.5672F));

        PartDefinition cube_r89 = lowertail.addOrReplaceChild("cube_r89", CubeListBuilder.create().texOffs(108, 193).mirror(false).addBox(-0.9035F, -0.4695F, -1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.002F)), PartPose.offsetAndRotation(67.0F, -11.0F, 3.0F, 0.0F, 0.0F, 0.6981F));

        PartDefinition cube_r90 = lowertail.addOrReplaceChild("cube_r90", CubeListBuilder.create().texOffs(298, 220).mirror(false).addBox(-7.0F, -2.0F, -1.0F, 16.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(15.0F, -5.0F, -8.0F, 0.0F, 0.0F, -0.5672F));

        PartDefinition cube_r91 = lowertail.addOrReplaceChild("cube_r91", CubeListBuilder.create().texOffs(252, 306).mirror(false).addBox(-7.0F, -2.0F, -1.0F, 16.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(9.0F, 10.0F, -9.0F, -0.6963F, -0.1638F, 0.506F));

        PartDefinition cube_r92 = lowertail.addOrReplaceChild("cube_r92", CubeListBuilder.create().texOffs(0, 303).mirror(false).addBox(-7.0F, -2.0F, -1.0F, 16.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.0F, 3.0F, -8.0F, 0.0F, 0.7854F, -0.5672F));

        PartDefinition cube_r93 = lowertail.addOrReplaceChild("cube_r93", CubeListBuilder.create().texOffs(232, 315).mirror(false).addBox(-0.9035F, -0.4695F, -1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.002F)), PartPose.offsetAndRotation(22.0F, -11.0F, -8.0F, 0.0F, 0.0F, 0.6981F));

        PartDefinition cube_r94 = lowertail.addOrReplaceChild("cube_r94", CubeListBuilder.create().texOffs(36, 191).mirror(false).addBox(-7.0F, -2.0F, -1.0F, 16.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(53.0F, 0.0F, -10.0F, -0.3298F, 0.4703F, -0.6469F));

        PartDefinition cube_r95 = lowertail.addOrReplaceChild("cube_r95", CubeListBuilder.create().texOffs(258, 301).mirror(false).addBox(-0.9035F, -0.4695F, -1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.002F)), PartPose.offsetAndRotation(31.0F, -2.0F, -14.0F, 0.4258F, 0.0123F, -0.036F));

        PartDefinition cube_r96 = lowertail.addOrReplaceChild("cube_r96", CubeListBuilder.create().texOffs(298, 212).mirror(false).addBox(-7.0F, -2.0F, -1.0F, 16.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(25.0F, 4.0F, -10.0F, -0.3298F, 0.4703F, -0.6469F));

        PartDefinition cube_r97 = lowertail.addOrReplaceChild("cube_r97", CubeListBuilder.create().texOffs(258, 295).mirror(false).addBox(-0.9035F, -0.4695F, -1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.002F)), PartPose.offsetAndRotation(49.0F, -6.0F, 7.0F, -0.6208F, -0.0251F, -0.0287F));

        PartDefinition cube_r98 = lowertail.addOrReplaceChild("cube_r98", CubeListBuilder.create().texOffs(244, 193).mirror(false).addBox(-0.9035F, -0.4695F, -1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.002F)), PartPose.offsetAndRotation(59.0F, -6.0F, -14.0F, 0.4258F, 0.0123F, -0.036F));

        PartDefinition cube_r99 = lowertail.addOrReplaceChild("cube_r99", CubeListBuilder.create().texOffs(301, 204).mirror(false).addBox(-4.0F, -2.0F, -1.0F, 13.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(43.0F, 0.0F, 4.0F, -1.1216F, -0.2411F, -0.7488F));

        PartDefinition cube_r100 = lowertail.addOrReplaceChild("cube_r100", CubeListBuilder.create().texOffs(314, 189).mirror(false).addBox(-0.9035F, -0.4695F, -1.0F, 4.0F, 1.0F, 2.0F, new CubeDeformation(0.002F)), PartPose.offsetAndRotation(22.0F, -6.0F, 9.0F, -0.6208F, -0.0251F, -0.0287F));

        PartDefinition cube_r101 = lowertail.addOrReplaceChild("cube_r101", CubeListBuilder.create().texOffs(298, 216).mirror(false).addBox(-7.0F, -2.0F, -1.0F, 16.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(16.0F, 0.0F, 6.0F, -1.1216F, -0.2411F, -0.7488F));

        // taildecoration is an empty pivot 93 units along tail; its four rods sit about 70 units
        // back from it, which puts them over the tail's box.
        PartDefinition taildecoration = tail.addOrReplaceChild("taildecoration", CubeListBuilder.create(), PartPose.offsetAndRotation(93.0F, -7.0F, 5.0F, 0.0F, 0.0F, 0.0F));

        PartDefinition cube_r102 = taildecoration.addOrReplaceChild("cube_r102", CubeListBuilder.create().texOffs(72, 303).mirror(false).addBox(-7.0F, -2.0F, -1.0F, 16.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-69.0F, -6.0F, 6.0F, 0.0F, -0.7418F, -0.5672F));

        PartDefinition cube_r103 = taildecoration.addOrReplaceChild("cube_r103", CubeListBuilder.create().texOffs(36, 303).mirror(false).addBox(-7.0F, -2.0F, -1.0F, 16.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-69.0F, 5.0F, 6.0F, 0.0F, -0.7418F, -0.5672F));

        PartDefinition cube_r104 = taildecoration.addOrReplaceChild("cube_r104", CubeListBuilder.create().texOffs(216, 303).mirror(false).addBox(-7.0F, -2.0F, -1.0F, 16.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-74.0F, 19.0F, -11.0F, 0.4272F, 0.0916F, 0.8053F));

        PartDefinition cube_r105 = taildecoration.addOrReplaceChild("cube_r105", CubeListBuilder.create().texOffs(298, 224).mirror(false).addBox(-7.0F, -2.0F, -1.0F, 16.0F, 2.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-74.0F, -3.0F, -11.0F, 0.0F, 0.4363F, -0.5672F));

        // Generated parts are added last because they attach to h_head, h_jaw, the segments, tail
        // and lowertail, which must already exist.
        addBodyFeatures(h_head, h_jaw, segs, tail, lowertail);

        // The texture sheet is 1024 by 1024; the cells used by addBodyFeatures, at u 400 to 560,
        // lie inside it.
        return LayerDefinition.create(meshdefinition, 1024, 1024);
    }

    // texture cell (u, v) for teeth and fangs
    private static final int[] TOOTH = {400, 0};
    // texture cell for tendrils
    private static final int[] TENDRIL = {400, 40};
    // texture cell shared by all arm and leg parts
    private static final int[] LIMB = {560, 0};
    // texture cell for fold rings
    private static final int[] FOLD = {400, 64};
    // texture cell for spine knobs
    private static final int[] SPINE = {488, 64};
    // texture cell for skin lumps
    private static final int[] LUMP = {520, 64};

    /** adds teeth, fangs, fold rings, spines, lumps, limbs and tendrils to the head, jaw, segments and tail */
    private static void addBodyFeatures(PartDefinition head, PartDefinition jaw,
                                         PartDefinition[] segs, PartDefinition tail,
                                         PartDefinition lowertail) {
        // body parts live on the segment that covers their x, in that
        // segment's local coordinates, so they follow its motion
        // first rows of teeth in the upper head and the lower jaw
        int n = 0;
        // Front upper row: z runs from -9 in steps of 1.5 while not above 8, giving 12 teeth at z
        // -9 to 7.5, with lengths cycling 9, 10.5, 12 by n mod 3. A 1.5 step is exact in float, so
        // the bound check does not drift.
        for (float z = -9.0F; z <= 8.0F; z += 1.5F, n++)
            needle(head, "m_upper_" + n, -21.0F, -1.0F, z, 9.0F + n % 3 * 1.5F, true, n);
        // n is reset before every row so each row numbers its names from zero; the row prefix
        // keeps names unique across rows.
        n = 0;
        // Side upper rows: x runs from -20 to -6 in steps of 2, giving eight pairs at z -10.5 and
        // 9.5.
        for (float x = -20.0F; x <= -6.0F; x += 2.0F, n++) {
            needle(head, "m_upper_l_" + n, x, -1.0F, -10.5F, 7.0F + n % 2 * 2.0F, true, n);
            // The right row uses (n + 1) mod 2, so where a left tooth is 7 long the right one
            // opposite is 9 and the reverse; its seed is shifted by one for a different splay.
            needle(head, "m_upper_r_" + n, x, -1.0F, 9.5F, 7.0F + (n + 1) % 2 * 2.0F, true, n + 1);
        }
        n = 0;
        // Front lower row: z from -4 to 8 in steps of 1.5 gives 9 teeth, with lengths cycling 8,
        // 9.5, 11.
        for (float z = -4.0F; z <= 8.0F; z += 1.5F, n++)
            needle(jaw, "m_lower_" + n, -23.0F, -2.0F, z, 8.0F + n % 3 * 1.5F, false, n);
        n = 0;
        // Side lower rows: x from -21 to -9 in steps of 2 gives seven pairs, 6 or 8 long, at z
        // -4.5 and 8.5.
        for (float x = -21.0F; x <= -9.0F; x += 2.0F, n++) {
            needle(jaw, "m_lower_l_" + n, x, -2.0F, -4.5F, 6.0F + n % 2 * 2.0F, false, n);
            needle(jaw, "m_lower_r_" + n, x, -2.0F, 8.5F, 6.0F + (n + 1) % 2 * 2.0F, false, n + 1);
        }
        // second, shorter rows behind the first
        n = 0;
        // Starting at -8.25 sets this row half a step from the first front row at -9; 11 teeth
        // from -8.25 to 6.75, with seeds shifted by 2.
        for (float z = -8.25F; z <= 8.0F; z += 1.5F, n++)
            needle(head, "m_upper2_" + n, -19.0F, -1.0F, z, 6.5F + n % 3 * 1.5F, true, n + 2);
        n = 0;
        // Seven pairs from x -19 to -7, set one unit inward of the first side rows, lengths 5.5 or
        // 7.5, seeds shifted by 3 and 4.
        for (float x = -19.0F; x <= -7.0F; x += 2.0F, n++) {
            needle(head, "m_upper2_l_" + n, x, -1.0F, -9.5F, 5.5F + n % 2 * 2.0F, true, n + 3);
            needle(head, "m_upper2_r_" + n, x, -1.0F, 8.5F, 5.5F + (n + 1) % 2 * 2.0F, true, n + 4);
        }
        n = 0;
        // Eight teeth from z -3.25 to 7.25, offset half a step from the first lower front row.
        for (float z = -3.25F; z <= 8.0F; z += 1.5F, n++)
            needle(jaw, "m_lower2_" + n, -21.0F, -2.0F, z, 6.0F + n % 3 * 1.5F, false, n + 2);
        n = 0;
        // Six pairs from x -20 to -10, the shortest teeth at 5 or 6.5.
        for (float x = -20.0F; x <= -10.0F; x += 2.0F, n++) {
            needle(jaw, "m_lower2_l_" + n, x, -2.0F, -3.5F, 5.0F + n % 2 * 1.5F, false, n + 3);
            needle(jaw, "m_lower2_r_" + n, x, -2.0F, 7.5F, 5.0F + (n + 1) % 2 * 1.5F, false, n + 4);
        }
        // long fangs at the corners of the mouth
        needle(head, "m_fang_l", -21.5F, -1.0F, -10.0F, 13.0F, true, 1);
        // Fang seeds 1 and 3 give splays of -0.08 and +0.08, so the left and right fangs lean
        // apart.
        needle(head, "m_fang_r", -21.5F, -1.0F, 9.0F, 13.0F, true, 3);
        // Lower fangs reuse seeds 1 and 3, so each leans the same way as the upper fang on its
        // side.
        needle(jaw, "m_fang_lower_l", -22.5F, -2.0F, -4.0F, 11.0F, false, 1);
        needle(jaw, "m_fang_lower_r", -22.5F, -2.0F, 8.0F, 11.0F, false, 3);

        // body coordinates of each segment
        float[][] seg = {            // {x0,    x1,    top,   bottom, z0,  z1}
                {-108, -76, -15, 14, -13, 19},
                {-76,  -48, -16, 15, -13, 19},
                {-48,  -20, -19, 13, -13, 19},
                {-20,   10, -20, 11, -13, 19},
                {10,     42, -17, 10, -13, 19},
        };
        // fold rings around the body: {x, segment index}
        float[][] folds = {{-104, 0}, {-97, 0}, {-90, 0}, {-82, 0},
                {-70, 1}, {-60, 1}, {-42, 2}, {-30, 2}, {-12, 3}, {2, 3},
                {20, 4}, {34, 4}};
        // Each ring takes its parent from its x and its y and z span from the row named by its
        // second value; every listed row matches the segment that covers that x. Example: x -70
        // maps to seg1 at local x 6 and spans y -16 to 15.
        for (int i = 0; i < folds.length; i++) {
            // The cast recovers the row index stored as a float in the table.
            float[] s = seg[(int) folds[i][1]];
            fold(seg(segs, folds[i][0]), "m_fold_" + i, fx(folds[i][0]),
                    s[2], s[3], s[4], s[5], 0.6F);
        }
        // Tail and lowertail rings use those parts' own local coordinates directly, with bounds
        // taken from their boxes, so no fx mapping is needed.
        fold(tail, "m_fold_t0", 4.0F, -12.0F, 9.0F, -13.0F, 13.0F, 0.5F);
        fold(tail, "m_fold_t1", 20.0F, -12.0F, 9.0F, -13.0F, 13.0F, 0.5F);
        fold(lowertail, "m_fold_l0", 2.0F, -7.0F, 8.0F, -12.0F, 8.0F, 0.4F);
        fold(lowertail, "m_fold_l1", 18.0F, -7.0F, 8.0F, -12.0F, 8.0F, 0.4F);
        // m_fold_l2 wraps the narrower rear box of lowertail, hence the smaller span and 0.3
        // proud.
        fold(lowertail, "m_fold_l2", 36.0F, -4.0F, 5.0F, -9.0F, 5.0F, 0.3F);
        // spine knobs every 8 units along the top of the segments and the tail
        n = 0;
        // Knobs start 4 units into a segment and stop before 2 units from its end, giving 4, 3, 3,
        // 3 and 4 knobs, n 0 to 16; width alternates 5 and 4 by n parity. n keeps counting through
        // the tail rows so every name stays unique.
        for (float[] s : seg)
            for (float x = s[0] + 4.0F; x < s[1] - 2.0F; x += 8.0F, n++)
                knob(seg(segs, x), "m_spine_" + n, fx(x),
                        s[2], 3.0F, 5.0F - n % 2, 3.0F, 6.0F);
        // Tail knobs at x 0, 8, 16 and 24 take n 17 to 20; the lowertail knobs at -5 to 27 then
        // take n 21 to 25.
        for (float x = 0.0F; x < 32.0F; x += 8.0F, n++)
            knob(tail, "m_spine_" + n, x, -12.0F, 0.0F, 4.0F, 2.5F, 5.0F);
        for (float x = -5.0F; x < 32.0F; x += 8.0F, n++)
            knob(lowertail, "m_spine_" + n, x, -7.0F, -2.0F, 3.0F, 2.0F, 4.0F);
        // three lumps on each flank of every segment
        n = 0;
        for (int i = 0; i < seg.length; i++) {
            float[] s = seg[i];
            for (int k = 0; k < 3; k++) {
                // x lies 5 units into the segment plus (11n) mod (width - 9), so it stays within
                // the first width - 5 units. Seg0, n 1: -108 + 5 + 11 = -92. A segment only 9 wide
                // would make this a division by zero.
                float x = s[0] + 5.0F + n * 11 % (int) (s[1] - s[0] - 9.0F);
                // y follows the same pattern with height - 12: seg0, n 1 gives -15 + 6 + 7 = -2.
                float y = s[2] + 6.0F + n * 7 % (int) (s[3] - s[2] - 12.0F);
                // Sizes cycle 3, 4, 5 with n.
                float size = 3.0F + n % 3;
                // The left lump sits on flank z0 and bulges toward -z; the right one is shifted 3
                // along x and 4 - n mod 5 in y, on z1, so the two flanks do not mirror. Each
                // lump's parent is picked by its own x.
                lump(seg(segs, x), "m_lump_l" + n, fx(x), y, s[4], size, -1);
                lump(seg(segs, x + 3.0F), "m_lump_r" + n, fx(x + 3.0F), y + 4.0F - n % 5, s[5], size, 1);
                n++;
            }
        }
        // arms and legs: side 0 stands off the top, -1 and 1 stick out of a flank
        leg(seg(segs, -98.0F), "m_leg_0", fx(-98.0F), -13.0F, 0.0F, 0, 0.5F, 0);
        // Top-side arm on seg1 at local x -66 + 76 = 10; side 0 makes limbPose move its pivot 2
        // units down into the back.
        arm(seg(segs, -66.0F), "m_arm_0", fx(-66.0F), -14.0F, 9.0F, 0, 0.6F, 1);
        leg(seg(segs, -40.0F), "m_leg_1", fx(-40.0F), -17.0F, -3.0F, 0, 0.4F, 2);
        arm(seg(segs, -12.0F), "m_arm_1", fx(-12.0F), -18.0F, 7.0F, 0, 0.7F, 3);
        leg(seg(segs, 24.0F), "m_leg_2", fx(24.0F), -15.0F, 1.0F, 0, 0.5F, 4);
        // This arm is placed in tail coordinates, so no fx mapping applies.
        arm(tail, "m_arm_2", 12.0F, -10.0F, -2.0F, 0, 0.6F, 5);
        // Flank limbs pass the flank face, z -13 or 19, with side -1 or 1; limbPose moves the
        // pivot 2 units inward from that face.
        arm(seg(segs, -90.0F), "m_arm_3", fx(-90.0F), -5.0F, -13.0F, -1, 0.5F, 6);
        leg(seg(segs, -30.0F), "m_leg_3", fx(-30.0F), 0.0F, -13.0F, -1, 0.6F, 7);
        arm(seg(segs, 30.0F), "m_arm_4", fx(30.0F), -6.0F, -13.0F, -1, 0.4F, 8);
        leg(seg(segs, -58.0F), "m_leg_4", fx(-58.0F), -4.0F, 19.0F, 1, 0.5F, 9);
        arm(seg(segs, -4.0F), "m_arm_5", fx(-4.0F), 3.0F, 19.0F, 1, 0.6F, 10);

        // tendrils on both flanks
        float[] tx = {-100.0F, -80.0F, -58.0F, -36.0F, -14.0F};
        // Left tendrils sit at tx[i], right ones 5 units further back. seg[i] is read only for its
        // z bounds, which are -13 and 19 in every row, so the flank comes out the same whichever
        // segment holds the part. Example i 1: left at -80 falls in seg0 at local x 28.
        for (int i = 0; i < tx.length; i++) {
            float[] s = seg[i];
            // Left: y 4 or 8 by parity, z half a unit inside the -z flank, yaw 0.55, droop 0.35,
            // 0.5 or 0.65 and length 40, 45 or 50 by i mod 3.
            tendril(seg(segs, tx[i]), "m_tendril_l" + i, fx(tx[i]),
                    4.0F + i % 2 * 4.0F, s[4] + 0.5F, 0.55F, 0.35F + i % 3 * 0.15F,
                    40.0F + i % 3 * 5.0F, i);
            // Right: y 7 or 2, z half a unit inside the +z flank, yaw -0.55 so it turns the other
            // way, droop 0.45, 0.6, 0.3 and length 52, 42, 47 for i 0 to 2.
            tendril(seg(segs, tx[i] + 5.0F), "m_tendril_r" + i, fx(tx[i] + 5.0F),
                    2.0F + (i + 1) % 2 * 5.0F, s[5] - 0.5F, -0.55F,
                    0.3F + (i + 1) % 3 * 0.15F, 42.0F + (i + 2) % 3 * 5.0F, i + 2);
        }
        // tendrils along the underside
        for (int i = 0; i < 4; i++) {
            // Underside tendrils use rows 1 to 4, starting 6 units into each (x -70, -42, -14,
            // 16), just above the bottom face at z -4, 1, 6, 11, with alternating yaw and a strong
            // 0.9 droop.
            float[] s = seg[i + 1];
            tendril(seg(segs, s[0] + 6.0F), "m_tendril_b" + i, fx(s[0] + 6.0F), s[3] - 0.5F,
                    -4.0F + i * 5.0F, i % 2 == 0 ? 0.25F : -0.25F, 0.9F, 34.0F + i * 3.0F, i + 1);
        }
    }

    // body x where each segment starts; a part belongs to the one covering its x
    private static final float[] SEG_X = {-108.0F, -76.0F, -48.0F, -20.0F, 10.0F};

    /**
     * Linear scan that advances while x reaches the next start, so a boundary x belongs to the
     * later segment (x -76 gives 1). Anything below -108 gives 0 and anything from 10 up gives 4,
     * even past seg4's back end at 42.
     */
    private static int segIndex(float x) {
        int i = 0;
        while (i < SEG_X.length - 1 && x >= SEG_X[i + 1]) i++;
        return i;
    }

    /**
     * Returns the definition for the segment covering x; segs must be in the same order as SEG_X.
     */
    private static PartDefinition seg(PartDefinition[] segs, float x) {
        return segs[segIndex(x)];
    }

    /** x in local space of its segment */
    private static float fx(float x) {
        // Example: fx(-98) = -98 - (-108) = 10. Used with seg on the same x, this places a part at
        // its body position inside the chosen segment.
        return x - SEG_X[segIndex(x)];
    }

    /** thin tooth, hanging down from the head or standing up from the jaw, splayed by seed */
    private static void needle(PartDefinition parent, String name, float x, float y, float z,
                               float length, boolean down, int seed) {
        // seed mod 5 gives -2 to 2, so splay runs from -0.16 to 0.16 in steps of 0.08; seeds 2, 7
        // and 12 stay straight.
        float splay = (seed % 5 - 2) * 0.08F;
        // The box runs from the pivot along -y, which is up; a pitch of pi flips head teeth to
        // point down, while jaw teeth stay upright. The -0.25 deformation pulls in every face, so
        // the 1-unit section draws as 0.5. Head and jaw teeth roll opposite ways, plus half the
        // splay.
        parent.addOrReplaceChild(name, CubeListBuilder.create().texOffs(TOOTH[0], TOOTH[1])
                        .addBox(-0.5F, -length, -0.5F, 1.0F, length, 1.0F, new CubeDeformation(-0.25F)),
                PartPose.offsetAndRotation(x, y, z, (down ? (float) Math.PI : 0.0F) + splay,
                        0.0F, (down ? 0.25F : -0.25F) + splay * 0.5F));
    }

    /** thin band around the body at x, standing proud of it by the given amount */
    private static void fold(PartDefinition parent, String name, float x, float y0, float y1,
                               float z0, float z1, float proud) {
        // With a zero pose the box is placed directly in parent coordinates: 1.5 wide from x, with
        // y and z spans widened by proud on both sides. Example: proud 0.6 over y -15 to 14 starts
        // at -15.6 with height 30.2.
        parent.addOrReplaceChild(name, CubeListBuilder.create().texOffs(FOLD[0], FOLD[1])
                        .addBox(x, y0 - proud, z0 - proud, 1.5F, y1 - y0 + proud * 2.0F,
                                z1 - z0 + proud * 2.0F),
                PartPose.ZERO);
    }

    /** small spine knob on top of the body */
    private static void knob(PartDefinition parent, String name, float x, float top,
                               float z, float w, float h, float d) {
        // Centred on x and z at the pivot and rising h above top; the 0.15 roll leans every knob
        // the same way.
        parent.addOrReplaceChild(name, CubeListBuilder.create().texOffs(SPINE[0], SPINE[1])
                        .addBox(-w / 2.0F, -h, -d / 2.0F, w, h + 1.0F, d), // +1 sinks the base into the hide
                PartPose.offsetAndRotation(x, top, z, 0.0F, 0.0F, 0.15F));
    }

    /** skin lump on one flank; side picks the direction it bulges */
    private static void lump(PartDefinition parent, String name, float x, float y, float flankZ,
                              float size, int side) {
        // Depth is 60% of size, so size 5 gives 3. The box extends depth outward plus 1 inward,
        // toward -z when side is negative and toward +z otherwise.
        float depth = size * 0.6F;
        parent.addOrReplaceChild(name, CubeListBuilder.create().texOffs(LUMP[0], LUMP[1])
                        .addBox(-size / 2.0F, -size / 2.0F, side < 0 ? -depth : -1.0F, size, size, depth + 1.0F), // +1 sinks it into the hide
                PartPose.offset(x, y, flankZ));
    }

    /** root pose of a limb: side 0 stays upright with a z tilt, flank limbs
     *  are turned a quarter turn out to their side */
    private static PartPose limbPose(float x, float y, float z, int side, float sweep) {
        // Top limbs: the pivot moves 2 units down, into the body since +y is down, and sweep leans
        // the limb on z.
        if (side == 0) return PartPose.offsetAndRotation(x, y + 2.0F, z, 0.0F, 0.0F, sweep);
        float half = (float) Math.PI / 2.0F;
        // Flank limbs: the pivot moves 2 units inward (z - side * 2, so -13 becomes -11 and 19
        // becomes 17); side sets the sign of the quarter-turn pitch, and sweep is negated on y for
        // the -z side so the two flanks sweep in mirror.
        return PartPose.offsetAndRotation(x, y, z - side * 2.0F,
                side < 0 ? half : -half, side < 0 ? -sweep : sweep, 0.0F);
    }

    /** arm: upper arm, forearm and hand */
    private static void arm(PartDefinition parent, String name, float x, float y, float z,
                               int side, float sweep, int seed) {
        // The upper arm rises 10 from its pivot along local -y; each later piece is stacked on the
        // top end of the one before.
        PartDefinition upper = parent.addOrReplaceChild(name,
                CubeListBuilder.create().texOffs(LIMB[0], LIMB[1])
                        .addBox(-1.25F, -10.0F, -1.25F, 2.5F, 10.0F, 2.5F),
                limbPose(x, y, z, side, sweep));
        // Bend is 0.5, 0.75 or 1.0 by seed mod 3, and seed parity picks its sign, so consecutive
        // seeds flex opposite ways.
        float bend = 0.5F + seed % 3 * 0.25F;
        // The forearm pivots at -9.5, half a unit inside the 10-long upper arm, so the two overlap
        // at the joint.
        PartDefinition fore = upper.addOrReplaceChild(name + "_fore",
                CubeListBuilder.create().texOffs(LIMB[0], LIMB[1])
                        .addBox(-1.0F, -9.0F, -1.0F, 2.0F, 9.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, -9.5F, 0.0F, seed % 2 == 0 ? bend : -bend, 0.0F, 0.2F));
        // hand block + four fingers + a thumb
        PartDefinition hand = fore.addOrReplaceChild(name + "_hand",
                CubeListBuilder.create().texOffs(LIMB[0], LIMB[1])
                        .addBox(-1.25F, -3.0F, -0.5F, 2.5F, 3.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, -9.0F, 0.0F, 0.2F, seed % 3 * 0.4F, 0.0F));
        // Four fingers at x -0.9, -0.3, 0.3, 0.9 across the 2.5-wide hand top, curling 0.3 to 0.6
        // on x and fanning by (f - 1.5) * 0.12, which is -0.18 to 0.18 on z.
        for (int f = 0; f < 4; f++)
            hand.addOrReplaceChild(name + "_finger" + f, CubeListBuilder.create().texOffs(LIMB[0], LIMB[1])
                            .addBox(-0.25F, -2.5F, -0.25F, 0.5F, 2.5F, 0.5F),
                    PartPose.offsetAndRotation(-0.9F + f * 0.6F, -3.0F, 0.0F, 0.3F + f * 0.1F, 0.0F, (f - 1.5F) * 0.12F));
        // The thumb sits at the hand's +x edge, one unit below its top, rolled 0.8 outward.
        hand.addOrReplaceChild(name + "_thumb", CubeListBuilder.create().texOffs(LIMB[0], LIMB[1])
                        .addBox(-0.25F, -2.0F, -0.25F, 0.5F, 2.0F, 0.5F),
                PartPose.offsetAndRotation(1.25F, -1.0F, 0.0F, 0.0F, 0.0F, 0.8F));
    }

    /** leg: thigh, shin and foot */
    private static void leg(PartDefinition parent, String name, float x, float y, float z,
                               int side, float sweep, int seed) {
        // Thigh rises 11 from the limb pivot, one unit longer and half a unit thicker than an
        // upper arm.
        PartDefinition thigh = parent.addOrReplaceChild(name,
                CubeListBuilder.create().texOffs(LIMB[0], LIMB[1])
                        .addBox(-1.5F, -11.0F, -1.5F, 3.0F, 11.0F, 3.0F),
                limbPose(x, y, z, side, sweep));
        // Leg bend is 0.7, 0.9 or 1.1; for a given seed parity its sign is the reverse of an
        // arm's.
        float bend = 0.7F + seed % 3 * 0.2F;
        // The shin pivots at -10.5, half a unit inside the 11-long thigh, so the two overlap.
        PartDefinition shin = thigh.addOrReplaceChild(name + "_shin",
                CubeListBuilder.create().texOffs(LIMB[0], LIMB[1])
                        .addBox(-1.25F, -10.0F, -1.25F, 2.5F, 10.0F, 2.5F),
                PartPose.offsetAndRotation(0.0F, -10.5F, 0.0F, seed % 2 == 0 ? -bend : bend, 0.0F, -0.15F));
        // flat foot pad angled off the shin
        shin.addOrReplaceChild(name + "_foot", CubeListBuilder.create().texOffs(LIMB[0], LIMB[1])
                        .addBox(-1.25F, -1.5F, -1.5F, 2.5F, 1.5F, 5.5F),
                PartPose.offsetAndRotation(0.0F, -10.0F, 0.0F, seed % 2 == 0 ? 0.3F : -0.3F, 0.0F, 0.0F));
    }

    /** thin tendril in two halves with three side branches, each thinner toward its tip */
    private static void tendril(PartDefinition parent, String name, float x, float y, float z,
                               float outward, float droop, float length, int seed) {
        // Root and tip are each half the length; the tip starts 0.3 before the root's end.
        // Example, length 40: root 20, tip from 19.7, reaching 39.7.
        float half = length / 2.0F;
        // The root box runs along +x from its pivot; outward yaws it away from the flank and droop
        // * 0.6 rolls it down.
        PartDefinition root = parent.addOrReplaceChild(name,
                CubeListBuilder.create().texOffs(TENDRIL[0], TENDRIL[1])
                        .addBox(0.0F, -0.5F, -0.5F, half, 1.0F, 1.0F, new CubeDeformation(-0.28F)),
                PartPose.offsetAndRotation(x, y, z, 0.0F, outward, droop * 0.6F));
        // the tip turns partly back against the root's yaw
        PartDefinition tip = root.addOrReplaceChild(name + "_tip",
                CubeListBuilder.create().texOffs(TENDRIL[0], TENDRIL[1])
                        .addBox(0.0F, -0.5F, -0.5F, half, 1.0F, 1.0F, new CubeDeformation(-0.33F)),
                PartPose.offsetAndRotation(half - 0.3F, 0.0F, 0.0F, 0.0F, -outward * 0.4F, droop * 0.5F));
        // branches on alternating sides, one off the root and two off the tip,
        // each with a thinner end piece
        PartDefinition[] from = {root, tip, tip};
        // Attachment points along each parent: 55% of the root, then 25% and 70% of the tip.
        // Example, half 20: 11, 5 and 14. Deformation grows more negative toward the ends, -0.28,
        // -0.33, -0.36, -0.4, so each piece draws thinner.
        float[] at = {half * 0.55F, half * 0.25F, half * 0.7F};
        for (int k = 0; k < 3; k++) {
            // side alternates with k, and seed shifts where it starts, so tendrils with seeds of
            // opposite parity branch first to opposite sides.
            float side = ((k + seed) % 2 == 0) ? 1.0F : -1.0F;
            // Branch length drops by 5% of the full length per k: for length 40 that is 12.8, 10.8
            // and 8.8.
            float b = length * (0.32F - k * 0.05F);
            // Names name_0, name_1 and name_2 are the ones the constructor collects; branch k
            // attaches to from[k], matching its lookups of _0 under the stem and _1, _2 under the
            // tip.
            PartDefinition branch = from[k].addOrReplaceChild(name + "_" + k,
                    CubeListBuilder.create().texOffs(TENDRIL[0], TENDRIL[1])
                            .addBox(0.0F, -0.5F, -0.5F, b, 1.0F, 1.0F, new CubeDeformation(-0.36F)),
                    PartPose.offsetAndRotation(at[k], 0.0F, 0.0F, 0.0F, side * 0.6F, side * 0.3F));
            // The end piece is 55% of the branch and starts 60% along it, so the two overlap;
            // -side * 0.7 bends it back against the branch's yaw. It is not cached, so it only
            // follows its branch.
            branch.addOrReplaceChild(name + "_" + k + "t",
                    CubeListBuilder.create().texOffs(TENDRIL[0], TENDRIL[1])
                            .addBox(0.0F, -0.5F, -0.5F, b * 0.55F, 1.0F, 1.0F, new CubeDeformation(-0.4F)),
                    PartPose.offsetAndRotation(b * 0.6F, 0.0F, 0.0F, 0.0F, -side * 0.7F, 0.35F));
        }
    }

    /**
     * Runs each frame: keyframe poses first, then procedural offsets added with += so they stack
     * on whatever the clips set.
     */
    @Override
    public void setupAnim(BloodEel entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Resets every part to its defined pose; without this the += changes below would pile up
        // from one frame to the next.
        this.root().getAllParts().forEach(ModelPart::resetPose);

        // animate plays a clip only while its state is started, adding its offsets onto the
        // current pose, so clips running at once combine.
        animate(entity.idleAnimationState, BloodEelAnimations.IDLE, ageInTicks);
        animate(entity.swimAnimationState, BloodEelAnimations.SWIM, ageInTicks);

        animate(entity.attackAnimationState, BloodEelAnimations.ATTACK, ageInTicks);
        animate(entity.roarAnimationState, BloodEelAnimations.ROAR, ageInTicks);
        animate(entity.deathAnimationState, BloodEelAnimations.DEATH, ageInTicks);


        // Skipped once dead, leaving the head to the death clip and the reset pose.
        if (entity.isAlive()) {
            // Degrees to radians. The body lies along x, so look pitch goes to head zRot rather
            // than xRot.
            head.yRot += netHeadYaw * ((float) Math.PI / 180F);
            head.zRot -= headPitch * ((float) Math.PI / 180F);
        }

        // turning: the head leads into the turn, the body and tail bend
        // the other way, more toward the tail end
        float partial = ageInTicks - entity.tickCount;
        // ageInTicks minus tickCount leaves the partial-tick fraction used to read interpolated
        // turn, swim and tendril values; the 0.001 check skips the turn offsets when nearly
        // straight.
        float turn = entity.getTurn(partial);
        if (Math.abs(turn) > 0.001F) {
            // Worked case, turn 1: head +0.5; segments 1 to 4 each take -0.09, and being nested
            // they add up to -0.36 at seg4, the tail brings it to -0.66 and lowertail to -1.11
            // relative to the body.
            head.yRot += turn * 0.5F;
            for (int i = 1; i < segs.length; i++)
                segs[i].yRot -= turn * 0.09F;
            tail.yRot -= turn * 0.3F;
            lowertail.yRot -= turn * 0.45F;
            // eel is the parent of both head and body, so this xRot rolls the whole creature about
            // its long axis.
            eel.xRot -= turn * 0.16F;
        }

        // growl: the jaws open with a rumble and the head shakes, easing in
        // and out over 80 ticks
        if (entity.growlStart >= 0 && entity.isAlive()) {
            // g is ticks since growlStart on the same clock as ageInTicks; a negative growlStart
            // skips the block, and outside 0 to GROWL_TICKS nothing is added.
            float g = ageInTicks - entity.growlStart;
            if (g >= 0.0F && g < BloodEel.GROWL_TICKS) {
                // Rises over the first 15 ticks and falls over the last 20. Example: g 7.5 gives
                // 0.5, which smoothstep keeps at 0.5; g 3 gives 0.2, eased to 0.104.
                float env = Math.min(1.0F, g / 15.0F) * Math.min(1.0F, (BloodEel.GROWL_TICKS - g) / 20.0F);
                env = env * env * (3.0F - 2.0F * env); // smoothstep
                // Two sines at 1.9 and 3.1 radians per tick at half weight each, so rumble stays
                // within -1 to 1.
                float rumble = Mth.sin(ageInTicks * 1.9F) * 0.5F
                        + Mth.sin(ageInTicks * 3.1F) * 0.5F;
                // At full envelope the lower jaw swings on z by 0.26 to 0.38 and the upper jaw by
                // 0.07 to 0.13 the opposite way, opening the mouth.
                lowerJaw.zRot -= env * (0.32F + 0.06F * rumble);
                upperJaw.zRot += env * (0.1F + 0.03F * rumble);
                // A steady 0.08 head roll plus a slow yaw shake of up to 0.06 either side.
                head.zRot += env * 0.08F;
                head.yRot += env * Mth.sin(ageInTicks * 0.45F) * 0.06F;
            }
        }

        // tendril sway: stronger while swimming, pushed aside when turning
        float swim = entity.isAlive() ? entity.getSwimBlend(partial) : 0.0F;
        // A dead entity gets swim 0, so the amplitude stays at 0.12; a swim blend of 1 gives 0.22.
        float amp = 0.12F + 0.1F * swim;
        // clock sets the base phase shared by every tendril; sway is the side push applied to
        // stems and tips.
        float clock = entity.getTendrilClock(partial);
        float sway = entity.getTendrilTurn(partial);
        for (int i = 0; i < tendrils.length; i++) {
            ModelPart[] t = tendrils[i];
            // Each entry runs 1.7 radians ahead of the one before, so the constructor's entry
            // order decides which tendrils move together; entry 2 runs at clock + 3.4.
            float phase = clock + i * 1.7F;
            // The stem yaws with the full amplitude plus a quarter of the sway, and rolls at 0.8
            // of the frequency.
            t[0].yRot += Mth.sin(phase) * amp + sway * 0.25F;
            t[0].zRot += Mth.cos(phase * 0.8F) * amp * 0.6F - swim * 0.12F; // sweep back
            // The tip lags the stem by 0.9 radians with 1.3 times its yaw swing and takes less
            // sway, as it already rides on the stem.
            t[1].yRot += Mth.sin(phase - 0.9F) * amp * 1.3F + sway * 0.15F; // whip tip
            t[1].zRot += Mth.cos(phase * 0.8F - 0.9F) * amp * 0.8F;
            // Branch k lags further by 1.6 + 0.4k on yaw (2.4, 2.8 and 3.2 radians) and by 1.2 +
            // 0.3k on roll, at reduced amplitude.
            for (int k = 2; k < 5; k++) { // branches follow with a lag
                t[k].yRot += Mth.sin(phase - 1.6F - k * 0.4F) * amp * 0.9F;
                t[k].zRot += Mth.cos(phase - 1.2F - k * 0.3F) * amp * 0.5F;
            }
        }

        // body wave: each segment sways with a phase lead, blending from the
        // idle cycle (0.025) to the swim cycle (0.075), larger toward the tail
        if (entity.isAlive()) {
            // Each phase is read from an animation state and its loop length, then scaled by 2 pi
            // to radians.
            float idlePhase = BloodEel.cyclePhase(entity.idleAnimationState, BloodEel.IDLE_LOOP_MS)
                    * (2.0F * (float) Math.PI);
            float swimPhase = BloodEel.cyclePhase(entity.swimAnimationState, BloodEel.SWIM_LOOP_MS)
                    * (2.0F * (float) Math.PI);
            // Starts at 1, so seg0 stays put and only the joints behind it bend.
            for (int i = 1; i < segs.length; i++) {
                // lead is 1.6, 1.2, 0.8, 0.4 for segments 1 to 4 and scale is 0.8, 1.0, 1.2, 1.4.
                // Example: seg4 at full swim swings 0.075 * 1.4 = 0.105; seg1 when idle swings
                // 0.025 * 0.8 = 0.02.
                float lead = (segs.length - i) * 0.4F;
                float scale = 0.6F + i * 0.2F;
                float idleSway = -Mth.cos(idlePhase + lead) * 0.025F * scale;
                float swimSway = -Mth.cos(swimPhase + lead) * 0.075F * scale;
                // swim blends between the two sways; at swim 0 only the idle sway remains.
                segs[i].yRot += Mth.lerp(swim, idleSway, swimSway);
                // The roll follows the blended phase and is multiplied by swim, so it is zero when
                // idle and reaches 0.012 at full swim.
                segs[i].zRot += Mth.sin(Mth.lerp(swim, idlePhase, swimPhase) + lead) * 0.012F * swim;
            }
        }
    }

    @Override
    public ModelPart root() {
        // Returns the tree given to the constructor; HierarchicalModel renders from it and animate
        // finds its named parts under it.
        return root;
    }


}
