package com.lormezo.lormezo.client;

import com.lormezo.lormezo.entity.BloodEel;
import com.lormezo.lormezo.entity.Submarine;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Brief, distance-scaled camera jolt driven off the eel's roar. Bites on the
 * player's submarine shake the view too (see {@link #onBite}). The shake sways
 * pitch, yaw and roll and fades out over its duration.
 */
public class CameraShake {
    private static final double RANGE = 32.0;
    private static final int DURATION = 40;
    private static final float MAX_DEGREES = 1.5f;

    private static final int BITE_DURATION = 18;
    private static final float BITE_STRENGTH = 3.2f;

    /**
     * This state is static and shared by all eels, so only one shake runs at a time and new
     * triggers merge into it.
     */
    private static int ticksLeft;
    private static int duration = DURATION;
    private static float strength;

    public static void register() {
        BloodEel.roarClientHook = CameraShake::onRoar;
        BloodEel.biteClientHook = CameraShake::onBite;
        NeoForge.EVENT_BUS.addListener(CameraShake::onClientTick);
        NeoForge.EVENT_BUS.addListener(CameraShake::onCameraAngles);
    }

    private static void onRoar(BloodEel eel) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        double distance = player.distanceTo(eel);
        if (distance > RANGE) return;
        // Strength falls off linearly: 1.0 at 0 blocks, 0.5 at 16 and 0 at 32.
        float newStrength = (float) (1.0 - distance / RANGE);
        // Each roar re-triggers; only take the new strength when it is
        // stronger than what is already shaking (or nothing is).
        if (ticksLeft == 0 || newStrength > strength) {
            strength = newStrength;
        }
        // Every roar in range restarts the full 40 ticks, even when its strength was not taken.
        ticksLeft = DURATION;
        duration = DURATION;
    }

    private static void onBite(BloodEel eel) {
        // Only bites close to the submarine the player is riding shake the view.
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null
                || !(player.getVehicle() instanceof Submarine sub)
                || eel.distanceTo(sub) >= 10.0) return;
        // At 3.2 a bite is stronger than any roar (at most 1.0), giving up to 4.8 degrees of sway.
        strength = Math.max(strength, BITE_STRENGTH);
        ticksLeft = Math.max(ticksLeft, BITE_DURATION);
        // duration becomes at least the remaining ticks, so the fade spans whatever is left.
        duration = Math.max(ticksLeft, BITE_DURATION);
    }

    /** A one-off jolt that decays like a roar's, for shakes with no eel to
     *  measure distance from. */
    public static void shake(float newStrength, int ticks) {
        // Leftover strength counts only while a shake is still running.
        strength = Math.max(ticksLeft > 0 ? strength : 0f, newStrength);
        ticksLeft = Math.max(ticksLeft, ticks);
        duration = Math.max(ticksLeft, ticks);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        // The countdown stops while the game is paused, so the shake holds.
        if (ticksLeft > 0 && !Minecraft.getInstance().isPaused()) ticksLeft--;
    }

    private static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (ticksLeft <= 0) return;
        // time counts down to 0, and time/duration fades the amount linearly. For example, 20 of
        // 40 ticks left gives half strength.
        float time = (float) (ticksLeft - event.getPartialTick());
        float amount = MAX_DEGREES * strength * Mth.clamp(time / duration, 0f, 1f);
        // Three loosely-phased sines so the sway doesn't look like a single wave.
        event.setPitch(event.getPitch() + Mth.sin(time * 2.3f) * amount);
        event.setYaw(event.getYaw() + Mth.sin(time * 1.7f + 1.0f) * amount);
        event.setRoll(event.getRoll() + Mth.sin(time * 2.9f + 2.0f) * amount);
    }
}
