/*
 * Builds five keyframe animations for the eel's model once, as static constants, for the renderer
 * to play by bone name. IDLE and SWIM take their body motion from wave(), which swings seg0
 * through lowertail about y; they differ in period and swing (4 s at 4°, 1.5833 s at 14°), and
 * IDLE also sags the jaw a little. ATTACK, ROAR and DEATH do not loop and move the head, jaw,
 * whole body and rear bones named in them. Each bone name has to match a part of the model these
 * animations are applied to.
 */
package com.lormezo.lormezo.client;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

/**
 * The Blood Eel's keyframed animations, on the bones of {@link BloodEelModel}. The eel lies along
 * the x axis, so its body waves turn about y and its jaw and head pitch turn about z.
 */
public class BloodEelAnimations {
    /** A slow body wave while hanging in the water. */
    public static final AnimationDefinition IDLE = wave(AnimationDefinition.Builder.withLength(4.0F).looping(), 4.0F, 4.0F)
            .addAnimation("h_jaw", new AnimationChannel(AnimationChannel.Targets.ROTATION,
                    new Keyframe(0.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.CATMULLROM),
                    new Keyframe(2.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, -6.0F), AnimationChannel.Interpolations.CATMULLROM),
                    new Keyframe(4.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.CATMULLROM)))
            .build();

    /** One stroke of the swimming wave, matching BloodEel.SWIM_LOOP_MS. */
    public static final AnimationDefinition SWIM = wave(AnimationDefinition.Builder.withLength(1.5833F).looping(), 1.5833F, 14.0F)
            .build();

    /** The bite: the head draws back, lunges with the jaw wide, and snaps shut. */
    public static final AnimationDefinition ATTACK = AnimationDefinition.Builder.withLength(0.75F)
            .addAnimation("headtwo", new AnimationChannel(AnimationChannel.Targets.POSITION,
                    new Keyframe(0.0F, KeyframeAnimations.posVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                    new Keyframe(0.2F, KeyframeAnimations.posVec(4.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                    new Keyframe(0.4F, KeyframeAnimations.posVec(-6.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                    new Keyframe(0.75F, KeyframeAnimations.posVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR)))
            .addAnimation("h_jaw", new AnimationChannel(AnimationChannel.Targets.ROTATION,
                    new Keyframe(0.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                    new Keyframe(0.3F, KeyframeAnimations.degreeVec(0.0F, 0.0F, -40.0F), AnimationChannel.Interpolations.LINEAR),
                    new Keyframe(0.45F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR)))
            .addAnimation("h_head", new AnimationChannel(AnimationChannel.Targets.ROTATION,
                    new Keyframe(0.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                    new Keyframe(0.3F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 12.0F), AnimationChannel.Interpolations.LINEAR),
                    new Keyframe(0.45F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR)))
            .build();

    /** The roar: the head rears up with the jaw wide open and shakes. */
    public static final AnimationDefinition ROAR = AnimationDefinition.Builder.withLength(2.0F)
            .addAnimation("headtwo", new AnimationChannel(AnimationChannel.Targets.ROTATION,
                    new Keyframe(0.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.CATMULLROM),
                    new Keyframe(0.4F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 20.0F), AnimationChannel.Interpolations.CATMULLROM),
                    new Keyframe(0.8F, KeyframeAnimations.degreeVec(0.0F, 6.0F, 20.0F), AnimationChannel.Interpolations.CATMULLROM),
                    new Keyframe(1.2F, KeyframeAnimations.degreeVec(0.0F, -6.0F, 20.0F), AnimationChannel.Interpolations.CATMULLROM),
                    new Keyframe(2.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.CATMULLROM)))
            .addAnimation("h_jaw", new AnimationChannel(AnimationChannel.Targets.ROTATION,
                    new Keyframe(0.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                    new Keyframe(0.4F, KeyframeAnimations.degreeVec(0.0F, 0.0F, -50.0F), AnimationChannel.Interpolations.LINEAR),
                    new Keyframe(1.6F, KeyframeAnimations.degreeVec(0.0F, 0.0F, -50.0F), AnimationChannel.Interpolations.LINEAR),
                    new Keyframe(2.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR)))
            .build();

    /** Death: the body slumps and rolls over, the jaw hanging open; held at the end. */
    public static final AnimationDefinition DEATH = AnimationDefinition.Builder.withLength(1.5F)
            .addAnimation("bloodeel", new AnimationChannel(AnimationChannel.Targets.ROTATION,
                    new Keyframe(0.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                    new Keyframe(1.5F, KeyframeAnimations.degreeVec(90.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR)))
            .addAnimation("bloodeel", new AnimationChannel(AnimationChannel.Targets.POSITION,
                    new Keyframe(0.0F, KeyframeAnimations.posVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                    new Keyframe(1.5F, KeyframeAnimations.posVec(0.0F, -8.0F, 0.0F), AnimationChannel.Interpolations.LINEAR)))
            .addAnimation("h_jaw", new AnimationChannel(AnimationChannel.Targets.ROTATION,
                    new Keyframe(0.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                    new Keyframe(0.5F, KeyframeAnimations.degreeVec(0.0F, 0.0F, -30.0F), AnimationChannel.Interpolations.LINEAR)))
            .addAnimation("seg2", new AnimationChannel(AnimationChannel.Targets.ROTATION,
                    new Keyframe(0.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                    new Keyframe(1.5F, KeyframeAnimations.degreeVec(0.0F, 0.0F, -15.0F), AnimationChannel.Interpolations.LINEAR)))
            .addAnimation("tail", new AnimationChannel(AnimationChannel.Targets.ROTATION,
                    new Keyframe(0.0F, KeyframeAnimations.degreeVec(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.LINEAR),
                    new Keyframe(1.5F, KeyframeAnimations.degreeVec(0.0F, 0.0F, -20.0F), AnimationChannel.Interpolations.LINEAR)))
            .build();

    /** A side-to-side wave down the body segments and the tail, neighbours swinging opposite ways. */
    private static AnimationDefinition.Builder wave(AnimationDefinition.Builder builder, float length, float degrees) {
        // Order matters: a bone's index sets both how far it swings and which way it starts, so
        // the segment nearest the head comes first and the tail tip last; inserting a bone shifts
        // the amplitude of every later bone and flips its phase.
        String[] bones = {"seg0", "seg1", "seg2", "seg3", "seg4", "tail", "lowertail"};
        // Runs once per bone, adding one rotation channel each, seven in all; only the y component
        // is ever non-zero here.
        for (int i = 0; i < bones.length; i++) {
            // The swing starts at half of degrees and grows by 15% of it per bone: with SWIM's
            // 14°, seg0 swings 7°, seg3 13.3°, tail 17.5° and lowertail 19.6°; with IDLE's 4°,
            // from 2° up to 5.6°.
            float amplitude = degrees * (0.5F + i * 0.15F);
            // Even-indexed bones start turned one way and odd ones the other, so at any moment
            // neighbours bend in opposite directions: in SWIM seg0 starts at +7° and seg1 at
            // −9.1°.
            float shift = (i % 2 == 0 ? 1.0F : -1.0F) * amplitude;
            // Three Catmull-Rom keys per bone: the start value, its mirror at half the length, and
            // the start value again at the end, so a looping definition wraps round without a
            // jump; in SWIM the reversal falls at about 0.79 s.
            builder.addAnimation(bones[i], new AnimationChannel(AnimationChannel.Targets.ROTATION,
                    new Keyframe(0.0F, KeyframeAnimations.degreeVec(0.0F, shift, 0.0F), AnimationChannel.Interpolations.CATMULLROM),
                    new Keyframe(length / 2, KeyframeAnimations.degreeVec(0.0F, -shift, 0.0F), AnimationChannel.Interpolations.CATMULLROM),
                    new Keyframe(length, KeyframeAnimations.degreeVec(0.0F, shift, 0.0F), AnimationChannel.Interpolations.CATMULLROM)));
        }
        // The same builder object comes back, so callers can chain further bones (IDLE adds h_jaw)
        // before build().
        return builder;
    }
}
