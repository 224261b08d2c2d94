// Stand-in for Minecraft's SoundEvent: a sound's id and hearing range.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvent {
    private final ResourceLocation location;
    private final Float fixedRange;

    private SoundEvent(ResourceLocation location, Float fixedRange) {
        this.location = location;
        this.fixedRange = fixedRange;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location, null);
    }

    public static SoundEvent createFixedRangeEvent(ResourceLocation location, float range) {
        return new SoundEvent(location, range);
    }

    public ResourceLocation getLocation() {
        return location;
    }

    /** How far the sound carries at this volume. */
    public float getRange(float volume) {
        return fixedRange != null ? fixedRange : volume > 1 ? 16 * volume : 16;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
