// Stand-in for Minecraft's LevelAccessor.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.block.Block;

public interface LevelAccessor extends LevelReader, LevelWriter {
    boolean isClientSide();

    RandomSource getRandom();

    Difficulty getDifficulty();

    void scheduleTick(BlockPos pos, Block block, int delay);
}
