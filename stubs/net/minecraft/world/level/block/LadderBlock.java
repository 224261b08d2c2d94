// Stand-in for Minecraft's LadderBlock.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class LadderBlock extends VanillaBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public LadderBlock(Properties properties) {
        // One fixed box; Minecraft's ladder shape follows FACING instead.
        super(properties, box(0, 0, 13, 16, 16, 16), List.of(FACING, BlockStateProperties.WATERLOGGED));
        setDefault(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(BlockStateProperties.WATERLOGGED, false));
    }
}
