/*
 * Mixin on the client ParticleEngine that recolours particles after createParticle returns them.
 * Only particles whose type is in a fixed set of water-related types are changed, and only while
 * the client level is the blood ocean. Each one gets a dark red colour scaled by its own random
 * brightness.
 */
package com.lormezo.lormezo.mixin;

import com.lormezo.lormezo.dimension.ModDimensions;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Water particles spawned in the blood ocean — bubbles, splashes, rain, drips and the like —
 * are tinted red, each with its own random shade.
 */
@Mixin(ParticleEngine.class)
public class ParticleEngineMixin {

    /**
     * Immutable set matched by particle type, so option values such as colour or size don't affect
     * the match.
     */
    private static final Set<ParticleType<?>> WATER_PARTICLES = Set.of(
            ParticleTypes.BUBBLE, ParticleTypes.BUBBLE_POP, ParticleTypes.BUBBLE_COLUMN_UP,
            ParticleTypes.CURRENT_DOWN, ParticleTypes.SPLASH, ParticleTypes.RAIN,
            ParticleTypes.FISHING, ParticleTypes.UNDERWATER,
            ParticleTypes.DRIPPING_WATER, ParticleTypes.FALLING_WATER,
            ParticleTypes.DRIPPING_DRIPSTONE_WATER, ParticleTypes.FALLING_DRIPSTONE_WATER);

    /**
     * Injected at RETURN so the particle already exists and can be recoloured before it renders.
     */
    @Inject(method = "createParticle", at = @At("RETURN"))
    private void lormezo$tintBloodParticles(ParticleOptions options, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed, CallbackInfoReturnable<Particle> cir) {
        // createParticle returns null when no particle was made, so there is nothing to tint.
        Particle particle = cir.getReturnValue();
        Minecraft mc = Minecraft.getInstance();
        // Checks are ordered so mc.level is known to be non-null before the dimension test uses
        // it.
        if (particle == null || mc.level == null || !ModDimensions.isBloodOcean(mc.level)) return;
        // Particle types outside the set keep their own colours.
        if (!WATER_PARTICLES.contains(options.getType())) return;

        // Shade lies in [0.7, 1.0); for example nextFloat 0.5 gives 0.85.
        float shade = 0.7f + mc.level.random.nextFloat() * 0.3f;
        // Base colour (0.55, 0.02, 0.03) is scaled uniformly, so with shade 0.85 the colour is
        // (0.4675, 0.017, 0.0255).
        particle.setColor(0.55f * shade, 0.02f * shade, 0.03f * shade);
    }
}
