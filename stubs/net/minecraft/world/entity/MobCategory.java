// Stand-in for Minecraft's MobCategory: with the distance past which such mobs despawn.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER(128), CREATURE(128), AMBIENT(128), WATER_CREATURE(128), MISC(128);

    private final int despawnDistance;

    MobCategory(int despawnDistance) {
        this.despawnDistance = despawnDistance;
    }

    public int getDespawnDistance() {
        return despawnDistance;
    }
}
