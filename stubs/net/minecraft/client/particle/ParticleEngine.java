// Stand-in for Minecraft's ParticleEngine: keeps the client's particles for their lifetime and draws
// each as one frame-log line with its kind and colour.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed,
                                   double zSpeed) {
        Particle particle = new Particle(options, x, y, z);
        particles.add(particle);
        return particle;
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
