// Stand-in for Minecraft's ChunkGenerator: a plain flat sea: bedrock at the bottom, the default block
// up to the floor, the default fluid up to sea level, air above; and, when a chunk is first loaded,
// its biome's placed features.
package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class ChunkGenerator {
    private final int minY, floorY, seaLevel;
    private final BlockState defaultBlock, defaultFluid;
    private final List<PlacedFeature> features;

    public ChunkGenerator(int minY, int floorY, int seaLevel, BlockState defaultBlock, BlockState defaultFluid,
                          List<PlacedFeature> features) {
        this.minY = minY;
        this.floorY = floorY;
        this.seaLevel = seaLevel;
        this.defaultBlock = defaultBlock;
        this.defaultFluid = defaultFluid;
        this.features = features;
    }

    public int getSeaLevel() {
        return seaLevel;
    }

    public BlockState baseState(int x, int y, int z) {
        if (y <= minY) return Blocks.BEDROCK.defaultBlockState();
        if (y <= floorY) return defaultBlock;
        if (y < seaLevel) return defaultFluid;
        return Blocks.AIR.defaultBlockState();
    }

    /** Runs each placed feature for a newly loaded chunk, seeded by the chunk and feature. */
    public void decorate(ServerLevel level, ChunkPos pos) {
        for (int i = 0; i < features.size(); i++) {
            // Seeded unlike vanilla's decoration seeds, so placements differ from a vanilla
            // world's.
            RandomSource random = RandomSource.create(pos.toLong() * 341873128712L + i * 132897987541L + level.getSeed());
            features.get(i).place(level, this, random, new BlockPos(pos.getMinBlockX(), 0, pos.getMinBlockZ()));
        }
    }
}
