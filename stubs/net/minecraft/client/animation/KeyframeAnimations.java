// Stand-in for Minecraft's KeyframeAnimations: applies an animation's keyframes, at the time it has
// run, to the model's parts.
package net.minecraft.client.animation;

import org.joml.Vector3f;

import net.minecraft.client.model.HierarchicalModel;

public final class KeyframeAnimations {
    private KeyframeAnimations() {}

    public static void animate(HierarchicalModel<?> model, AnimationDefinition definition, long elapsedMs, float scale,
                               Vector3f cache) {
        float seconds = elapsedMs / 1000f;
        if (definition.looping()) seconds %= definition.lengthInSeconds();
        else seconds = Math.min(seconds, definition.lengthInSeconds());
        final float time = seconds;
        definition.boneAnimations().forEach((bone, channels) -> model.getAnyDescendantWithName(bone).ifPresent(part -> {
            for (AnimationChannel channel : channels) {
                Keyframe[] frames = channel.keyframes();
                int to = 0;
                while (to < frames.length - 1 && frames[to].timestamp() < time) to++;
                int from = Math.max(0, to - 1);
                float span = frames[to].timestamp() - frames[from].timestamp();
                float alpha = span <= 0 ? 0 : AnimationChannel.clamp((time - frames[from].timestamp()) / span);
                frames[to].interpolation().apply(cache, alpha, frames, from, to, scale);
                channel.target().apply(part, cache);
            }
        }));
    }

    /** Degrees to radians. */
    public static Vector3f degreeVec(float x, float y, float z) {
        return new Vector3f((float) Math.toRadians(x), (float) Math.toRadians(y), (float) Math.toRadians(z));
    }

    /** Model units, with y pointing up. */
    public static Vector3f posVec(float x, float y, float z) {
        return new Vector3f(x, -y, z);
    }

    /** A scale factor, as an offset from 1. */
    public static Vector3f scaleVec(double x, double y, double z) {
        return new Vector3f((float) (x - 1), (float) (y - 1), (float) (z - 1));
    }
}
