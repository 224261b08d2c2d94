// Stand-in for Minecraft's StructureTemplate: blocks at offsets, placed rotated at a position.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    private final Map<BlockPos, BlockState> blocks;

    public StructureTemplate(Map<BlockPos, BlockState> blocks) {
        this.blocks = blocks;
    }

    /**
     * Ignores pivot and random; offsets turn about the template origin, while vanilla turns them
     * about the pivot.
     */
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
                                RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        blocks.forEach((offset, state) -> {
            if (settings.processors.stream().allMatch(p -> p.keeps(state)))
                level.setBlock(pos.offset(settings.rotation.rotate(offset)), state, flags);
        });
        return true;
    }
}
