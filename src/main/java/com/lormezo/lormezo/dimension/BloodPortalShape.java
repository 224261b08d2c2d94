package com.lormezo.lormezo.dimension;

import com.lormezo.lormezo.LormeZo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Portal-lighting logic for rectangular bone-block frames with an interior of
 * 2..21 wide and 3..21 tall.
 */
public final class BloodPortalShape {
    private static final int MIN_WIDTH = 2;
    private static final int MAX_WIDTH = 21;
    private static final int MIN_HEIGHT = 3;
    private static final int MAX_HEIGHT = 21;

    private BloodPortalShape() {}

    public static boolean isFrame(BlockState state) {
        return state.is(Blocks.BONE_BLOCK);
    }

    private static boolean isEmpty(BlockState state) {
        // Fire and existing portal blocks count as empty, so a frame can be relit and a fire
        // inside does not block detection.
        return state.isAir() || state.is(Blocks.FIRE) || state.is(LormeZo.BLOOD_PORTAL.get());
    }

    /**
     * Attempts to form a portal containing {@code start}, trying the X axis first, then Z.
     * Fills the interior with portal blocks on success.
     */
    public static boolean tryLight(LevelAccessor level, BlockPos start) {
        // If a frame fits on both axes, the X axis wins.
        for (Direction.Axis axis : new Direction.Axis[]{Direction.Axis.X, Direction.Axis.Z}) {
            List<BlockPos> interior = find(level, start, axis);
            if (interior != null) {
                BlockState portal = LormeZo.BLOOD_PORTAL.get()
                    .defaultBlockState().setValue(BloodPortalBlock.AXIS, axis);
                for (BlockPos pos : interior) {
                    // No neighbour updates are sent, so portal blocks placed mid-fill do not react
                    // to the half-built portal.
                    level.setBlock(pos, portal, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                }
                return true;
            }
        }
        return false;
    }

    /** Returns the interior cells of a valid portal with the given axis that contains {@code start}, or null. */
    public static List<BlockPos> find(LevelAccessor level, BlockPos start, Direction.Axis axis) {
        // start is the cell in front of the clicked face, so it must be open.
        if (!isEmpty(level.getBlockState(start))) {
            return null;
        }
        // The frame runs along the axis: east/west for X, north/south for Z.
        Direction right = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
        Direction left = right.getOpposite();

        // Descend to the lowest interior cell above a frame floor.
        BlockPos bottom = start;
        // The scan is capped at MAX_HEIGHT, so an open column cannot be searched forever.
        for (int i = 0; i < MAX_HEIGHT && isEmpty(level.getBlockState(bottom.below())); i++) {
            bottom = bottom.below();
        }
        if (!isFrame(level.getBlockState(bottom.below()))) {
            return null;
        }

        // Slide to the leftmost interior column.
        BlockPos corner = bottom;
        // This is capped at MAX_WIDTH for the same reason.
        for (int i = 0; i < MAX_WIDTH && isEmpty(level.getBlockState(corner.relative(left))); i++) {
            corner = corner.relative(left);
        }
        if (!isFrame(level.getBlockState(corner.relative(left)))) {
            return null;
        }

        // Walk right, measuring the interior width.
        int width = 0;
        // The <= bound lets width reach 22, and the check below rejects it. Each interior cell
        // must also have frame directly beneath it.
        while (width <= MAX_WIDTH && isEmpty(level.getBlockState(corner.relative(right, width)))
            && isFrame(level.getBlockState(corner.relative(right, width).below()))) {
            width++;
        }
        if (width < MIN_WIDTH || width > MAX_WIDTH || !isFrame(level.getBlockState(corner.relative(right, width)))) {
            return null;
        }

        // Grow upward while each row is bounded by side frames and fully empty.
        int height = 0;
        // height can reach MAX_HEIGHT + 1 and is then rejected below. A row with a non-empty cell
        // ends the interior, and that row must then be the top frame.
        rows:
        for (; height <= MAX_HEIGHT; height++) {
            BlockPos row = corner.above(height);
            if (!isFrame(level.getBlockState(row.relative(left)))
                || !isFrame(level.getBlockState(row.relative(right, width)))) {
                break;
            }
            for (int x = 0; x < width; x++) {
                if (!isEmpty(level.getBlockState(row.relative(right, x)))) {
                    break rows;
                }
            }
        }
        if (height < MIN_HEIGHT || height > MAX_HEIGHT) {
            return null;
        }

        // Top frame row must close the shape exactly.
        for (int x = 0; x < width; x++) {
            // Corner blocks are never checked, so a frame without corners still lights.
            if (!isFrame(level.getBlockState(corner.above(height).relative(right, x)))) {
                return null;
            }
        }

        // Cells are listed bottom row first, left to right.
        List<BlockPos> interior = new ArrayList<>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                interior.add(corner.above(y).relative(right, x));
            }
        }
        return interior;
    }
}
