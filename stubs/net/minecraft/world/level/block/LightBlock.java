// Stand-in for Minecraft's LightBlock: the invisible light source, with its level.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.Shapes;

public class LightBlock extends VanillaBlock {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public LightBlock(Properties properties) {
        // The outline is always empty here; vanilla shows a full cube while a light item is held.
        super(properties.replaceable().noCollission().lightLevel(s -> s.getValue(LEVEL)), Shapes.empty(), List.of(LEVEL, WATERLOGGED));
        setDefault(defaultBlockState().setValue(LEVEL, 15).setValue(WATERLOGGED, false));
    }
}
