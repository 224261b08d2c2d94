// Stand-in for Minecraft's ChainBlock.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Passes only the upright box, while vanilla chains use a different box for each horizontal axis.
 */
public class ChainBlock extends VanillaBlock {
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.AXIS;

    public ChainBlock(Properties properties) {
        super(properties, box(6.5, 0, 6.5, 9.5, 16, 9.5), List.of(AXIS, BlockStateProperties.WATERLOGGED));
        setDefault(defaultBlockState().setValue(AXIS, Direction.Axis.Y).setValue(BlockStateProperties.WATERLOGGED, false));
    }
}
