package com.lormezo.lormezo.station;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One block of the 5x5 launch pad. {@link #PART} is the block's place in the pad, dx+2+5*(dz+2)
 * from the centre (12). The item lays the whole pad; breaking one part removes the rest.
 */
public class LaunchPadBlock extends Block {
    public static final MapCodec<LaunchPadBlock> CODEC = simpleCodec(LaunchPadBlock::new);
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, 24);

    // A low deck plate; a rocket stands on it 6/16 up.
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 6, 16);

    public LaunchPadBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(PART, 12));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    /** The centre block of the pad that this part belongs to. */
    public static BlockPos centreOf(BlockPos clicked, BlockState state) {
        int part = state.getValue(PART);
        return clicked.offset(2 - part % 5, 0, 2 - part / 5);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!newState.is(this)) {
            // the rest of the pad goes with it
            BlockPos centre = centreOf(pos, state);
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos p = centre.offset(dx, 0, dz);
                    BlockState s = level.getBlockState(p);
                    if (s.is(this) && s.getValue(PART) == dx + 2 + 5 * (dz + 2))
                        level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PART);
    }

    /** Lays the whole pad centred on the placed position, or nothing if any of its 25 spots is taken. */
    public static class Item extends BlockItem {
        public Item(Block block, Properties properties) {
            super(block, properties);
        }

        @Override
        protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
            Level level = context.getLevel();
            BlockPos centre = context.getClickedPos();
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++)
                    if (!level.getBlockState(centre.offset(dx, 0, dz)).canBeReplaced(context)) return false;
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++)
                    level.setBlock(centre.offset(dx, 0, dz), state.setValue(PART, dx + 2 + 5 * (dz + 2)), Block.UPDATE_ALL);
            return true;
        }
    }
}
