package com.lormezo.lormezo.client;

import com.lormezo.lormezo.entity.Rocket;
import com.lormezo.lormezo.entity.Submarine;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3f;

/**
 * First-person interior for the submarine and the rocket: the cabin shell and its
 * fittings, built from flat textured panels (rect/box/slope) around the rider.
 *
 * Faces are split into 16px tiles whose texture offset varies per tile, so large
 * surfaces don't repeat a single patch. Each context draws with one flat light
 * level and one vertex colour.
 *
 * Only drawn in first person.
 */
public final class SubmarineInterior {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("lormezo", "textures/entity/submarine.png");

    // Materials: texture rects (u, v, w, h) in the 256×256 sheet.
    private record Mat(int u, int v, int w, int h) {}
    private static final Mat COPPER = new Mat(0, 0, 256, 128);      // hull plates
    private static final Mat BAND   = new Mat(0, 128, 128, 48);     // trim / stiffeners
    private static final Mat IRON   = new Mat(128, 128, 128, 64);   // frames / ribs / fittings
    private static final Mat DARK   = new Mat(0, 176, 64, 48);      // dark parts / frames
    private static final Mat GLASS  = new Mat(64, 176, 32, 32);     // window panes
    private static final ResourceLocation WINDOW_CRACKS =
            ResourceLocation.fromNamespaceAndPath("lormezo", "textures/entity/window_cracks.png");
    private static final Mat LAMP   = new Mat(96, 176, 32, 32);     // lamp tiles
    private static final Mat GRILLE = new Mat(128, 192, 64, 64);    // grilles

    // Shell dimensions (ship-local metres).
    private static final float X0 = -1.15f, X1 = 1.15f;
    private static final float Y0 = 0.0f, Y1 = 2.3f;
    private static final float Z0 = -1.25f, Z1 = 1.35f;
    private static final float C  = 0.38f;      // chamfer size

    // Lookout window opening in the front wall.
    private static final float WX0 = -0.55f, WX1 = 0.55f, WY0 = 1.26f, WY1 = 1.98f;

    private SubmarineInterior() {}

    /** Registers the level render and screen overlay listeners. */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(SubmarineInterior::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(SubmarineInterior::onScreenEffect);
    }

    /**
     * At AFTER_LEVEL, draws the cockpit of the vehicle the first-person player rides:
     * the rocket cockpit, or the submarine shell unless a photo is being taken.
     * The depth buffer is cleared first so the interior is drawn over the level.
     */
    private static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // The rocket is checked first and returns early, so the photo check below applies only to
        // the submarine.
        if (mc.player != null && mc.player.getVehicle() instanceof Rocket rocket
                && mc.options.getCameraType().isFirstPerson()) {
            renderRocketCockpit(event, mc, rocket);
            return;
        }
        if (mc.player == null
                || !(mc.player.getVehicle() instanceof Submarine sub)
                || !mc.options.getCameraType().isFirstPerson()
                || SubmarineHud.isTakingPhoto()) {
            return;
        }
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 cam = event.getCamera().getPosition();
        // Interpolated hull position and yaw.
        double x = Mth.lerp(partialTick, sub.xo, sub.getX());
        double y = Mth.lerp(partialTick, sub.yo, sub.getY());
        double z = Mth.lerp(partialTick, sub.zo, sub.getZ());
        float yaw = Mth.rotLerp(partialTick, sub.yRotO, sub.getYRot());

        // Draw into the main target with a freshly cleared depth buffer (256 = depth bit).
        mc.getMainRenderTarget().bindWrite(false);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        // Without clearing depth, level geometry nearer than the walls would hide parts of the
        // interior.
        RenderSystem.clear(256, Minecraft.ON_OSX);
        PoseStack poseStack = new PoseStack();
        poseStack.mulPose(event.getModelViewMatrix());
        // The level is drawn relative to the camera, so the hull origin is offset by the camera
        // position.
        poseStack.translate(x - cam.x, y - cam.y, z - cam.z);
        poseStack.mulPose(Axis.YP.rotationDegrees(-yaw));
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        render(sub, poseStack, buffers, partialTick);
        // This flushes now, before any later stage, so the quads use the depth buffer just
        // cleared.
        buffers.endBatch();
    }

    /** Hides the underwater screen overlay while the player rides a submarine. */
    private static void onScreenEffect(RenderBlockScreenEffectEvent event) {
        if (event.getOverlayType() == RenderBlockScreenEffectEvent.OverlayType.WATER
                && event.getPlayer().getVehicle() instanceof Submarine) {
            // Only the water overlay is hidden. Other block overlays still show.
            event.setCanceled(true);
        }
    }

    public static void render(Submarine sub, PoseStack poseStack, MultiBufferSource buffer, float partialTick) {
        VertexConsumer vc = buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        PoseStack.Pose pose = poseStack.last();

        // Flat block light for the whole shell: brighter with the light on, flickering
        // near-dark while critical, full brightness during a flash.
        int block = sub.isLightOn() ? 8 : 5;
        // Drops to block light 1 for 3 ticks of every 12. A flash still overrides this below.
        if (sub.isCritical() && (sub.tickCount / 3) % 4 == 0) {
            block = 1;
        }
        // A flash gives full brightness regardless of the light or critical state.
        int light = sub.getFlashTicks() > 0 ? LightTexture.FULL_BRIGHT : LightTexture.pack(block, 0);
        // Emissive parts use full brightness.
        int glow = LightTexture.FULL_BRIGHT;
        // Copper tint shifts toward (175, 200, 180) as hull integrity drops.
        float wear = 1.0f - Mth.clamp(sub.getHullFraction(), 0.0f, 1.0f);
        // Wear 0 gives opaque white (no tint). Wear 0.5 gives (215, 227, 217).
        int tint = color((int) Mth.lerp(wear, 255, 175), (int) Mth.lerp(wear, 255, 200), (int) Mth.lerp(wear, 255, 180));

        // -1 is opaque white, so the fittings are untinted.
        Ctx c = new Ctx(vc, pose, light, tint);     // copper shell → wear tint
        Ctx m = new Ctx(vc, pose, light, -1);       // fittings → untinted
        final int white = -1;

        // Floor and floor grille.
        m.rect(IRON, -0.77f, Y0, Z0, 0.77f, Y0, Z1);
        m.rect(GRILLE, -0.35f, 0.01f, -1.15f, 0.35f, 0.01f, 0.85f);

        // Shell.
        c.rect(COPPER, -0.77f, Y1, Z0, 0.77f, Y1, Z1);                       // ceiling
        // Side walls stop at C from the floor and ceiling. The chamfers then run to x = ±0.77,
        // where the floor and ceiling rects end.
        c.rect(COPPER, X0, C, Z0, X0, Y1 - C, Z1);                           // side walls
        c.rect(COPPER, X1, C, Z0, X1, Y1 - C, Z1);
        c.slope(COPPER, X0, Y1 - C, -0.77f, Y1, Z0, Z1);                     // ceiling chamfers
        c.slope(COPPER, X1, Y1 - C, 0.77f, Y1, Z0, Z1);
        c.slope(COPPER, X0, C, -0.77f, Y0, Z0, Z1);                          // floor chamfers
        c.slope(COPPER, X1, C, 0.77f, Y0, Z0, Z1);
        c.rect(COPPER, X0, Y0, Z0, X1, Y1, Z0);                              // rear wall
        // The front wall is four pieces with no quad across WX0..WX1 × WY0..WY1, so the window
        // stays open.
        c.rect(COPPER, X0, Y0, Z1, WX0, Y1, Z1);                             // front wall around the
        c.rect(COPPER, WX1, Y0, Z1, X1, Y1, Z1);                             //   lookout window
        c.rect(COPPER, WX0, Y0, Z1, WX1, WY0, Z1);
        c.rect(COPPER, WX0, WY1, Z1, WX1, Y1, Z1);
        for (float z : new float[] { -1.19f, -0.45f, 0.35f, 1.15f }) {       // frame ribs
            rib(c, z, 0.14f);
        }

        // Iron frame around the lookout window.
        m.box(IRON, WX0 - 0.1f, WY0 - 0.1f, Z1 - 0.08f, WX1 + 0.1f, WY0, Z1);
        m.box(IRON, WX0 - 0.1f, WY1, Z1 - 0.08f, WX1 + 0.1f, WY1 + 0.1f, Z1);
        m.box(IRON, WX0 - 0.1f, WY0, Z1 - 0.08f, WX0, WY1, Z1);
        m.box(IRON, WX1, WY0, Z1 - 0.08f, WX1 + 0.1f, WY1, Z1);
        c.box(BAND, -0.75f, 1.06f, Z1 - 0.03f, 0.75f, 1.16f, Z1);            // trim bands
        c.box(BAND, -0.75f, 2.08f, Z1 - 0.03f, 0.75f, 2.18f, Z1);
        for (float bx : new float[] { -0.61f, 0.57f }) {                     // frame rivets
            for (float by : new float[] { 1.20f, 2.00f }) {
                m.box(DARK, bx, by, 1.23f, bx + 0.04f, by + 0.04f, 1.27f);
            }
        }
        // Port windows on each side wall: iron frame plus a pane just inside it.
        for (float z : new float[] { 0.375f, -0.625f }) {
            for (float side : new float[] { -1.0f, 1.0f }) {
                float wall = side < 0 ? -1.15f : 1.15f;
                // in moves 0.06 toward the cabin on either side. side flips the direction for the
                // −x and +x walls.
                float in = wall - side * 0.06f;
                m.box(IRON, Math.min(wall, in), 0.92f, z - 0.04f, Math.max(wall, in), 1.33f,
                        z + 0.29f);
                // The pane sits 0.005 further in than the frame's inner face. Sharing that plane
                // would z-fight.
                m.rect(GLASS, in - side * 0.005f, 0.97f, z + 0.01f, in - side * 0.005f, 1.28f,
                        z + 0.24f);
            }
        }

        // Front console: body, top edge and grille.
        m.box(IRON, -0.8f, 0.0f, 0.93000007f, 0.8f, 1.0f, 1.35f);
        m.box(DARK, -0.85f, 1.0f, 0.89f, 0.85f, 1.06f, 1.35f);
        m.rect(GRILLE, -0.6f, 0.15f, 0.925f, 0.6f, 0.55f, 0.925f);

        // Console lamps glow while the light is on or during a flash.
        Ctx g = new Ctx(vc, pose,
                sub.getFlashTicks() > 0 || sub.isLightOn() ? glow : light, white);

        // Three console gauges: housing, lit face, needle.
        for (float dx : new float[] { -0.55f, -0.2f, 0.15f }) {
            m.box(DARK, dx, 0.66f, 0.91f, dx + 0.30f, 0.94f, 0.93000007f);
            // The lit face is 0.005 in front of the housing (z 0.905 vs 0.91), so the two do not
            // share a plane.
            g.rect(LAMP, dx + 0.04f, 0.70f, 0.90500003f, dx + 0.26f, 0.90f, 0.90500003f);
            m.box(DARK, dx + 0.14f, 0.79f, 0.89f, dx + 0.16f, 0.88f, 0.90500003f);     // needle
        }
        // Hull-breach warning lamp: blinks red every ten ticks while critical.
        boolean breach = sub.isCritical() && (sub.tickCount / 10) % 2 == 0;
        Ctx warn = new Ctx(vc, pose,
                sub.getFlashTicks() > 0 ? glow : breach ? glow : light,
                breach ? 0xFFFF5040 : 0xFF603020);
        warn.box(LAMP, 0.52f, 0.80f, 0.90000004f, 0.62f, 0.90f, 0.93000007f);
        // Two levers beside the console: base, shaft and handle.
        for (float lx : new float[] { -0.95f, 0.87f }) {
            m.box(IRON, lx, 0.0f, 0.80f, lx + 0.08f, 0.75f, 0.90000004f);
            m.box(DARK, lx + 0.02f, 0.75f, 0.83000004f, lx + 0.06f, 1.15f, 0.87f);      // shaft
            m.box(BAND, lx - 0.01f, 1.15f, 0.80f, lx + 0.09f, 1.23f, 0.90000004f);     // handle
        }

        // Ceiling fittings.
        m.box(DARK, -0.30f, 2.24f, -0.05f, 0.30f, 2.30f, 0.55f);
        m.box(IRON, -0.32f, 2.18f, 0.23f, 0.32f, 2.24f, 0.27f);
        m.box(IRON, -0.02f, 2.18f, -0.07f, 0.02f, 2.24f, 0.57f);
        m.box(DARK, -0.06f, 2.1499999f, 0.21f, 0.06f, 2.24f, 0.29f);
        m.box(IRON, -0.07f, 2.00f, 0.62f, 0.07f, 2.30f, 0.76f);
        m.box(DARK, -0.12f, 1.92f, 0.58f, 0.12f, 2.02f, 0.80f);
        m.box(DARK, -0.20f, 1.96f, 0.66f, -0.12f, 2.00f, 0.72f);
        m.box(DARK, 0.12f, 1.96f, 0.66f, 0.20f, 2.00f, 0.72f);
        // Rails along the ceiling edges.
        m.box(IRON, -0.78999996f, 2.1399999f, -1.25f, -0.66999996f, 2.26f, 1.35f);
        m.box(IRON, 0.66999996f, 2.1399999f, -1.25f, 0.78999996f, 2.26f, 1.35f);
        // Rails along the lower side walls.
        m.box(IRON, -1.11f, 0.55f, -1.25f, -1.01f, 0.65f, 1.35f);
        m.box(IRON, 1.01f, 0.55f, -1.25f, 1.11f, 0.65f, 1.35f);
        // Two floor-to-ceiling pillars at the rear.
        m.box(IRON, -0.70f, 0.0f, -1.21f, -0.60f, 2.3f, -1.11f);
        m.box(IRON, 0.60f, 0.0f, -1.21f, 0.70f, 2.3f, -1.11f);
        valve(m, -0.65f, 1.3f, -1.10f);
        valve(m, 0.65f, 0.9f, -1.10f);

        // Grille on the rear wall.
        m.rect(GRILLE, -0.45f, 0.30f, -1.24f, 0.45f, 1.10f, -1.24f);
        // Ceiling lamp: lit while the light is on or during a flash, dim-tinted when off.
        Ctx lampCtx = new Ctx(vc, pose,
                sub.getFlashTicks() > 0 || sub.isLightOn() ? glow : light,
                sub.isLightOn() ? white : 0xFF5A5040);
        lampCtx.box(LAMP, -0.12f, 2.10f, -0.82f, 0.12f, 2.28f, -0.58f);
        // Lamp cage.
        for (float dx : new float[] { -0.15f, 0.13f }) {
            m.box(DARK, dx, 2.07f, -0.85f, dx + 0.02f, 2.30f, -0.55f);
        }
        m.box(DARK, -0.15f, 2.05f, -0.71f, 0.15f, 2.07f, -0.69f);
        // Claw animation for 20 ticks after clampTick: extend, close, hold, retract.
        float ct = sub.tickCount + partialTick - sub.clampTick;
        // Before clampTick ct is negative, and after 20 ticks nothing is drawn.
        if (ct >= 0 && ct < 20) {
            // Extend over ticks 0–4, hold until 13, then retract over 13–20. The jaws close over
            // 4–7 and reopen over 13–20. The partial tick keeps this smooth between ticks.
            float out = ct < 4 ? ct / 4 : ct < 13 ? 1 : 1 - (ct - 13) / 7;
            float shut = ct < 4 ? 0 : ct < 7 ? (ct - 4) / 3 : ct < 13 ? 1 : 1 - (ct - 13) / 7;
            // Smoothstep is applied only to the reach, not to the jaw closing. For example, ct = 2
            // gives out = 0.5 → 0.5 and tip = 0.935; full reach gives tip = 1.51.
            out = out * out * (3 - 2 * out);            // smoothstep
            // cz = 2.25 lies beyond the front wall at Z1 = 1.35.
            float cz = 2.25f, tip = 0.36f + out * 1.15f;
            // Jaw centres move from x = ±0.32 open to ±0.06 closed.
            float gap = 0.32f - 0.26f * shut;           // jaws open → closed
            int clawLight = sub.getFlashTicks() > 0 || sub.isLightOn() ? glow : light;
            Ctx arm = new Ctx(vc, pose, clawLight, white);
            arm.box(DARK, -0.07f, tip - 1.40f, cz - 0.07f, 0.07f, tip - 0.25f, cz + 0.07f); // shaft
            arm.box(IRON, -0.40f, tip - 0.30f, cz - 0.10f, 0.40f, tip - 0.20f, cz + 0.10f); // crossbar
            for (float side : new float[] { -1.0f, 1.0f }) {
                float jx = side * gap;
                arm.box(IRON, jx - 0.05f, tip - 0.20f, cz - 0.08f, jx + 0.05f, tip + 0.20f, cz + 0.08f);
                float tx = jx - side * 0.10f;           // tips point inward
                // min/max keep the box extents ascending whichever way the tip points.
                arm.box(IRON, Math.min(jx, tx), tip + 0.12f, cz - 0.06f, Math.max(jx, tx), tip + 0.20f, cz + 0.06f);
            }
        }

        // Critical hull: translucent crack overlay across the lookout window.
        if (sub.isCritical()) {
            VertexConsumer k = buffer.getBuffer(RenderType.entityTranslucent(WINDOW_CRACKS));
            float kz = Z1 - 0.04f;          // just inside the front wall
            // Corners match the window opening WX0/WX1, WY0/WY1. u runs from +x to −x so the image
            // is not mirrored when seen from inside looking toward +z.
            float[][] corners = { {-0.55f, 1.26f, 1f, 1f}, { 0.55f, 1.26f, 0f, 1f},
                    { 0.55f, 1.98f, 0f, 0f}, {-0.55f, 1.98f, 1f, 0f} };
            for (float[] q : corners) {
                // This goes to a separate translucent buffer, which is drawn by the caller's
                // endBatch along with the cutout quads.
                k.addVertex(pose, q[0], q[1], kz).setColor(-1).setUv(q[2], q[3])
                        .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT)
                        .setNormal(pose, 0, 0, -1f);
            }
        }
    }

    private static final ResourceLocation ROCKET_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("lormezo", "textures/entity/rocket_interior.png");
    private static final Mat R_PAD   = new Mat(0, 0, 128, 64);     // wall padding
    private static final Mat R_PANEL = new Mat(128, 0, 128, 64);   // instrument panels
    private static final Mat R_STEEL = new Mat(0, 64, 128, 64);    // steel frame
    private static final Mat R_FLOOR = new Mat(128, 64, 128, 64);  // floor plating
    private static final Mat R_SCREEN = new Mat(0, 128, 64, 32);   // screens
    private static final Mat R_GLOW = new Mat(64, 128, 32, 32);    // lamps
    private static final Mat R_GLASS = new Mat(96, 128, 32, 32);   // glass
    private static final Mat R_CABLE = new Mat(128, 128, 128, 32); // cable runs

    // Rocket cabin (ship-local metres).
    private static final float R_FEET = 4.4f;               // cabin floor height above the rocket origin
    private static final float RX0 = -1.0f, RX1 = 1.0f;
    private static final float RY0 = 0.0f, RY1 = 2.5f;
    private static final float RZ0 = -1.0f, RZ1 = 1.0f;
    private static final float RC = 0.4f;
    // Front window opening.
    private static final float RWX0 = -0.32f, RWX1 = 0.32f;
    private static final float RWY0 = 1.42f, RWY1 = 1.88f;

    /**
     * The rocket cockpit: an octagonal cabin with windows in the side walls and
     * the front wall, consoles, seat and ceiling lamp.
     */
    private static void renderRocketCockpit(RenderLevelStageEvent event, Minecraft mc, Rocket rocket) {
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 cam = event.getCamera().getPosition();
        double x = Mth.lerp(pt, rocket.xo, rocket.getX());
        // R_FEET lifts the pose from the rocket origin to the cabin floor.
        double y = Mth.lerp(pt, rocket.yo, rocket.getY()) + R_FEET;
        double z = Mth.lerp(pt, rocket.zo, rocket.getZ());
        float yaw = Mth.rotLerp(pt, rocket.yRotO, rocket.getYRot());

        mc.getMainRenderTarget().bindWrite(false);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.clear(256, Minecraft.ON_OSX);
        PoseStack poseStack = new PoseStack();
        poseStack.mulPose(event.getModelViewMatrix());
        poseStack.translate(x - cam.x, y - cam.y, z - cam.z);
        poseStack.mulPose(Axis.YP.rotationDegrees(-yaw));
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(ROCKET_TEXTURE));
        PoseStack.Pose pose = poseStack.last();

        byte state = rocket.getState();
        int ticks = rocket.getTicks();

        // Flat cabin light, with a pulsing tint in the countdown and a flicker in the ascent.
        int block = 9;
        int tint = 0xFFFFFFFF;
        // The countdown pulse uses getTicks: tinted for 10 ticks, plain for 10. The ascent flicker
        // uses tickCount: 2 dim ticks in every 7.
        if (state == Rocket.COUNTDOWN && (ticks / 10) % 2 == 0) {
            tint = 0xFFFF8878;                  // pulsing tint
        } else if (state == Rocket.ASCENT && rocket.tickCount % 7 < 2) {
            block = 3;                          // flicker
        }
        int light = LightTexture.pack(block, 0);
        int full = LightTexture.FULL_BRIGHT;    // emissive parts

        Ctx c = new Ctx(vc, pose, light, tint);     // padding → cabin tint
        Ctx m = new Ctx(vc, pose, light, 0xFFFFFFFF); // untinted fittings
        Ctx g = new Ctx(vc, pose, full, 0xFFFFFFFF);

        // Floor and ceiling, each a centre strip plus two side pieces.
        m.rect(R_FLOOR, -0.6f, 0.0f, -1.0f, 0.6f, 0.0f, 1.0f);
        m.rect(R_FLOOR, -1.0f, 0.0f, -0.6f, -0.6f, 0.0f, 0.6f);
        m.rect(R_FLOOR, 0.6f, 0.0f, -0.6f, 1.0f, 0.0f, 0.6f);
        m.rect(R_STEEL, -0.6f, 2.5f, -1.0f, 0.6f, 2.5f, 1.0f);
        m.rect(R_STEEL, -1.0f, 2.5f, -0.6f, -0.6f, 2.5f, 0.6f);
        m.rect(R_STEEL, 0.6f, 2.5f, -0.6f, 1.0f, 2.5f, 0.6f);

        // Rear wall.
        c.rect(R_PAD, -0.6f, 0.0f, -1.0f, 0.6f, 2.5f, -1.0f);

        // Four diagonal corner walls.
        for (float[] k : new float[][] {
                {-1.0f, -0.6f, -0.6f, -1.0f}, {1.0f, -0.6f, 0.6f, -1.0f},
                {-1.0f, 0.6f, -0.6f, 1.0f}, {1.0f, 0.6f, 0.6f, 1.0f}}) {
            Vector3f o = new Vector3f(k[0], 0, k[1]);
            Vector3f across = new Vector3f(k[2] - k[0], 0, k[3] - k[1]);
            // The length is read before normalize() rescales across in place. Each diagonal is
            // √(0.4² + 0.4²) ≈ 0.566 long.
            float len = across.length();
            c.panel(R_PAD, o, across.normalize(), len, new Vector3f(0, 1, 0), 2.5f);
        }
        // Side walls around a window opening, with a steel frame through the wall.
        for (float wx : new float[] { -1.0f, 1.0f }) {
            c.rect(R_PAD, wx, 0.0f, -0.6f, wx, 2.5f, -0.16f);    // −z of the window
            c.rect(R_PAD, wx, 0.0f, 0.16f, wx, 2.5f, 0.6f);      // +z of the window
            // The opening is |z| < 0.16, y 1.5–1.8. The frame below reaches to ±0.22 and
            // 1.44–1.86, overlapping the wall by 0.06.
            c.rect(R_PAD, wx, 0.0f, -0.16f, wx, 1.5f, 0.16f);    // below the window
            c.rect(R_PAD, wx, 1.8f, -0.16f, wx, 2.5f, 0.16f);    // above the window
            float in = wx < 0 ? wx + 0.08f : wx - 0.08f;        // frame depth
            float a = Math.min(wx, in), b = Math.max(wx, in);
            m.box(R_STEEL, a, 1.44f, -0.22f, b, 1.50f, 0.22f);   // bottom
            m.box(R_STEEL, a, 1.80f, -0.22f, b, 1.86f, 0.22f);   // top
            m.box(R_STEEL, a, 1.50f, -0.22f, b, 1.80f, -0.16f);  // −z side
            m.box(R_STEEL, a, 1.50f, 0.16f, b, 1.80f, 0.22f);    // +z side
        }
        // Front wall around the window opening.
        c.rect(R_PAD, -0.6f, RY0, RZ1, RWX0, RY1, RZ1);          // left of window
        c.rect(R_PAD, RWX1, RY0, RZ1, 0.6f, RY1, RZ1);           // right
        c.rect(R_PAD, RWX0, RY0, RZ1, RWX1, RWY0, RZ1);          // below
        c.rect(R_PAD, RWX0, RWY1, RZ1, RWX1, RY1, RZ1);          // above
        // Steel frame around the front window.
        final float fz = 0.88f, fa = 0.42f, fc2 = 0.08f;
        m.box(R_STEEL, -fa, RWY0 - 0.10f, fz, fa, RWY0, 1.0f);     // bottom
        m.box(R_STEEL, -fa, RWY1, fz, fa, RWY1 + 0.10f, 1.0f);     // top
        m.box(R_STEEL, -fa, RWY0, fz, RWX0, RWY1, 1.0f);           // sides
        m.box(R_STEEL, RWX1, RWY0, fz, fa, RWY1, 1.0f);
        // 0.24 = RWX1 − fc2 and 1.8 = RWY1 − fc2, so each block sits in a corner of the opening.
        for (float[] k : new float[][] {{RWX0, RWY0}, {0.24f, RWY0},
                {RWX0, 1.8f}, {0.24f, 1.8f}}) {
            // Corner blocks inside the opening.
            m.box(R_STEEL, k[0], k[1], fz, k[0] + fc2, k[1] + fc2, 1.0f);
        }
        // Floor-to-ceiling posts at the wall corners.
        for (float[] k : new float[][] {{-0.6f, -1.0f}, {0.6f, -1.0f}, {-0.6f, 1.0f}, {0.6f, 1.0f},
                {-1.0f, -0.6f}, {1.0f, -0.6f}, {-1.0f, 0.6f}, {1.0f, 0.6f}}) {
            m.box(R_STEEL, k[0] - 0.05f, 0.0f, k[1] - 0.05f,
                    k[0] + 0.05f, 2.5f, k[1] + 0.05f);
        }
        // Rail across the rear wall.
        m.box(R_STEEL, -0.60f, 0.95f, -1.0f, 0.60f, 1.00f, -0.96f);
        // Front console with a lit screen.
        m.box(R_PANEL, -0.62f, 0.45f, 0.62f, 0.62f, 1.20f, 1.00f);   // console body
        g.rect(R_SCREEN, -0.42f, 0.72f, 0.615f, 0.0f, 1.08f, 0.615f); // screen (lit)
        // Status lamps: the first blinks red in any state other than idle.
        boolean alarm = state != Rocket.IDLE && (ticks / 6) % 2 == 0;
        new Ctx(vc, pose, alarm ? full : light, alarm ? 0xFFFF5040 : 0xFF804030)
                .box(R_GLOW, 0.15f, 0.95f, 0.60f, 0.27f, 1.07f, 0.62f);
        new Ctx(vc, pose, full, 0xFF70FF90).box(R_GLOW, 0.35f, 0.95f, 0.60f, 0.47f, 1.07f, 0.62f);
        // Slanted panel sloping down from the ceiling toward the front.
        Vector3f down = new Vector3f(0, -0.45f, -0.62f);
        // The length is read before normalize() mutates down. Here √(0.45² + 0.62²) ≈ 0.766.
        float slant = down.length();
        m.panel(R_PANEL, new Vector3f(-0.70f, 2.48f, 0.95f), new Vector3f(1, 0, 0), 1.4f,
                down.normalize(), slant);

        // Side consoles with an inward-facing lit screen, and a steel bar above each.
        for (float side : new float[] { -1.0f, 1.0f }) {
            float x0 = side < 0 ? -0.92f : 0.50f, x1 = side < 0 ? -0.50f : 0.92f;
            m.box(R_PANEL, x0, 0.55f, 0.05f, x1, 1.15f, 0.60f);  // console body
            // Screen sits just off the inner face to avoid z-fighting.
            float face = side < 0 ? x1 + 0.005f : x0 - 0.005f;
            g.rect(R_SCREEN, face, 0.75f, 0.12f, face, 1.07f, 0.52f); // screen (lit)
            m.box(R_STEEL, side < 0 ? -0.88f : 0.82f, 1.95f, -0.20f, side < 0 ? -0.82f : 0.88f, 2.0f, 0.40f);
        }
        // Seat: base, cushion, back and headrest.
        m.box(R_STEEL, -0.50f, 0.0f, -0.85f, 0.50f, 0.35f, -0.15f); // base
        c.box(R_PAD, -0.45f, 0.35f, -0.80f, 0.45f, 0.50f, -0.20f); // cushion
        c.box(R_PAD, -0.45f, 0.50f, -0.90f, 0.45f, 1.70f, -0.75f); // back
        c.box(R_PAD, -0.25f, 1.70f, -0.92f, 0.25f, 2.00f, -0.78f); // headrest
        m.box(R_CABLE, -0.50f, 0.90f, -0.95f, -0.42f, 1.20f, -0.70f); // side blocks on the seat back
        m.box(R_CABLE, 0.42f, 0.90f, -0.95f, 0.50f, 1.20f, -0.70f);
        m.box(R_CABLE, -0.54f, 0.0f, -0.95f, -0.42000002f, 2.5f, -0.83f); // vertical runs behind the seat
        m.box(R_CABLE, 0.42000002f, 0.0f, -0.95f, 0.54f, 2.5f, -0.83f);
        m.box(R_CABLE, -0.06f, 2.40f, -0.95f, 0.06f, 2.50f, 0.40f); // run along the ceiling
        m.box(R_STEEL, -0.30f, 0.0f, -0.30f, 0.30f, 0.03f, 0.30f);
        m.box(R_STEEL, -0.36f, 0.0f, -0.06f, 0.36f, 0.05f, 0.06f);
        // Ceiling lamp, tinted by state.
        new Ctx(vc, pose, full, state == Rocket.COUNTDOWN ? 0xFFFF7060 : 0xFFFFE0B0)
                .box(R_GLOW, -0.30f, 2.44f, -0.80f, 0.30f, 2.49f, -0.70f);

        // Flushes the shared buffer source now, after the depth clear above.
        buffers.endBatch();
    }

    /**
     * Rib around the shell at depth z, width w: bands on the side walls, ceiling
     * and chamfers, inset slightly from the shell.
     */
    private static void rib(Ctx c, float z, float w) {
        float i = 0.03f; // inset from the shell
        // The 0.03 inset keeps each band off the shell plane to avoid z-fighting.
        c.rect(BAND, X0 + i, C, z, X0 + i, Y1 - C, z + w);
        c.rect(BAND, X1 - i, C, z, X1 - i, Y1 - C, z + w);
        c.rect(BAND, -0.77f, Y1 - i, z, 0.77f, Y1 - i, z + w);
        c.slope(BAND, X0 + i, Y1 - C, -0.77f, Y1 - i, z, z + w);         // bands following
        c.slope(BAND, X1 - i, Y1 - C, 0.77f, Y1 - i, z, z + w);          //   the chamfers
        c.slope(BAND, X0 + i, C, -0.77f, Y0 + i, z, z + w);
        c.slope(BAND, X1 - i, C, 0.77f, Y0 + i, z, z + w);
    }

    /** Hand valve: dark stem and a cross-shaped wheel. */
    private static void valve(Ctx m, float x, float y, float z) {
        m.box(DARK, x - 0.03f, y - 0.03f, z - 0.01f, x + 0.03f, y + 0.03f, z + 0.06f);   // stem
        m.box(BAND, x - 0.14f, y - 0.015f, z + 0.04f, x + 0.14f, y + 0.015f, z + 0.07f); // wheel
        m.box(BAND, x - 0.015f, y - 0.14f, z + 0.04f, x + 0.015f, y + 0.14f, z + 0.07f); // wheel
    }

    /** Packs an opaque RGB colour into an ARGB int. */
    private static int color(int r, int g, int b) {
        // Channels must be 0–255. They are not masked, so larger values spill into the next
        // channel.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Emits faces as 16px-tiled quads with one light level and one colour; each
     * tile's texture offset within the material is picked from its position.
     */
    private record Ctx(VertexConsumer vc, PoseStack.Pose pose, int light, int color) {

        void rect(Mat mat, float x0, float y0, float z0, float x1, float y1, float z1) {
            // Exactly one axis should be flat. If neither x nor y is flat, the face is drawn in
            // plane z = z0 and z1 is used only as… no: z1 is ignored.
            if (x0 == x1) {         // plane x = const: width z, height y
                panel(mat, new Vector3f(x0, y0, z0), new Vector3f(0, 0, 1), z1 - z0,
                        new Vector3f(0, 1, 0), y1 - y0);
            } else if (y0 == y1) {  // plane y = const: x × z
                panel(mat, new Vector3f(x0, y0, z0), new Vector3f(1, 0, 0), x1 - x0,
                        new Vector3f(0, 0, 1), z1 - z0);
            } else {                // plane z = const: x × y
                panel(mat, new Vector3f(x0, y0, z0), new Vector3f(1, 0, 0), x1 - x0,
                        new Vector3f(0, 1, 0), y1 - y0);
            }
        }

        /** Sloped face from (xa, ya) to (xb, yb) in the x/y plane, spanning depth z0..z1. */
        void slope(Mat mat, float xa, float ya, float xb, float yb, float z0, float z1) {
            // The normal is z × across, so swapping the two end points turns the face the other
            // way.
            Vector3f across = new Vector3f(xb - xa, yb - ya, 0);
            float len = across.length();
            // normalize mutates across in place, so the length must be read first.
            across.normalize();
            panel(mat, new Vector3f(xa, ya, z0), new Vector3f(0, 0, 1), z1 - z0, across, len);
        }

        /** Box with all six faces. */
        void box(Mat mat, float x0, float y0, float z0, float x1, float y1, float z1) {
            // Faces are drawn in RenderType.entityCutoutNoCull, so each face shows from both sides
            // whatever its normal points.
            rect(mat, x0, y0, z0, x1, y0, z1);   // bottom
            rect(mat, x0, y1, z0, x1, y1, z1);   // top
            rect(mat, x0, y0, z0, x0, y1, z1);   // -x side
            rect(mat, x1, y0, z0, x1, y1, z1);   // +x side
            rect(mat, x0, y0, z0, x1, y1, z0);   // -z end
            rect(mat, x0, y0, z1, x1, y1, z1);   // +z end
        }

        /**
         * Flat panel from origin along u for uLen and along v for vLen, split into
         * tiles of at most one unit per side, each mapped to a 16px texture cell.
         */
        void panel(Mat mat, Vector3f origin, Vector3f u, float uLen, Vector3f v, float vLen) {
            Vector3f n = new Vector3f(u).cross(v);
            // Parallel u and v give a zero cross product. Skipping normalize then avoids dividing
            // by zero.
            if (n.lengthSquared() > 0) {
                n.normalize();
            }
            // Tiles are laid out by absolute length, and the sign turns each corner's offset back
            // the other way. This lets a negative extent grow the panel toward −u or −v.
            float su = Math.signum(uLen), sv = Math.signum(vLen);
            float au = Math.abs(uLen), av = Math.abs(vLen);
            int ti = 0;
            // Step along u in whole units; the 0.0001 margin stops float error from adding a
            // sliver tile. For example, uLen 2.6 gives tiles 0–1, 1–2 and 2–2.6. A zero length
            // gives no tiles, so nothing is drawn.
            for (float a = 0; a < au - 0.0001f; a += 1, ti++) {
                float a2 = Math.min(a + 1, au);
                int tj = 0;
                for (float b = 0; b < av - 0.0001f; b += 1, tj++) {
                    float b2 = Math.min(b + 1, av);
                    // Materials narrower or shorter than 16px still get one cell, so the modulo
                    // never divides by zero.
                    int cols = Math.max(1, mat.w() / 16), rows = Math.max(1, mat.h() / 16);
                    // Texture cell chosen from the panel origin and tile index, so it is stable.
                    int seed = Math.floorMod((int) (origin.x() * 7 + origin.y() * 13 + origin.z() * 5)
                            + ti * 3 + tj * 5, cols * rows);
                    float pu = mat.u() + (seed % cols) * 16, pv = mat.v() + ((seed / cols) % rows) * 16;
                    // A partial tile takes only its share of the cell, so the texture is cropped,
                    // not stretched. For example, a 0.6 tile uses 9.6px.
                    float u0 = pu / 256f, u1 = (pu + (a2 - a) * 16) / 256f;
                    float v0 = pv / 256f, v1 = (pv + (b2 - b) * 16) / 256f;
                    Vector3f p00 = corner(origin, u, su * a, v, sv * b);
                    Vector3f p10 = corner(origin, u, su * a2, v, sv * b);
                    Vector3f p11 = corner(origin, u, su * a2, v, sv * b2);
                    Vector3f p01 = corner(origin, u, su * a, v, sv * b2);
                    // The low-v corner takes v1 because image v grows downward, so the cell's top
                    // edge lands at the panel's +v edge.
                    vertex(p00, u0, v1, n);
                    vertex(p10, u1, v1, n);
                    vertex(p11, u1, v0, n);
                    vertex(p01, u0, v0, n);
                }
            }
        }

        private static Vector3f corner(Vector3f o, Vector3f u, float a, Vector3f v, float b) {
            return new Vector3f(o).add(u.x() * a, u.y() * a, u.z() * a)
                    .add(v.x() * b, v.y() * b, v.z() * b);
        }

        private void vertex(Vector3f p, float u, float v, Vector3f n) {
            vc.addVertex(pose, p.x(), p.y(), p.z())
                    .setColor(color)
                    .setUv(u, v)
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light)
                    .setNormal(pose, n.x(), n.y(), n.z());
        }
    }
}
