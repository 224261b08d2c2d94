// Stand-in for Minecraft's SpawnPlacementTypes.
package net.minecraft.world.entity;

public final class SpawnPlacementTypes {
    /**
     * These types only carry a name, while Minecraft's placement types each test whether a
     * position suits a spawn.
     */
    public static final SpawnPlacementType ON_GROUND = new SpawnPlacementType("on_ground");
    public static final SpawnPlacementType IN_WATER = new SpawnPlacementType("in_water");

    private SpawnPlacementTypes() {}
}
