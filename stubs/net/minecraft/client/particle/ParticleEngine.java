// Stand-in for Minecraft's ParticleEngine: keeps the client's particles for their lifetime and draws
// each as one frame-log line with its kind and colour. The RETURN of createParticle is open to the mixins.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleOptions;
import org.spongepowered.asm.mixin.Mixins;

public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed,
                                   double zSpeed) {
        Particle particle = new Particle(options, x, y, z);
        particles.add(particle);
        return Mixins.inject(ParticleEngine.class, "createParticle", "RETURN", particle, options, x, y, z, xSpeed, ySpeed,
                zSpeed).getReturnValue();
    }

    public void tick() {
        particles.removeIf(p -> ++p.age >= p.lifetime);
    }

    public void render(Consumer<String> log) {
        for (Particle p : particles)
            log.accept(String.format("particle %s %.1f %.1f %.1f colour %.2f,%.2f,%.2f",
                    p.options.getType(), p.x, p.y, p.z, p.rCol, p.gCol, p.bCol));
    }

    public void clearParticles() {
        particles.clear();
    }
}
