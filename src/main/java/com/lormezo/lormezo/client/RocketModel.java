package com.lormezo.lormezo.client;

import com.lormezo.lormezo.entity.Rocket;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * The rocket mesh: engine nozzles, four side boosters with fins, a stacked round hull,
 * a cabin section with windows and a nose cone with an antenna, all in one part.
 */
public class RocketModel extends HierarchicalModel<Rocket> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath(
                    "lormezo", "rocket"), "main");

    // texture sheet size
    private static final int TEX = 256;

    // Texture offsets (u, v) of each material on the sheet.
    private static final int[] HULL       = {0, 0};      // main hull
    private static final int[] STEEL      = {128, 128};  // steel parts
    private static final int[] GLASS      = {0, 176};    // windows
    private static final int[] ACCENT     = {0, 128};    // bands, fins and cones
    private static final int[] NOZZLE     = {32, 176};   // engine nozzles
    private static final int[] COPPER     = {0, 128};    // copper rings

    private final ModelPart root;

    public RocketModel(ModelPart root) { this.root = root; }

    private static void box(CubeListBuilder b, int[] mat, float x, float y, float z,
                            float w, float h, float d) {
        b.texOffs(mat[0], mat[1]).addBox(x, y, z, w, h, d);
    }

    /**
     * A roughly round column centred on (cx, cz), running from y0 to y1 with diameter d:
     * three overlapping boxes of different widths approximate the round section.
     */
    private static void column(CubeListBuilder b, int[] mat, float cx, float cz,
                               float y0, float y1, float d) {
        float h = y1 - y0;
        // For example, d = 24 gives a = round(13.2) = 13 and m = round(19.68) = 20. The boxes are
        // d×a, m×m and a×d across.
        float a = Math.round(d * 0.55f);    // narrow side of the cross-shaped boxes
        float m = Math.round(d * 0.82f);    // the square box filling the corners
        b.texOffs(mat[0], mat[1]).addBox(cx - d / 2, y0,          cz - a / 2, d, h,               a);
        // Each box extends 0.15 further above and below than the previous one, so the three end
        // caps never lie in the same plane.
        b.texOffs(mat[0], mat[1]).addBox(cx - m / 2, y0 - 0.15f, cz - m / 2, m, h + 0.30f,       m);
        b.texOffs(mat[0], mat[1]).addBox(cx - a / 2, y0 - 0.30f, cz - d / 2, a, h + 0.60f,       d);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        CubeListBuilder b = CubeListBuilder.create();

        // === Engine: main nozzle and four side boosters on the cardinals ===
        column(b, NOZZLE, 0f, 0f, 14f, 22f, 12f);
        column(b, NOZZLE, 0f, 0f, 12f, 14f, 9f);
        // Boosters are centred 10 units out. With diameter 6 they span 7..13, overlapping the
        // 12-unit hull radius.
        for (float[] o : new float[][] { { 10f, 0f }, { -10f, 0f }, { 0f, 10f }, { 0f, -10f } }) {
            column(b, STEEL, o[0], o[1], -8f, 16f, 6f);
            column(b, NOZZLE, o[0], o[1], 16f, 21f, 5f);
            column(b, ACCENT, o[0], o[1], -10f, -8f, 4f);
        }
        // fins on the x-side boosters
        box(b, ACCENT, 12f, -4f, -1f, 4f, 28f, 2f);
        box(b, ACCENT, 16f, 4f, -1f, 4f, 20f, 2f);
        box(b, ACCENT, -16f, -4f, -1f, 4f, 28f, 2f);
        box(b, ACCENT, -20f, 4f, -1f, 4f, 20f, 2f);
        // fins on the z-side boosters
        box(b, ACCENT, -1f, -4f, 12f, 2f, 28f, 4f);
        box(b, ACCENT, -1f, 4f, 16f, 2f, 20f, 4f);
        box(b, ACCENT, -1f, -4f, -16f, 2f, 28f, 4f);
        box(b, ACCENT, -1f, 4f, -20f, 2f, 20f, 4f);

        // === Cylinder hull: main hull + copper base ring ===
        column(b, HULL, 0f, 0f, -46f, 12f, 24f);
        column(b, COPPER, 0f, 0f, 8f, 12.5f, 25f);
        // accent bands around the hull
        column(b, ACCENT, 0f, 0f, -4f, 0f, 25f);
        column(b, ACCENT, 0f, 0f, -32f, -29f, 25f);

        // hatch on the +z side: door panel, window and handle
        box(b, STEEL, -4f, -40f, 11.9f, 8f, 13f, 0.6f);
        box(b, GLASS, -2f, -38f, 12.2f, 4f, 3f, 0.4f);
        box(b, STEEL, 2.5f, -33f, 12.4f, 1f, 2f, 0.6f);
        // a row of small steel plates down the -x side
        for (float y = -24f; y <= 4f; y += 7f)
            box(b, STEEL, -12.6f, y, -1f, 0.6f, 3f, 2f);

        // === Collar: steel band between hull and capsule ===
        column(b, STEEL, 0f, 0f, -50f, -46f, 22f);

        // === Capsule lower section ===
        column(b, HULL, 0f, 0f, -76f, -50f, 20f);
        column(b, ACCENT, 0f, 0f, -63f, -60f, 21f);

        // === Capsule upper section ===
        column(b, HULL, 0f, 0f, -90f, -76f, 16f);
        column(b, COPPER, 0f, 0f, -78f, -76f, 18f);

        // === Windows, one on each side ===
        box(b, GLASS, -1.5f, -86f, -8.4f, 3f, 4f, 0.6f);
        box(b, GLASS, -1.5f, -86f, 7.8f, 3f, 4f, 0.6f);
        box(b, GLASS, -8.4f, -86f, -1.5f, 0.6f, 4f, 3f);
        box(b, GLASS, 7.8f, -86f, -1.5f, 0.6f, 4f, 3f);

        // === Nose cone: tapering sections ===
        column(b, HULL, 0f, 0f, -96f, -90f, 12f);
        column(b, ACCENT, 0f, 0f, -101f, -96f, 8f);
        column(b, ACCENT, 0f, 0f, -105f, -101f, 4f);
        // antenna with its tip
        box(b, STEEL, -0.5f, -112f, -0.5f, 1f, 7f, 1f);
        box(b, ACCENT, -1f, -113f, -1f, 2f, 1.5f, 2f);

        // Every cube is in the single "body" part, so offsets on root move the whole rocket.
        root.addOrReplaceChild("body", b, PartPose.ZERO);
        // texOffs values above are read against this 256×256 sheet.
        return LayerDefinition.create(mesh, TEX, TEX);
    }

    @Override
    public void setupAnim(Rocket rocket, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Resets the pose first, so the shake offsets below don't add up from frame to frame.
        root.getAllParts().forEach(ModelPart::resetPose);
        // shake during the last 30 ticks of the countdown (faint) and throughout the ascent (stronger)
        if ((rocket.getState() == Rocket.COUNTDOWN && rocket.getTicks() < 30) || rocket.getState() == Rocket.ASCENT) {
            // Amplitudes are in model units (1/16 block).
            float amp = rocket.getState() == Rocket.ASCENT ? 0.25f : 0.1f;
            // Different frequencies on x and z keep the wobble from tracing a plain circle.
            root.x += (float) Math.sin(ageInTicks * 3.1) * amp;
            root.z += (float) Math.cos(ageInTicks * 2.7) * amp;
        }
    }

    /**
     * The root part that HierarchicalModel renders and animates.
     */
    public ModelPart root() { return root; }
}
