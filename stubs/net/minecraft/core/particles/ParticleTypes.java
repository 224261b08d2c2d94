// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod spawns or recolours.
package net.minecraft.core.particles;

/**
 * Holds only these particles, made unregistered and without Minecraft's limiter-override flag.
 */
public final class ParticleTypes {
    public static final SimpleParticleType BUBBLE = new SimpleParticleType("bubble");
    public static final SimpleParticleType BUBBLE_COLUMN_UP = new SimpleParticleType("bubble_column_up");
    public static final SimpleParticleType BUBBLE_POP = new SimpleParticleType("bubble_pop");
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = new SimpleParticleType("campfire_cosy_smoke");
    public static final SimpleParticleType CURRENT_DOWN = new SimpleParticleType("current_down");
    public static final SimpleParticleType DRIPPING_DRIPSTONE_WATER = new SimpleParticleType("dripping_dripstone_water");
    public static final SimpleParticleType DRIPPING_WATER = new SimpleParticleType("dripping_water");
    public static final SimpleParticleType FALLING_DRIPSTONE_WATER = new SimpleParticleType("falling_dripstone_water");
    public static final SimpleParticleType FALLING_WATER = new SimpleParticleType("falling_water");
    public static final SimpleParticleType FISHING = new SimpleParticleType("fishing");
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType FLASH = new SimpleParticleType("flash");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType RAIN = new SimpleParticleType("rain");
    public static final SimpleParticleType SPLASH = new SimpleParticleType("splash");
    public static final SimpleParticleType UNDERWATER = new SimpleParticleType("underwater");

    private ParticleTypes() {}
}
