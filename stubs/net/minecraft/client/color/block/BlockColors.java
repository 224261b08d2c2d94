// Stand-in for Minecraft's BlockColors: the registered tints by block (white when none).
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockColors {
    /**
     * All registrations share one static map, whereas Minecraft's BlockColors is an instance
     * holding its own.
     */
    private static final Map<Block, BlockColor> COLORS = new HashMap<>();

    private BlockColors() {}

    public static void register(BlockColor color, Block block) {
        COLORS.put(block, color);
    }

    public static int getColor(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex) {
        BlockColor c = COLORS.get(state.getBlock());
        return c == null ? -1 : c.getColor(state, level, pos, tintIndex);
    }
}
