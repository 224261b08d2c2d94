// Stand-in for Minecraft's StairBlock.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class StairBlock extends VanillaBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public StairBlock(Properties properties) {
        // No HALF or SHAPE properties, which Minecraft's stairs also have.
        super(properties, null, List.of(FACING, BlockStateProperties.WATERLOGGED));
        setDefault(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(BlockStateProperties.WATERLOGGED, false));
    }
}
