/*
 * Drives client-side sensory distortions from the synced infection level. A per-tick handler
 * counts down timers, rolls random events and moves the blood specks. An input handler blanks
 * movement while paralysis is active, and a GUI handler draws overlays, specks, the jumpscare and
 * the monitor HUD from the same static fields. A change of client level resets all of this state.
 * register must run for any of it to happen.
 */
package com.lormezo.lormezo.client;

import com.lormezo.lormezo.infection.Infection;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Progressive-stage distortions of the player's senses. Everything is
 * client-side and driven by the synced level. */
public final class InfectionEffects {
    /**
     * One shared random source for every roll, speck and garbled number.
     */
    private static final RandomSource RNG = RandomSource.create();
    /**
     * Each speck holds x and y as screen fractions, horizontal drift per tick, and remaining life
     * in ticks.
     */
    private static final List<float[]> SPECKS = new ArrayList<>();
    /**
     * The glitch, lock and phantom counters are countdowns in client ticks, floored at 0;
     * phantomBeats counts pending beats instead.
     */
    private static int glitchTicks;
    private static int lockTicks;
    private static int phantomTicks;
    private static int phantomBeats;
    /**
     * Radians in the range -π to π; the distance is a fraction that starts between 0.3 and 0.9 and
     * shrinks toward 0.1.
     */
    private static float phantomAngle;
    private static float phantomDist;
    private static final int SCARE_LENGTH = 34;
    private static final float SCARE_AT = 80f;
    /**
     * The previous tick's level, so an upward crossing of SCARE_AT can be detected.
     */
    private static int scareTicks;
    private static float lastLevel;
    private static ClientLevel lastWorld;
    /**
     * Never added to the level; onTick advances its tickCount by hand so its animation still
     * plays.
     */
    private static com.lormezo.lormezo.entity.BloodEel scareEel;

    private InfectionEffects() {}

    /**
     * Each call adds another set of listeners, so one call is enough.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(InfectionEffects::onTick);
        NeoForge.EVENT_BUS.addListener(InfectionEffects::onInput);
        NeoForge.EVENT_BUS.addListener(InfectionEffects::onRenderGui);
    }

    public static boolean glitching() {
        return glitchTicks > 0;
    }

    /** Whether a fake radar contact is currently shown. */
    public static boolean phantomEel() {
        return phantomTicks > 0;
    }

    public static float phantomAngle() {
        return phantomAngle;
    }

    public static float phantomDistance() {
        return phantomDist;
    }

    /** Garbled number display (real state untouched). */
    public static int garble(int real) {
        // While glitching, returns a random value from -1000 to 999 instead of the real one.
        return glitching() ? RNG.nextInt(2000) - 1000 : real;
    }

    /**
     * Plays only locally at the player's position; callers must make sure level and player are
     * non-null.
     */
    private static void play(Minecraft mc, net.minecraft.sounds.SoundEvent sound, float vol, float pitch) {
        mc.level.playLocalSound(mc.player.getX(), mc.player.getY(), mc.player.getZ(), sound,
                net.minecraft.sounds.SoundSource.PLAYERS, vol, pitch, false);
    }

    private static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Compared by identity, so this also fires on leaving the world, and it runs before the
        // null checks below.
        if (mc.level != lastWorld) {
            lastWorld = mc.level;
            com.lormezo.lormezo.infection.Infection.clientLevel = 0;
            com.lormezo.lormezo.infection.Infection.clientSyncs = 0;
            com.lormezo.lormezo.infection.Infection.clientOthers.clear();
            lastLevel = 0;
            scareTicks = 0;
            glitchTicks = lockTicks = phantomTicks = phantomBeats = 0;
        }
        if (mc.player == null || mc.level == null || mc.isPaused()) return;
        // A dead player is treated as level 0, which also clears the specks below.
        if (!mc.player.isAlive()) com.lormezo.lormezo.infection.Infection.clientLevel = 0;
        float lvl = com.lormezo.lormezo.infection.Infection.clientLevel;
        int stage = lvl <= 0 ? 0 : com.lormezo.lormezo.infection.Infection.stage(lvl);
        glitchTicks = Math.max(0, glitchTicks - 1);
        lockTicks = Math.max(0, lockTicks - 1);
        phantomTicks = Math.max(0, phantomTicks - 1);

        if (stage >= 2) {
            // Random forced coughs — enough to be annoying, not to ruin the run.
            if (RNG.nextInt(stage >= 3 ? 400 : 800) == 0) {
                play(mc, com.lormezo.lormezo.infection.InfectionContent.COUGH.get(), 0.8f,
                        0.9f + RNG.nextFloat() * 0.2f);
            }
            // Phantom heartbeat: a few radar blips, only while no real eel is near.
            boolean eelNear = !mc.level.getEntitiesOfClass(
                    com.lormezo.lormezo.entity.BloodEel.class,
                    mc.player.getBoundingBox().inflate(64)).isEmpty();
            // Queues 3 to 5 beats. Nearby eels only block the start, so a queued run still
            // finishes.
            if (!eelNear && phantomBeats == 0 && RNG.nextInt(1200) == 0) {
                phantomBeats = 3 + RNG.nextInt(3);
            }
            // Keyed to the player's tickCount, so the first beat can lag up to 17 ticks.
            if (phantomBeats > 0 && mc.player.tickCount % 18 == 0) {
                phantomBeats--;
                play(mc, com.lormezo.lormezo.LormeZo.RADAR_BLINKER.get(), 0.6f, 0.8f);
            }
            // Blood specks drifting down the screen.
            if (SPECKS.size() < (int) (lvl / 6) && RNG.nextInt(10) == 0) {
                SPECKS.add(new float[] {RNG.nextFloat(), RNG.nextFloat(),
                        (RNG.nextFloat() - 0.5f) * 0.002f, 100 + RNG.nextInt(200)});
            }
        }
        if (scareTicks > 0) {
            scareTicks--;
            if (scareEel != null) scareEel.tickCount++;
        }
        // The predicate also decrements each speck's life in place, and it drops every speck once
        // the stage falls below 2.
        SPECKS.removeIf(s -> (s[3] -= 1f) <= 0 || stage < 2);
        for (float[] s : SPECKS) {
            s[0] += s[2];
            // Falls 0.0006 of the screen height per tick, so 100 ticks cover 6%.
            s[1] += 0.0006f;
        }

        if (stage >= 3) {
            // Visual glitch bursts, whispers and a distant growl.
            if (RNG.nextInt(220) == 0) {
                // A burst lasts 20 to 49 ticks and can restart while one is already running.
                glitchTicks = 20 + RNG.nextInt(30);
            }
            if (RNG.nextInt(700) == 0) {
                play(mc, com.lormezo.lormezo.infection.InfectionContent.WHISPER.get(), 0.5f,
                        0.8f + RNG.nextFloat() * 0.4f);
            }
            if (RNG.nextInt(1800) == 0) {
                play(mc, com.lormezo.lormezo.LormeZo.BLOOD_EEL_GROWL.get(), 0.25f, 0.7f);
            }
        }
        if (stage >= 4) {
            // Brief paralysis: movement input is blocked.
            if (lockTicks == 0 && RNG.nextInt(500) == 0) {
                // Lasts 30 to 59 ticks and cannot restart while active; the message goes to the
                // action bar.
                lockTicks = 30 + RNG.nextInt(30);
                mc.player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                        "message.lormezo.paralysed"), true);
            }
            // Phantom contact: a fake radar blip that closes in.
            if (phantomTicks == 0 && RNG.nextInt(400) == 0) {
                phantomTicks = 80 + RNG.nextInt(80);
                phantomAngle = (RNG.nextFloat() - 0.5f) * (float) Math.PI * 2;
                phantomDist = 0.3f + RNG.nextFloat() * 0.6f;
                play(mc, com.lormezo.lormezo.LormeZo.RADAR_BLINKER.get(), 0.8f, 1f);
            }
            // Jumpscare when the level crosses 80%, once more than one sync has arrived.
            if (com.lormezo.lormezo.infection.Infection.clientSyncs > 1
                    && lastLevel < SCARE_AT && lvl >= SCARE_AT && scareTicks == 0) {
                startScare(mc);
            }
            // The phantom closes in while it lingers.
            if (phantomTicks > 0) {
                // Loses 0.004 per tick. Starting from 0.9 and lasting the longest 159 ticks, it
                // ends near 0.26.
                phantomDist = Math.max(0.1f, phantomDist - 0.004f);
                if (phantomTicks % 20 == 0) {
                    // Resets that counter every 20 ticks of the phantom's life.
                    com.lormezo.lormezo.client.EelHeartbeat.ticksSinceBeat = 0;
                }
            }
        }

        // Skipped on paused or player-less ticks, so a crossing that happens while paused is still
        // seen on resume.
        lastLevel = lvl;
    }

    /** Creates a client-only blood eel and starts the jumpscare. */
    public static void startScare(Minecraft mc) {
        // The entity is created but not spawned, and creation can yield null, in which case no
        // scare starts.
        scareEel = com.lormezo.lormezo.entity.ModEntities.BLOOD_EEL.get().create(mc.level);
        if (scareEel == null) return;
        scareEel.setYRot(180f); // turned around
        // The old rotations are set too, so interpolation cannot swing the model on its first
        // frame.
        scareEel.yHeadRotO = scareEel.yHeadRot = 180f;
        scareEel.yBodyRotO = scareEel.yBodyRot = 180f;
        scareEel.yRotO = 180f;
        // Started at the current tickCount, so the pose is already mid-attack.
        scareEel.attackAnimationState.start(scareEel.tickCount); // mouth already open
        scareTicks = SCARE_LENGTH;
        play(mc, com.lormezo.lormezo.LormeZo.BLOOD_EEL_ROAR.get(), 1f, 1.1f);
        play(mc, net.minecraft.sounds.SoundEvents.ELDER_GUARDIAN_CURSE, 1f, 0.7f);
    }

    private static void drawScare(GuiGraphics g, int sw, int sh, float partial) {
        if (scareTicks <= 0 || scareEel == null) return;
        // Progress runs from 0 to 1 and includes the partial tick. With scareTicks at 34 and
        // partial at 0.5 it is about 0.015.
        float p = (SCARE_LENGTH - scareTicks + partial) / SCARE_LENGTH;
        // Grow fast, hold, fade out.
        float grow = p < 0.35f ? p / 0.35f : 1f;
        // At p = 0.9, fade = 0.5; it reaches 0 at the end.
        float fade = p > 0.8f ? (1f - p) / 0.2f : 1f;
        // The alpha peaks at 0x96 and is shifted into the top byte over a dark red.
        g.fill(0, 0, sw, sh, (int) (0x96 * fade * grow) << 24 | 0x100000);
        // Ranges from 0.12 to 0.62 of the screen height. At p = 0.175, grow is 0.5, giving 0.245 ×
        // sh.
        float scale = sh * (0.12f + 0.5f * grow * grow) * fade;
        // Near the very end the fade shrinks the model below one pixel, so drawing stops.
        if (scale < 1f) return;
        // Up to ±3 pixels, with the same offset on both axes, so the model jitters diagonally.
        float shake = (RNG.nextFloat() - 0.5f) * 6f * fade;
        // Flipped about Z and tilted slightly downward.
        org.joml.Quaternionf pose = new org.joml.Quaternionf()
                .rotateZ((float) Math.PI)
                .rotateX(-0.25f);
        // Drawn just below the screen centre, shaking.
        net.minecraft.client.gui.screens.inventory.InventoryScreen.renderEntityInInventory(g,
                sw / 2f + shake, sh * 0.55f + shake, scale,
                new org.joml.Vector3f(0f, 0.8f, 0f), pose, null, scareEel);
    }

    private static void onInput(MovementInputUpdateEvent event) {
        // Clears both the analog impulses and the key flags, so neither path can move the player.
        if (lockTicks > 0) {
            // Paralysis: wipe all movement input, jump included.
            net.minecraft.client.player.Input in = event.getInput();
            in.forwardImpulse = 0;
            in.leftImpulse = 0;
            in.right = in.left = in.down = in.up = false;
            in.jumping = false;
        }
    }

    private static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;
        GuiGraphics g = event.getGuiGraphics();
        int sw = g.guiWidth();
        int sh = g.guiHeight();
        float lvl = com.lormezo.lormezo.infection.Infection.clientLevel;
        int stage = lvl <= 0 ? 0 : com.lormezo.lormezo.infection.Infection.stage(lvl);
        // The partial tick keeps the pulse smooth between ticks.
        float time = mc.player.tickCount + event.getPartialTick().getGameTimeDeltaPartialTick(false);

        // ── Stage 3: a dark red vignette closing in ──
        if (stage >= 3) {
            int strips = 14;
            // At level 75, this is 0.5 × 0.75 + 0.15 = 0.525; it tops out at 0.9 from level 100.
            float strength = Math.min(1f, (lvl - 50f) / 50f) * 0.75f + 0.15f;
            for (int i = 0; i < strips; i++) {
                // Fades quadratically inward; strip 7 gets a quarter of the outer strip's alpha.
                int a = (int) (255 * strength * (1f - i / (float) strips) * (1f - i / (float) strips));
                // Each strip is 1/40 of the screen, so 14 strips reach 35% in from each edge.
                // Corners overlap and look darker.
                int w = Math.max(1, sw / 40);
                int h = Math.max(1, sh / 40);
                int c = a << 24 | 0xa0000;
                g.fill(i * w, 0, i * w + w, sh, c);
                g.fill(sw - i * w - w, 0, sw - i * w, sh, c);
                g.fill(0, i * h, sw, i * h + h, c);
                g.fill(0, sh - i * h - h, sw, sh - i * h, c);
            }
        }
        // ── Stage 4: pain pulse ──
        if (stage >= 4) {
            // Only the positive half of the sine counts, and the sixth power turns it into short
            // spikes about 35 ticks apart.
            float pulse = (float) Math.pow(Math.max(0, Math.sin(time * 0.18)), 6);
            // The multiplier is 0.4 at level 80 and reaches 1 at level 89, giving a peak alpha of
            // 90.
            int a = (int) (pulse * 90 * Math.min(1f, (lvl - 80f) / 15f + 0.4f));
            g.fill(0, 0, sw, sh, a << 24 | 0x8a0000);
        }
        for (float[] s : SPECKS) {
            int x = (int) (s[0] * sw);
            int y = (int) (s[1] * sh);
            // Alpha is three times the remaining life, capped at 200, so a speck fades over its
            // last 66 ticks.
            int a = (int) Math.min(200, s[3] * 3);
            g.fill(x, y, x + 2, y + 2, a << 24 | 0x9a0a0a);
            // Adds a fainter one-pixel tail to the right.
            g.fill(x + 2, y, x + 3, y + 1, (a / 2) << 24 | 0x9a0a0a);
        }
        // Drawn after the overlays and specks so it sits on top.
        drawScare(g, sw, sh, event.getPartialTick().getGameTimeDeltaPartialTick(false));

        // ── The monitor HUD: only while carrying the item ──
        if (mc.player.getInventory().hasAnyMatching(s ->
                s.is(com.lormezo.lormezo.infection.InfectionContent.INFECTION_MONITOR.get()))) {
            int x = 6;
            int y = 6;
            int w = 80;
            // Green up to stage 1, then amber, orange and red.
            int color = stage <= 1 ? 0xff7fd08a : stage == 2 ? 0xffe0b04a
                    : stage == 3 ? 0xffe0703a : 0xffff3020;
            // While glitching, shows a random 0 to 99 in place of the rounded level.
            int shown = glitching() ? RNG.nextInt(100) : Math.round(lvl);
            g.fill(x - 3, y - 3, x + w + 3, y + 22, 0xc0100806);
            g.drawString(mc.font, net.minecraft.network.chat.Component.translatable(
                    "hud.lormezo.infection", shown), x, y, color, false);
            g.fill(x, y + 11, x + w, y + 17, 0xff2a1410);
            // Fill is clamped to the full width once the level reaches Infection.MAX.
            g.fill(x, y + 11, x + Math.round(w * Math.min(1f, lvl / Infection.MAX)), y + 17, color);
            for (float marker : new float[] {Infection.EARLY, Infection.ADVANCED, Infection.TERMINAL}) {
                // One-pixel black ticks at each threshold, slightly taller than the bar.
                g.fill(x + Math.round(w * marker / Infection.MAX), y + 10,
                        x + Math.round(w * marker / Infection.MAX) + 1, y + 18, 0xff000000);
            }
            // Decontamination indicator.
            if (com.lormezo.lormezo.infection.Infection.clientDecon) {
                // Placed to the right of the bar.
                g.drawString(mc.font, net.minecraft.network.chat.Component.translatable(
                        "hud.lormezo.decon"), x + w + 6, y + 10, 0xff6fe0ff, false);
            }
        }
    }
}
