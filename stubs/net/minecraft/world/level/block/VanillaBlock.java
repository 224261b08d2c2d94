// Stand-in helper for vanilla blocks that need nothing but their block state properties and
// default values (lamps, slabs, bars, grates and the like).
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.core.BlockPos;

class VanillaBlock extends Block {
    private static final ThreadLocal<List<Property<?>>> PENDING = new ThreadLocal<>();
    private final VoxelShape shape;

    VanillaBlock(Properties properties, VoxelShape shape, List<Property<?>> props) {
        super(pending(properties, props));
        this.shape = shape;
        PENDING.remove();
    }

    private static Properties pending(Properties properties, List<Property<?>> props) {
        PENDING.set(props);
        return properties;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PENDING.get().toArray(new Property<?>[0]));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape != null ? shape : super.getShape(state, level, pos, context);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED)
                ? FluidState.WATER : super.getFluidState(state);
    }

    void setDefault(BlockState state) {
        registerDefaultState(state);
    }
}
