/*
 * Builds and draws a submarine entity model whose hull, copper paint, glass cracks, lamps,
 * propeller and five optional upgrades live in separate parts. createBodyLayer makes every cube
 * through box and tube, which read static builder fields to send copper and band cubes to a paint
 * builder and to copy hull glass into an inflated crack overlay; those fields are set only while
 * the hull is built. setupAnim copies upgrade flags from the entity into part visibility, animates
 * the claw grip and keeps the propeller angle on the entity. Drawing is split so a caller can give
 * renderToBuffer, renderCopper, renderCracks and renderLamps each its own VertexConsumer.
 */
package com.lormezo.lormezo.client;

import com.lormezo.lormezo.entity.Submarine;
import com.lormezo.lormezo.item.SubmarineUpgrades;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

public class SubmarineModel extends EntityModel<Submarine> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
			ResourceLocation.fromNamespaceAndPath("lormezo", "submarine"), "main");

	// UV anchors for the sub atlas (256×256), one per material.
	private static final int[] COPPER = {0, 0}, BAND = {0, 128}, IRON = {128, 128}, DARK = {0, 176},
									  GLASS = {64, 176}, LAMP = {96, 176}, GRILLE = {128, 192};

	/**
	 * Model y grows downward, so with a centre of 7 and a diameter of 30 the hull top is 7 - 15 =
	 * -8; createBodyLayer calls this `top` and builds the tower at negative offsets from it.
	 */
	private static final float HULL_Y = 7f; // hull centre height
	private static final float HULL_D = 30f; // hull diameter

	/**
	 * Each part is looked up by the exact child name used in createBodyLayer and addUpgrades, so
	 * renaming one there means renaming it in the constructor too.
	 */
	private final ModelPart body, copper, cracks, propeller, lamps;
	private final ModelPart plating, capacitor, amplifier, claw, turbine;
	private final ModelPart fingerLeft, fingerRight, fingerTop;

	/**
	 * Length of the claw animation window in ticks; the close, hold and open phases in setupAnim
	 * (5 + 8 + 7) add up to it.
	 */
	private static final float CLAMP_TICKS = 20f;

	public SubmarineModel(ModelPart root) {
		body = root.getChild("body");
		copper = root.getChild("body_copper");
		cracks = root.getChild("glass_cracks");
		propeller = root.getChild("propeller");
		lamps = root.getChild("lamps");
		plating = root.getChild("up_plating");
		capacitor = root.getChild("up_capacitor");
		amplifier = root.getChild("up_amplifier");
		claw = root.getChild("up_claw");
		turbine = root.getChild("up_turbine");
		// The fingers are children of the claw part, so they follow the claw's z offset and hide
		// with it.
		fingerLeft = claw.getChild("finger_left");
		fingerRight = claw.getChild("finger_right");
		fingerTop = claw.getChild("finger_top");
	}

	// Builders in use while the hull is built: copper and band cubes are routed into
	// paintBuilder, and glass cubes get a slightly inflated copy in crackBuilder.
	private static CubeListBuilder hullBuilder, paintBuilder, crackBuilder;

	// Each upgrade builder maps to a second builder that collects its copper and band
	// cubes; that second builder becomes the upgrade's `paint` child.
	private static final Map<CubeListBuilder, CubeListBuilder> UPGRADE_PAINT = new IdentityHashMap<>();

	/**
	 * Picks the builder that a cube really goes into. Materials are compared by array identity, so
	 * only the COPPER and BAND constants divert. Hull cubes go to paintBuilder while it is set; an
	 * upgrade builder goes to its registered paint builder; anything else stays in b.
	 */
	private static CubeListBuilder target(CubeListBuilder b, int[] mat) {
		if (mat != COPPER && mat != BAND) return b;
		if (b == hullBuilder && paintBuilder != null) return paintBuilder;
		return UPGRADE_PAINT.getOrDefault(b, b);
	}

	/**
	 * Registers an empty paint builder for the new upgrade builder; each call must be paired with
	 * addUpgrade, which removes the entry.
	 */
	private static CubeListBuilder upgradeBuilder() {
		CubeListBuilder b = CubeListBuilder.create();
		UPGRADE_PAINT.put(b, CubeListBuilder.create());
		return b;
	}

	/**
	 * The paint child has a zero pose, so it shares the upgrade's transform; renderCopper
	 * reapplies that transform by hand. After all five upgrades the map is empty again.
	 */
	private static PartDefinition addUpgrade(PartDefinition root, String name, CubeListBuilder b) {
		PartDefinition part = root.addOrReplaceChild(name, b, PartPose.ZERO);
		part.addOrReplaceChild("paint", UPGRADE_PAINT.remove(b), PartPose.ZERO);
		return part;
	}

	/**
	 * Hull glass is added twice: once normally and once inflated by 0.12 into crackBuilder so the
	 * overlay sits just outside the pane. Glass on upgrade builders gets no crack copy. The return
	 * value is the builder actually used, which may not be b.
	 */
	private static CubeListBuilder box(CubeListBuilder b, int[] mat, float x, float y, float z, float w, float h, float d) {
		if (mat == GLASS && b == hullBuilder && crackBuilder != null)
			crackBuilder.texOffs(mat[0], mat[1]).addBox(x, y, z, w, h, d, new CubeDeformation(0.12f));
		return target(b, mat).texOffs(mat[0], mat[1]).addBox(x, y, z, w, h, d);
	}

	// Approximates a cylinder along z with three overlapping boxes: wide and flat,
	// square, and narrow and tall.
	private static CubeListBuilder tube(CubeListBuilder b, int[] mat, float cx, float cy, float z, float dia, float len) {
		// Routing is resolved once, so all three boxes land in the same builder.
		b = target(b, mat);
		// s and m are whole numbers kept as floats, so s / 2 and m / 2 are float halves. For dia
		// 30: s = round(16.2) = 16 and m = round(24.6) = 25, giving boxes of 30×16, 25×25 and
		// 16×30.
		float s = Math.round(dia * 0.54f), m = Math.round(dia * 0.82f);
		b.texOffs(mat[0], mat[1]).addBox(cx - dia / 2, cy - s / 2, z, dia, s, len);
		// The square and tall boxes are stretched 0.15 and 0.3 past each end, so the three boxes
		// never share an end face.
		b.texOffs(mat[0], mat[1]).addBox(cx - m / 2, cy - m / 2, z - 0.15f, m, m, len + 0.3f);
		b.texOffs(mat[0], mat[1]).addBox(cx - s / 2, cy - dia / 2, z - 0.3f, s, dia, len + 0.6f);
		return b;
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		CubeListBuilder b = CubeListBuilder.create();
		// box and tube compare against these statics, so they must be set before any hull cube is
		// added.
		hullBuilder = b;
		paintBuilder = CubeListBuilder.create();
		crackBuilder = CubeListBuilder.create();
		// top = 7 - 30 / 2 = -8.
		final float cy = HULL_Y, top = HULL_Y - HULL_D / 2;

		// --- hull: copper shaft with bands, bow cap ---
		tube(b, COPPER, 0, cy, -32, 30, 64);
		// Five bands 3 long at these z values, each 31.5 wide against the 30-wide shaft, so they
		// stand proud of the copper.
		for (float z : new float[]{-33, -22, -2, 18, 31}) tube(b, BAND, 0, cy, z, 31.5f, 3);
		tube(b, COPPER, 0, cy, -38, 24, 6);
		tube(b, COPPER, 0, cy, -43, 16, 5);
		tube(b, BAND, 0, cy, -39, 25, 1.5f);
		box(b, IRON, -5, cy - 5, -45, 10, 10, 2);
		box(b, DARK, -6, cy - 6, -44.5f, 12, 1, 1.5f); // bumper lip
		box(b, IRON, -5, cy - 9.5f, -44, 10, 3, 1);
		box(b, GLASS, -4, cy - 9, -44.3f, 8, 2, .5f);
		// stern cap
		tube(b, COPPER, 0, cy, 32, 24, 6);
		tube(b, COPPER, 0, cy, 38, 16, 5);
		tube(b, BAND, 0, cy, 37, 25, 1.5f);
		box(b, DARK, -2, cy - 2, 43, 4, 4, 4);
		// ring around the propeller
		box(b, IRON, -12, cy - 13, 45, 24, 2, 6);
		box(b, IRON, -12, cy + 11, 45, 24, 2, 6);
		box(b, IRON, -12, cy - 11, 45, 2, 22, 6);
		box(b, IRON, 10, cy - 11, 45, 2, 22, 6);
		box(b, DARK, -1, cy - 11, 41, 2, 3, 5); // ring struts
		box(b, DARK, -1, cy + 8, 41, 2, 3, 5);
		box(b, DARK, -11, cy - 1, 41, 3, 2, 5);
		box(b, DARK, 8, cy - 1, 41, 3, 2, 5);
		// stern fins
		box(b, IRON, -1, cy - 20, 32, 2, 8, 10);
		box(b, DARK, -1.5f, cy - 21, 31, 3, 1, 12);
		box(b, IRON, -1, cy + 12, 32, 2, 6, 10);
		box(b, IRON, 12, cy - 1, 33, 9, 2, 8);
		box(b, IRON, -21, cy - 1, 33, 9, 2, 8);

		// --- side planes and their mounts ---
		box(b, IRON, 15, cy + 2, -27, 10, 1.5f, 6);
		box(b, IRON, -25, cy + 2, -27, 10, 1.5f, 6);
		box(b, DARK, 14, cy + 1.5f, -25, 2, 2.5f, 2);
		box(b, DARK, -16, cy + 1.5f, -25, 2, 2.5f, 2);

		// --- conning tower ---
		box(b, IRON, -7, top - 8, -14, 14, 8, 22);
		box(b, IRON, -8, top - 9, -15, 16, 1, 24);
		box(b, IRON, -7.5f, top - 2, -14.5f, 15, 2, 23);
		box(b, DARK, -4, top - 11, -7, 8, 2, 8);
		box(b, IRON, -5, top - 12, -3.5f, 10, 1, 1);
		box(b, IRON, -0.5f, top - 12.1f, -8, 1, 1.1f, 10);
		box(b, IRON, -4, top - 12.5f, -7.5f, 8, .5f, 1);
		box(b, IRON, -4, top - 12.5f, .5f, 8, .5f, 1);
		box(b, IRON, -1, top - 21, -12, 2, 12, 2);
		box(b, DARK, -1.5f, top - 12, -12.5f, 3, 2, 3);
		box(b, DARK, -2, top - 24, -15, 4, 4, 6);
		box(b, GLASS, -1.5f, top - 23, -15.3f, 3, 2, 0.5f);
		box(b, DARK, -0.5f, top - 22, 5, 1, 13, 1);      // mast
		box(b, IRON, -1, top - 12, 4.5f, 2, 2, 2);       // mast foot
		box(b, DARK, 7.5f, top - 7, -12, 1, 1, 18);
		box(b, DARK, -8.5f, top - 7, -12, 1, 1, 18);

		// --- side portholes and panels ---
		for (float z : new float[]{-12, 4}) {
			box(b, IRON, 14.6f, cy - 4, z, 1.4f, 6, 6);
			box(b, GLASS, 16.0f, cy - 3, z + 1, 0.4f, 4, 4);
			box(b, IRON, -16, cy - 4, z, 1.4f, 6, 6);
			box(b, GLASS, -16.4f, cy - 3, z + 1, 0.4f, 4, 4);
		}
		box(b, DARK, 15, cy - 2.5f, -6, 1.4f, 6, 10);
		box(b, DARK, -16.4f, cy - 2.5f, -6, 1.4f, 6, 10);
		box(b, BAND, 15.1f, cy - 3, -6.5f, 1.3f, .5f, 11);
		box(b, BAND, 15.1f, cy + 3.5f, -6.5f, 1.3f, .5f, 11);
		box(b, BAND, -16.4f, cy - 3, -6.5f, 1.3f, .5f, 11);
		box(b, BAND, -16.4f, cy + 3.5f, -6.5f, 1.3f, .5f, 11);

		// --- deck rails ---
		box(b, IRON, 2.5f, top - 2, 8, 2, 2, 24);
		box(b, IRON, -4.5f, top - 2, 8, 2, 2, 24);

		// --- side rails + lower tanks ---
		box(b, IRON, 14.5f, cy - 7, -30, 2, 2, 56);
		box(b, IRON, -16.5f, cy - 7, -30, 2, 2, 56);
		for (float sx : new float[]{-17, 17}) {
			tube(b, IRON, sx, cy + 9, -22, 8, 44);
			tube(b, DARK, sx, cy + 9, -24, 6, 2); // end cap
			tube(b, DARK, sx, cy + 9, 22, 6, 2);  // end cap
			tube(b, BAND, sx, cy + 9, -12, 10, 2);
			tube(b, BAND, sx, cy + 9, 8, 10, 2);
		}

		// --- side intakes ---
		for (float sx : new float[]{-20, 20}) {
			tube(b, IRON, sx, cy - 2, 20, 6, 10);
			box(b, GRILLE, sx - 2.5f, cy - 4.5f, 30, 5, 5, 1);
			box(b, DARK, sx < 0 ? -17 : 15, cy - 3, 23, 2, 2, 5);
		}

		// --- skids ---
		for (float sx : new float[]{-9, 9}) {
			box(b, IRON, sx - 1.5f, 22, -26, 3, 2, 52);
			box(b, IRON, sx - 1.5f, 21, -28, 3, 1, 3);
			box(b, IRON, sx - 1.5f, 21, 23, 3, 1, 3);
			for (float z : new float[]{-18, 0, 18}) box(b, DARK, sx - 1, 18, z, 2, 4, 2);
		}

		// The same calls fill three builders: body holds everything that is not copper, band or
		// crack, body_copper holds the copper and band cubes, and glass_cracks holds the inflated
		// glass copies.
		root.addOrReplaceChild("body", b, PartPose.ZERO);
		root.addOrReplaceChild("body_copper", paintBuilder, PartPose.ZERO);
		root.addOrReplaceChild("glass_cracks", crackBuilder, PartPose.ZERO);
		// Once these are null, later box and tube calls never divert into hull paint or cracks;
		// upgrade routing depends only on UPGRADE_PAINT.
		hullBuilder = paintBuilder = crackBuilder = null;

		// propeller: hub + four blades
		PartDefinition prop = root.addOrReplaceChild("propeller",
				CubeListBuilder.create()
						.texOffs(DARK[0], DARK[1]).addBox(-2.5f, -2.5f, -1.5f, 5, 5, 3)
						.texOffs(IRON[0], IRON[1]).addBox(-1.5f, -1.5f, -2.5f, 3, 3, 1),
				PartPose.offset(0, HULL_Y, 48));
		// Four blades at z rotations of 0, π/2, π and 3π/2, each pitched 0.35 rad about y. As
		// children of the hub, they all turn with propeller.zRot.
		for (int i = 0; i < 4; i += 1)
			prop.addOrReplaceChild("blade_" + i, CubeListBuilder.create()
							.texOffs(DARK[0], DARK[1]).addBox(-1.75f, -10f, -0.5f, 3.5f, 8, 1, new CubeDeformation(0)),
					PartPose.rotation(0, 0.35f, i * ((float) Math.PI / 2)));

		// lamps, drawn separately by renderLamps
		root.addOrReplaceChild("lamps", CubeListBuilder.create()
				.texOffs(LAMP[0], LAMP[1]).addBox(-3.5f, cy - 3.5f, -45.6f, 7, 7, 1)
				.texOffs(LAMP[0], LAMP[1]).addBox(-1.5f, top - 6, -14.8f, 3, 3, 1)
				.texOffs(LAMP[0], LAMP[1]).addBox(-0.5f, top - 23, 5, 1, 1, 1), PartPose.ZERO);

		// Runs after the hull builders are cleared, so upgrade copper reaches only each upgrade's
		// own paint child.
		addUpgrades(root, cy, top);
		// 256×256 matches the atlas that the UV anchors refer to.
		return LayerDefinition.create(mesh, 256, 256);
	}

	// --- upgrade parts; each gets a `paint` child holding its copper and band cubes ---
	private static void addUpgrades(PartDefinition root, float cy, float top) {
		// plating: riveted side panels, belly plate, bow ring
		CubeListBuilder p = upgradeBuilder();
		// Each pair is {z start, length}. For {11, 6.5} the panels span z 11 to 17.5, with rivets
		// at z 12 and z 11 + 6.5 - 2 = 15.5.
		for (float[] s : new float[][]{{-29.5f, 7}, {-18.5f, 5.5f}, {11, 6.5f}, {21.5f, 9}}) {
			float z = s[0], len = s[1];
			box(p, DARK, 15.4f, cy - 9, z, 1.6f, 13, len);
			box(p, DARK, -17, cy - 9, z, 1.6f, 13, len);
			box(p, IRON, 16.6f, cy - 8, z + 1, .8f, 1, 1);
			box(p, IRON, 16.6f, cy + 2, z + len - 2, .8f, 1, 1);
			box(p, IRON, -17.4f, cy - 8, z + 1, .8f, 1, 1);
			box(p, IRON, -17.4f, cy + 2, z + len - 2, .8f, 1, 1);
		}
		box(p, DARK, -9, cy + 15.2f, -30, 18, 1.6f, 60); // belly plate
		tube(p, DARK, 0, cy, -41, 21, 2); // bow ring
		addUpgrade(root, "up_plating", p);

		// capacitor: twin cells on the deck with a conduit running forward
		CubeListBuilder c = upgradeBuilder();
		for (float x : new float[]{-4.5f, 4.5f}) {
			// BAND cells go to the capacitor's paint child, while the LAMP-textured caps on the
			// next line stay in the main builder.
			tube(c, BAND, x, top - 4, 12, 6, 9);
			tube(c, LAMP, x, top - 4, 21, 4, 1);
			box(c, IRON, x - .5f, top - 1, 13, 1, 3, 1); // mount
		}
		box(c, DARK, -.5f, top - 1.5f, -30, 1, 1, 44);   // conduit
		addUpgrade(root, "up_capacitor", c);

		// amplifier: housing under the bow and a crossbar on the mast
		CubeListBuilder a = upgradeBuilder();
		tube(a, DARK, 0, cy + 13, -38, 10, 10);
		// This glass is on an upgrade builder, so box makes no crack copy of it.
		box(a, GLASS, -3, cy + 15.5f, -38.3f, 6, 3, .5f);
		box(a, IRON, -.5f, cy + 17.5f, -36, 1, 3, 6);
		box(a, IRON, -6, top - 19, 5, 12, 1, 1);
		box(a, DARK, -7, top - 20, 4.5f, 2, 3, 2);
		box(a, DARK, 5, top - 20, 4.5f, 2, 3, 2);
		addUpgrade(root, "up_amplifier", a);

		// claw arm: mount, shafts, wrist and three fingers animated in setupAnim
		CubeListBuilder w = upgradeBuilder();
		// Claw axis height: 7 + 9 = 16.
		float ay = cy + 9;
		box(w, DARK, -5, ay - 4, -42, 10, 8, 4);    // mount block
		box(w, IRON, -3, ay - 3, -54, 6, 6, 12);    // outer shaft
		box(w, BAND, -3.5f, ay - 3.5f, -50, 7, 7, 2); // collar
		tube(w, DARK, 0, ay, -58, 8, 4);            // middle joint
		box(w, IRON, -2.5f, ay - 2.5f, -68, 5, 5, 10); // forearm
		box(w, DARK, -1, ay - 4, -66, 2, 1.5f, 6); // brace
		tube(w, DARK, 0, ay, -72, 9, 4);            // wrist joint
		box(w, BAND, -6, ay - 6, -76, 12, 1, 1);   // claw frame
		box(w, BAND, -6, ay - 6, -76, 1, 7, 1);
		box(w, BAND, 5, ay - 6, -76, 1, 7, 1);
		// addUpgrade returns the claw part, so the fingers attach under it. They are built
		// directly rather than through box, so none of their cubes are routed into paint.
		PartDefinition claw = addUpgrade(root, "up_claw", w);
		// Every finger pivots at the wrist (z -72) and extends toward -z, so a rotation swings its
		// tip.
		claw.addOrReplaceChild("finger_left", CubeListBuilder.create()
						.texOffs(IRON[0], IRON[1]).addBox(-1, -1, -10, 2, 2, 10)
						.texOffs(IRON[0], IRON[1]).addBox(.5f, -1, -13, 2, 2, 3),
				PartPose.offset(-4.5f, ay, -72));
		claw.addOrReplaceChild("finger_right", CubeListBuilder.create()
						.texOffs(IRON[0], IRON[1]).addBox(-1, -1, -10, 2, 2, 10)
						.texOffs(IRON[0], IRON[1]).addBox(-2.5f, -1, -13, 2, 2, 3),
				PartPose.offset(4.5f, ay, -72));
		claw.addOrReplaceChild("finger_top", CubeListBuilder.create()
						.texOffs(IRON[0], IRON[1]).addBox(-1, -1, -10, 2, 2, 10)
						.texOffs(IRON[0], IRON[1]).addBox(-1, .5f, -13, 2, 2, 3),
				PartPose.offset(0, ay - 4.5f, -72));

		// turbine: ribbed shroud around the propeller plus two exhaust pipes on the deck
		CubeListBuilder t = upgradeBuilder();
		box(t, BAND, -14, cy - 15, 44, 28, 2, 8);   // ring top
		box(t, BAND, -14, cy + 13, 44, 28, 2, 8);   // ring bottom
		box(t, BAND, -14, cy - 13, 44, 2, 26, 8);    // ring port stave
		box(t, BAND, 12, cy - 13, 44, 2, 26, 8);     // ring starboard stave
		// y takes the values -4, 1, 6, 11 and 16, giving five ribs per side; the steps are whole
		// numbers, so the float loop stays exact.
		for (float y = cy - 11; y <= cy + 9; y += 5) {
			box(t, DARK, 14, y, 45, 2, 1, 6);       // ribs
			box(t, DARK, -16, y, 45, 2, 1, 6);
		}
		for (float x : new float[]{-7, 7}) {
			tube(t, IRON, x, top + 2, 30, 4, 8);
			box(t, GRILLE, x - 1.5f, top + 0.5f, 38, 3, 3, .5f); // pipe grilles
		}
		addUpgrade(root, "up_turbine", t);
	}

	@Override
	public void setupAnim(Submarine sub, float limbSwing, float limbSwingAmount, float ageInTicks,
						  float netHeadYaw, float headPitch) {
		// These flags also drive both render passes: renderCopper skips invisible upgrades, and a
		// hidden part draws nothing in renderToBuffer.
		plating.visible = sub.has(SubmarineUpgrades.HULL_PLATING);
		capacitor.visible = sub.has(SubmarineUpgrades.FLASH_CAPACITOR);
		amplifier.visible = sub.has(SubmarineUpgrades.SONAR_AMPLIFIER);
		claw.visible = sub.has(SubmarineUpgrades.SALVAGE_CLAW);
		turbine.visible = sub.has(SubmarineUpgrades.TURBINE);

		// claw: close over 5 ticks, hold until tick 13, open over the remaining 7.
		float g = ageInTicks - sub.clampTick;
		float grip = 0f;
		if (g >= 0 && g < CLAMP_TICKS) {
			// At g = 2.5, t = 0.5 and grip = 0.5; at g = 16.5, t = 1 - 3.5/7 = 0.5 again; from g =
			// 5 up to 13, grip = 1.
			float t = g < 5 ? g / 5f : g < 13 ? 1f : 1f - (g - 13) / 7f;
			grip = t * t * (3 - 2 * t); // smoothstep
		}
		// At full grip the claw moves 3 units along -z, and the side fingers close in opposite
		// directions by 0.55 rad.
		claw.z = -3f * grip;
		fingerLeft.yRot = -0.55f * grip;
		fingerRight.yRot = 0.55f * grip;
		fingerTop.xRot = 0.55f * grip;

		// propeller idles slowly, spins while moving, fastest with the turbine
		float speed = sub.isMoving() ? (turbine.visible ? 1.0f : 0.6f) : 0.05f;
		// Adds the elapsed ticks, partial ticks included, times the current speed, so a change of
		// speed changes the spin rate without a jump in angle. The angle and its timestamp are
		// stored per entity.
		sub.propellerAngle += (ageInTicks - sub.propellerAge) * speed;
		sub.propellerAge = ageInTicks;
		propeller.zRot = sub.propellerAngle;
	}

	/**
	 * Draws only body, propeller and upgrades; copper, cracks and lamps need their own render
	 * calls.
	 */
	public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
		body.render(poseStack, buffer, packedLight, packedOverlay, color);
		propeller.render(poseStack, buffer, packedLight, packedOverlay, color);
		// paint children are hidden here; renderCopper draws them
		for (ModelPart up : upgradeParts()) {
			ModelPart paint = up.getChild("paint");
			// The paint is hidden just for this draw and shown again at once, because renderCopper
			// draws it later and a hidden part renders nothing.
			paint.visible = false;
			up.render(poseStack, buffer, packedLight, packedOverlay, color);
			paint.visible = true;
		}
	}

	/**
	 * Returns a new array on each call, listing all five upgrades.
	 */
	private ModelPart[] upgradeParts() {
		return new ModelPart[] { plating, capacitor, amplifier, claw, turbine };
	}

	// --- copper pass: hull copper plus the paint of every visible upgrade ---
	public void renderCopper(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
		copper.render(poseStack, buffer, packedLight, packedOverlay, color);

		for (ModelPart up : upgradeParts()) {
			if (!up.visible) continue;
			poseStack.pushPose();
			// Rendering a child on its own skips its parent's transform, so the upgrade's pose,
			// such as the claw's z offset, is pushed first and popped afterward.
			up.translateAndRotate(poseStack);
			up.getChild("paint").render(poseStack, buffer, packedLight, packedOverlay, color);
			poseStack.popPose();
		}
	}

	/**
	 * Draws the inflated glass copies from the hull, not the upgrade glass.
	 */
	public void renderCracks(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
		cracks.render(poseStack, buffer, packedLight, packedOverlay, color);
	}

	/**
	 * Draws the three lamp cubes: bow, tower and mast top.
	 */
	public void renderLamps(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
		lamps.render(poseStack, buffer, packedLight, packedOverlay, color);
	}
}
