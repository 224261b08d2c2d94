// Stand-in for Minecraft's LanternBlock.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LanternBlock extends VanillaBlock {
    public static final BooleanProperty HANGING = BlockStateProperties.HANGING;

    public LanternBlock(Properties properties) {
        // One fixed box; Minecraft's lantern shape changes with HANGING.
        super(properties.lightLevel(s -> 15), box(5, 0, 5, 11, 9, 11), List.of(HANGING, BlockStateProperties.WATERLOGGED));
        setDefault(defaultBlockState().setValue(HANGING, false).setValue(BlockStateProperties.WATERLOGGED, false));
    }
}
