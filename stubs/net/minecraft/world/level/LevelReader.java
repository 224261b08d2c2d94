// Stand-in for Minecraft's LevelReader.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public interface LevelReader extends BlockAndTintGetter {
    int getSeaLevel();

    int getMinBuildHeight();

    int getMaxBuildHeight();

    boolean hasChunk(int chunkX, int chunkZ);

    boolean isUnobstructed(Entity entity);
}
