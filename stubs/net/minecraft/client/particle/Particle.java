// Stand-in for Minecraft's Particle: its kind, place, colour and age.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

public class Particle {
    final ParticleOptions options;
    final double x, y, z;
    float rCol = 1, gCol = 1, bCol = 1;
    /**
     * Lifetime is fixed at 20 ticks here; Minecraft's Particle picks a random one.
     */
    int age, lifetime = 20;

    public Particle(ParticleOptions options, double x, double y, double z) {
        this.options = options;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }
}
