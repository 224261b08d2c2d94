// Stand-in for Minecraft's AnimationChannel: keyframes for one property of one part.
package net.minecraft.client.animation;

import org.joml.Vector3f;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public record AnimationChannel(Target target, Keyframe... keyframes) {
    public interface Target {
        void apply(ModelPart part, Vector3f value);
    }

    public interface Interpolation {
        Vector3f apply(Vector3f out, float alpha, Keyframe[] keyframes, int from, int to, float scale);
    }

    public static final class Targets {
        public static final Target POSITION = ModelPart::offsetPos;
        public static final Target ROTATION = ModelPart::offsetRotation;
        public static final Target SCALE = ModelPart::offsetScale;

        private Targets() {}
    }

    public static final class Interpolations {
        public static final Interpolation LINEAR = (out, alpha, frames, from, to, scale) -> {
            Vector3f a = frames[from].target(), b = frames[to].target();
            return a.lerp(b, alpha, out).mul(scale);
        };
        /** Catmull-Rom through the keyframes on either side. */
        public static final Interpolation CATMULLROM = (out, alpha, frames, from, to, scale) -> {
            Vector3f p0 = frames[Math.max(0, from - 1)].target(), p1 = frames[from].target();
            Vector3f p2 = frames[to].target(), p3 = frames[Math.min(frames.length - 1, to + 1)].target();
            return out.set(spline(alpha, p0.x, p1.x, p2.x, p3.x), spline(alpha, p0.y, p1.y, p2.y, p3.y),
                    spline(alpha, p0.z, p1.z, p2.z, p3.z)).mul(scale);
        };

        private Interpolations() {}

        private static float spline(float t, float p0, float p1, float p2, float p3) {
            return 0.5f * (2 * p1 + (p2 - p0) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t * t
                    + (3 * p1 - p0 - 3 * p2 + p3) * t * t * t);
        }
    }

    static float clamp(float v) {
        return Mth.clamp(v, 0, 1);
    }
}
