package com.lormezo.lormezo.client;

import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.infection.Infection;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-side infection perception. When the synced infection level rises
 * past LIGHT_AT, a glitching flare appears on the screen for a while, with
 * camera shake, curses, whispers and heartbeats, jumping from spot to spot.
 * In the Blood Ocean, below eye height 110, faint whispers play behind the
 * player, more often the higher the infection.
 */
public final class DeepPresence {

    /**
     * Shared by tick and render code, so flicker and jitter differ every frame and are not
     * reproducible.
     */
    private static final RandomSource RNG = RandomSource.create();

    private static final int WHISPER_DEPTH = 16;

    // below this infection level the vision does not open
    private static final float LIGHT_AT = 90f;

    // how long the vision lasts, in ticks
    private static final int VISION_TICKS = 200;

    // ticks until the vision jumps to another spot
    private static int teleportTicks = 0;

    // last seen infection level - detect the rising edge, not the state
    private static float lastLevel = 0f;

    private static final ResourceLocation FLARE =
        ResourceLocation.fromNamespaceAndPath("lormezo", "dynamic/deep_flare");
    private static DynamicTexture flare;

    private static int visionTicks = 0;
    private static float visionX, visionY; // vision centre in gui px
    private static float visionSize;

    private DeepPresence() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(DeepPresence::onTick);
        NeoForge.EVENT_BUS.addListener(DeepPresence::onRenderGui);
    }

    private static ClientLevel lastWorld = null;

    private static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Pausing, dying or leaving the world ends any open vision at once; lastLevel is kept, so
        // no crossing fires on resume.
        if (mc.player == null || mc.level == null || mc.isPaused() || !mc.player.isAlive()) {
            visionTicks = 0;
            return;
        }
        // a world change resets the last level so that it is not read as a
        // rising edge
        if (mc.level != lastWorld) {
            // Compared by reference: a dimension change or rejoin brings a new ClientLevel, so the
            // level seen before it cannot make a false rising edge.
            lastWorld = mc.level;
            lastLevel = 0f;
        }
        float level = Mth.clamp(Infection.clientLevel, 0f, Infection.MAX);

        // --- the vision --------------------------------------------------------
        // Opens only when the level crosses LIGHT_AT upwards after the first
        // sync, and not while a vision is still showing.
        visionTicks = Math.max(0, visionTicks - 1);
        // The first sync moves the level up from 0, which would look like a crossing, so at least
        // two syncs are needed.
        boolean crossed = Infection.clientSyncs > 1 && lastLevel < LIGHT_AT && level >= LIGHT_AT;
        lastLevel = level;
        if (crossed && visionTicks == 0) {
            int sw = mc.getWindow().getGuiScaledWidth();
            int sh = mc.getWindow().getGuiScaledHeight();
            visionTicks = VISION_TICKS;
            // the vision opens at some random point on the screen
            teleport(sw, sh);
            // curse and whisper as it opens
            mc.level.playLocalSound(mc.player.getX(), mc.player.getY(), mc.player.getZ(),
                SoundEvents.ELDER_GUARDIAN_CURSE, SoundSource.PLAYERS, 1f, 0.5f, false);
            mc.level.playLocalSound(mc.player.getX(), mc.player.getY(), mc.player.getZ(),
                LormeZo.DEEP_WHISPER.get(), SoundSource.PLAYERS, 1f, 0.7f, false);
        }

        if (visionTicks > 0) {
            // throbbing unpleasant shake
            CameraShake.shake(2.6f + RNG.nextFloat(), 3);
            // The opening tick has elapsed 0, which gives a heartbeat there but no repeat curse or
            // whisper. Over 200 ticks, heartbeats fall at 0, 50, 100 and 150, curses at 36, 72 and
            // so on up to 180, and whispers at 12, 36, 60 and so on.
            int elapsed = VISION_TICKS - visionTicks;
            // repeating curses and whispers
            if (elapsed > 0 && elapsed % 36 == 0)
                mc.level.playLocalSound(mc.player.getX(), mc.player.getY(), mc.player.getZ(),
                    SoundEvents.ELDER_GUARDIAN_CURSE, SoundSource.PLAYERS, 1f, 0.4f + RNG.nextFloat() * 0.2f, false);
            if (elapsed > 0 && elapsed % 24 == 12)
                mc.level.playLocalSound(mc.player.getX(), mc.player.getY(), mc.player.getZ(),
                    LormeZo.DEEP_WHISPER.get(), SoundSource.PLAYERS, 1f, 0.6f + RNG.nextFloat() * 0.25f, false);
            // heartbeat every 50 ticks
            if (elapsed % 50 == 0)
                mc.level.playLocalSound(mc.player.getX(), mc.player.getY(), mc.player.getZ(),
                    SoundEvents.WARDEN_HEARTBEAT, SoundSource.PLAYERS, 1f, 0.5f, false);
            // the vision jumps to another spot
            if (--teleportTicks <= 0) {
                teleport(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
                mc.level.playLocalSound(mc.player.getX(), mc.player.getY(), mc.player.getZ(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.35f, 0.4f + RNG.nextFloat() * 0.2f, false);
            }
        }

        // --- ambient whispers in the Blood Ocean, from behind the player ---------
        if (!ModDimensions.isBloodOcean(mc.level)) return;
        // only below eye height 110
        boolean deep = mc.player.getEyeY() < 110;
        // The chance per tick is 1 in (1800 - 12 * level): 1 in 1800 at 0, 1 in 720 at 90. nextInt
        // needs a bound of at least 1, so this holds only while Infection.MAX is below 150.
        if (deep && RNG.nextInt((int)(1800 - level * 12)) == 0) {
            // The player's forward direction is (-sin yaw, cos yaw), so adding PI points behind.
            // The spread is about ±0.8 rad.
            float yaw = mc.player.getYRot() * Mth.DEG_TO_RAD + Mth.PI
                + (RNG.nextFloat() - 0.5f) * 1.6f;
            // The sound lands 3 to 7 blocks behind, within 1 block above or below eye height.
            double dist = 3 + RNG.nextDouble() * 4;
            Vec3 at = mc.player.getEyePosition().add(
                -Mth.sin(yaw) * dist,
                (RNG.nextDouble() - 0.5) * 2,
                Mth.cos(yaw) * dist);
            // Volume goes from 0.12 at level 0 to 1.0 at Infection.MAX.
            mc.level.playLocalSound(at.x, at.y, at.z, LormeZo.DEEP_WHISPER.get(),
                SoundSource.AMBIENT, 0.12f + 0.88f * level / Infection.MAX, 0.85f + RNG.nextFloat() * 0.2f, false);
        }
    }

    // =====================================================================
    //  vision placement and CRT flare rendering (flare built once, cached)
    // =====================================================================

    // re-position the vision at a new spot on the screen
    private static void teleport(int sw, int sh) {
        // The vision stays 6 to 19 ticks before the next jump.
        teleportTicks = 6 + RNG.nextInt(14);
        // The flare is 1.1 to 1.8 times the screen height, always bigger than the screen is tall.
        visionSize = sh * (1.1f + RNG.nextFloat() * 0.7f);
        // The centre stays between 5% and 95% of each axis, so part of the flare is always on
        // screen.
        visionX = sw * (0.05f + RNG.nextFloat() * 0.9f);
        visionY = sh * (0.05f + RNG.nextFloat() * 0.9f);
    }

    private static void onRenderGui(RenderGuiEvent.Post event) {
        if (visionTicks <= 0) return;
        ensureFlare();
        GuiGraphics gui = event.getGuiGraphics();
        // Partial ticks smooth progress between ticks, from 0 to just under 1. The fade-in takes
        // the first 6 ticks and the fade-out the last 20.
        float progress = (VISION_TICKS - visionTicks
            + event.getPartialTick().getGameTimeDeltaPartialTick(false)) / VISION_TICKS;
        int sw = gui.guiWidth(), sh = gui.guiHeight();

        // quick fade in, fade out over the last tenth, strobe flicker,
        // with occasional flashes of almost nothing
        float fade = progress < 0.03f ? (progress / 0.03f)
                   : progress > 0.90f ? ((1f - progress) / 0.10f) : 1f;
        float alpha = Mth.clamp(fade, 0f, 1f) * (0.7f + RNG.nextFloat() * 0.3f);
        // This is rolled per frame, so dark frames come more often at higher frame rates.
        if (RNG.nextInt(6) == 0) alpha *= 0.25f; // dark frame

        int size = (int)(visionSize * (0.95f + RNG.nextFloat() * 0.1f)); // slight size throb
        // jitter around the chosen spot
        float jx = (RNG.nextFloat() - 0.5f) * sw * 0.06f;
        float jy = (RNG.nextFloat() - 0.5f) * sh * 0.06f;
        int x = (int)(visionX - size / 2f + jx);
        int y = (int)(visionY - size / 2f + jy);

        // darken the whole screen
        gui.fill(0, 0, sw, sh, ((int)(alpha * 110) << 24) | 0x0A0004);

        // CRT out of sync: the flare RGB-splits into 3 channels drawn additively,
        // each cut into scan bands that may slip sideways
        RenderSystem.enableBlend();
        // Additive blending: the three tinted copies add up to near white where they overlap. The
        // blend func and shader colour are reset below, so later GUI drawing is not tinted.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE);
        float split = sw * (0.008f + RNG.nextFloat() * 0.02f);
        // Each entry is r, g, b, then a sideways offset in units of split: -1, 0 and +1.
        float[][] channels = {{1.0f,0.15f,0.1f,-1},{0.2f,1.0f,0.3f,0},{0.2f,0.3f,1.0f,1}};
        for (float[] ch : channels) {
            RenderSystem.setShaderColor(ch[0], ch[1], ch[2], alpha * 0.7f);
            int bands = 9;
            for (int b = 0; b < bands; b++) {
                // The start and end use the same integer formula, so the 9 bands cover all 256
                // texture rows with no gap. For example, band 0 is rows 0 to 28 and band 8 is rows
                // 227 to 256. The screen rows y0 and y1 work the same way.
                int v0 = b * 256 / bands;
                int v1 = (b + 1) * 256 / bands;
                int y0 = y + size * b / bands;
                int y1 = y + size * (b + 1) / bands;
                // some bands slip sideways on their own
                float slip = RNG.nextInt(3) == 0 ? (RNG.nextFloat() - 0.5f) * sw * 0.12f : 0;
                int bx = (int)(x + ch[3] * split + slip);
                // The 256-row band is stretched to the on-screen band height and size width.
                gui.blit(FLARE, bx, y0, size, y1 - y0,
                    0, v0, 256, (v1 - v0), 256, 256);
            }
        }
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // mangled streaks, as if the video signal itself was breaking up
        for (int i = 0; i < 40; i++) {
            int lx = RNG.nextInt(sw), ly = RNG.nextInt(sh);
            int len = 4 + RNG.nextInt(40);
            // The streak's right end is cut at the screen edge.
            gui.fill(lx, ly, Math.min(sw, lx + len), ly + 1,
                ((int)(alpha * 160) << 24) | 0xE8F0D0);
        }
        // dark bars across the screen
        for (int i = 0; i < 3; i++) {
            int by = RNG.nextInt(sh);
            gui.fill(0, by, sw, by + 2 + RNG.nextInt(6), ((int)(alpha * 120) << 24));
        }
        RenderSystem.disableBlend();
    }

    private static void ensureFlare() {
        // Built once and registered under FLARE, so its random streaks stay the same for the rest
        // of the session.
        if (flare != null) return;
        int s = 256;
        // For s = 256: c = 128, reach = 128, and the haze sigma is about 20.5 px.
        float c = s / 2f, reach = s * 0.5f;
        float haze = reach * 0.16f;
        // ray directions and strengths: two strong diagonal lines and a weaker
        // horizontal one
        float[] angles = {0.55f, 0.55f + Mth.PI, -0.55f, -0.55f + Mth.PI, Mth.PI/2f, -Mth.PI/2f};
        float[] strength = {1.0f, 1.0f, 0.9f, 0.9f, 0.45f, 0.45f};
        float[] streak = new float[s];
        for (int x = 0; x < s; x++) streak[x] = 0.6f + 0.8f * RNG.nextFloat(); // per-column brightness streaks
        NativeImage img = new NativeImage(s, s, true);
        for (int y = 0; y < s; y++) {
            for (int x = 0; x < s; x++) {
                float dx = x - c, dy = y - c;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                float add = 0.35f * (float) Math.exp(-(d * d) / (2 * haze * haze)); // core
                for (int i = 0; i < angles.length; i++) {
                    // the direction is a unit vector, so [along] comes out in pixels
                    float ux = Mth.sin(angles[i]);
                    float uy = -Mth.cos(angles[i]);
                    float along = dx * ux + dy * uy;   // distance along the ray, px
                    // Only the forward half of each ray is lit; the opposite angle draws the other
                    // half.
                    if (along < 0) continue;
                    float perp = Math.abs(-dx * uy + dy * ux);
                    // The Gaussian width grows from about 5 px at the centre to about 22 px at
                    // reach.
                    float width = reach * 0.04f + along * 0.13f;
                    add += strength[i] * 0.6f * (float) Math.exp(-(perp * perp) / (2 * width * width))
                           * Math.max(0, 1 - along / reach); // fades towards the end
                }
                // The radial mask is full out to 0.375 * reach (48 px) and falls to 0 at reach, so
                // the corners stay transparent. The per-pixel noise ranges from 0.75 to 1.25.
                add *= Mth.clamp((1 - d / reach) * 1.6f, 0, 1) * streak[x]
                     * (0.75f + 0.5f * RNG.nextFloat());
                int a = (int)(Mth.clamp(add, 0, 1) * 255f);
                // Every colour channel is 255, so the channel order of setPixelRGBA does not
                // matter.
                img.setPixelRGBA(x, y, (a << 24) | 0x00FFFFFF); // white, colour assigned during blit
            }
        }
        flare = new DynamicTexture(img);
        Minecraft.getInstance().getTextureManager().register(FLARE, flare);
    }
}
