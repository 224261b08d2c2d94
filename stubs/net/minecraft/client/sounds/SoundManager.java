// Stand-in for Minecraft's SoundManager: there is no audio here; each played sound is noted in the
// client's output and counts as playing for two seconds.
package net.minecraft.client.sounds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private static final int LENGTH_TICKS = 40;
    private final Minecraft minecraft;
    private final Map<SoundInstance, Integer> playing = new HashMap<>();

    public SoundManager(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void play(SoundInstance sound) {
        minecraft.messages.add(String.format("[sound] %s volume %.2f pitch %.2f", sound.getLocation(), sound.getVolume(), sound.getPitch()));
        playing.put(sound, LENGTH_TICKS);
    }

    public boolean isActive(SoundInstance sound) {
        return playing.containsKey(sound);
    }

    public void stop(SoundInstance sound) {
        if (playing.remove(sound) != null) minecraft.messages.add("[sound stopped] " + sound.getLocation());
    }

    public void tick() {
        playing.replaceAll((s, t) -> t - 1);
        playing.values().removeIf(t -> t <= 0);
    }
}
