/*
 * Builds a horizontal block whose outline and collision shapes turn with its facing. The
 * constructor takes the boxes drawn for the north-facing model and rotates them once into all four
 * horizontal facings. The results are cached in two arrays, indexed by the facing's 2D data value.
 * Shape lookups are then plain array reads using the FACING state that placement set.
 */
package com.lormezo.lormezo.infection;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Horizontal block with hand-authored outline and collision boxes. The boxes are
 * supplied in the north-facing frame and rotated to the placement facing.
 */
public class FacingBlock extends HorizontalDirectionalBlock {
    /**
     * Both arrays are filled in the constructor, one entry per horizontal facing, so lookups never
     * see an empty slot.
     */
    private final VoxelShape[] outline = new VoxelShape[4];
    private final VoxelShape[] collision = new VoxelShape[4];

    public FacingBlock(Properties properties, double[][] outline, double[][] collision) {
        super(properties);
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            this.outline[facing.get2DDataValue()] = build(outline, facing);
            this.collision[facing.get2DDataValue()] = build(collision, facing);
        }
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    /**
     * Each box is {x1, y1, z1, x2, y2, z2} in 0-16 pixel units, and all boxes are joined with
     * Shapes.or. An empty boxes array gives an empty shape. Y passes through unchanged. For
     * example, north box x 0-4, z 0-2 becomes x 14-16, z 0-4 facing EAST and x 12-16, z 14-16
     * facing SOUTH.
     */
    private static VoxelShape build(double[][] boxes, Direction facing) {
        VoxelShape shape = Shapes.empty();
        for (double[] box : boxes) {
            // model frame: facing NORTH
            double x1 = box[0], z1 = box[2], x2 = box[3], z2 = box[5];
            double[] t = switch (facing) {
                case SOUTH -> new double[] {16 - x2, 16 - z2, 16 - x1, 16 - z1};
                case EAST  -> new double[] {16 - z2, x1, 16 - z1, x2};
                case WEST  -> new double[] {z1, 16 - x2, z2, 16 - x1};
                default    -> new double[] {x1, z1, x2, z2};
            };
            shape = Shapes.or(shape, Block.box(t[0], box[1], t[1], t[2], box[4], t[3]));
        }
        return shape;
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Facing the opposite of the placer's view direction turns the model's north side toward
        // the player.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
                                  CollisionContext context) {
        return outline[state.getValue(FACING).get2DDataValue()];
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos,
                                           CollisionContext context) {
        return collision[state.getValue(FACING).get2DDataValue()];
    }
}
