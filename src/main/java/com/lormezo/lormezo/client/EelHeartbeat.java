/*
 * Each unpaused client tick, the code finds the nearest living BloodEel around the player and
 * turns its distance into a heartbeat whose interval shortens and volume rises as the eel gets
 * closer. While the player rides a Submarine, it also plays a radar blink on its own countdown.
 * Distant Blood Ocean roars run on a separate countdown before the eel search, so they play even
 * with no eel nearby. All state lives in static counters kept between ticks, and register must be
 * called to hook the tick listener.
 */
package com.lormezo.lormezo.client;

import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.entity.BloodEel;
import com.lormezo.lormezo.entity.Submarine;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class EelHeartbeat {

    public static final double RANGE = 64.0;

    private static final int SLOWEST = 45; // ticks between beats at maximum range
    private static final int FASTEST = 9;  // when the eel is right next to the player

    private static int ticksUntilBeat = 0;

    private static int radarTicks = 0;
    private static final int RADAR_SLOWEST = 16; // ticks between radar blinks at the edge of range
    private static final double RADAR_CLOSE = 20d; // within this distance the blinks speed up further

    /**
     * Starts high so no beat counts as recent before the first one; it is set to 0 on every beat.
     */
    public static int ticksSinceBeat = 1000;

    private static final int ROAR_MIN = 20 * 90;    // earliest ticks before the next roar
    private static final int ROAR_RANDOM = 20 * 150; // random band on top of the minimum
    private static int distantRoarTicks = 20 * 60; // first roar after a minute

    private static void tickDistantRoars(LocalPlayer player) {
        // distant roars in the Blood Ocean, independent of nearby eels
        if (!ModDimensions.isBloodOcean(player.level())) return;
        // The countdown only advances while the player is in the Blood Ocean, because the
        // dimension check returns first.
        if (--distantRoarTicks > 0) return;
        // nextInt is exclusive, so the next roar comes 1800 to 4799 ticks later.
        distantRoarTicks = ROAR_MIN + player.getRandom().nextInt(ROAR_RANDOM);
        double angle = player.getRandom().nextDouble() * Math.PI * 2;
        // The roar is placed 40 to 55 blocks away horizontally in a random direction and 10 blocks
        // below the player.
        double dist = 40 + player.getRandom().nextDouble() * 15;
        player.level().playLocalSound(
            player.getX() + Math.cos(angle) * dist,
            player.getY() - 10,
            player.getZ() + Math.sin(angle) * dist,
            LormeZo.BLOOD_EEL_ROAR.get(),
            SoundSource.HOSTILE, 3.0f, 0.85f + player.getRandom().nextFloat() * 0.2f, false);
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(EelHeartbeat::onClientTick);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.isPaused() || player.isSpectator()) return;

        ticksSinceBeat++;
        tickDistantRoars(player);
        double nearest = Double.MAX_VALUE;
        for (BloodEel eel : player.level().getEntitiesOfClass(BloodEel.class,
                player.getBoundingBox().inflate(RANGE), LivingEntity::isAlive)) {
            nearest = Math.min(nearest, player.distanceTo(eel));
        }
        // The search box is a cube, so an eel in a corner can be farther than RANGE and is skipped
        // here. Zeroing both counters makes the first beat and blink fire on the very tick an eel
        // comes into range.
        if (nearest > RANGE) {
            ticksUntilBeat = 0;
            radarTicks = 0;
            return;
        }

        // radar blink in a submarine: rate and pitch rise with proximity
        if (player.getVehicle() instanceof Submarine) {
            if (--radarTicks <= 0) {
                float near = 1f - (float)(nearest / RANGE);
                // close range: blink faster
                if (nearest <= RADAR_CLOSE) {
                    // For example, at 10 blocks, lerp(0.5, 2, 5) = 3.5, which floors to a 3-tick
                    // interval. The 2-tick floor holds at distance 0.
                    radarTicks = Math.max(2, Mth.floor(Mth.lerp(
                        (float)(nearest / RADAR_CLOSE), 2f, 5f)));
                } else {
                    // For example, at 42 blocks, near = 0.34375 and lerp gives 13.25, so blinks
                    // come every 13 ticks.
                    radarTicks = Mth.floor(Mth.lerp(near, RADAR_SLOWEST, 8f));
                }
                mc.getSoundManager().play(SimpleSoundInstance.forUI(
                    LormeZo.RADAR_BLINKER.get(), Mth.lerp(near, 0.5f, 1.0f),
                    1.0f));
            }
        }

        if (--ticksUntilBeat > 0) return;

        float closeness = 1f - (float)(nearest / RANGE);
        // For example, at 32 blocks, closeness is 0.5, so the next beat comes in 27 ticks at
        // volume 0.625.
        ticksUntilBeat = Mth.floor(Mth.lerp(closeness, SLOWEST, FASTEST));
        ticksSinceBeat = 0;
        float volume = Mth.lerp(closeness, 0.25f, 1.0f);
        player.level().playLocalSound(player.getX(), player.getY(), player.getZ(),
            SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, volume, 0.9f, false);
    }
}
