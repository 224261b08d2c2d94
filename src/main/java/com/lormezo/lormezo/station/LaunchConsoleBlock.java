/*
 * Keeps the console's fuel charge entirely in its block state. Placement turns the console to face
 * the player. Using rocket fuel on it raises the charge by one on the server and uses up one item.
 * Any other interaction falls through to the empty-hand handler, which shows the charge. The
 * outline shape is picked from four precomputed shapes by facing.
 */
package com.lormezo.lormezo.station;

import com.lormezo.lormezo.item.ModGear;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The launch console. Right-clicking with {@link ModGear#ROCKET_FUEL} adds one
 * unit of charge, up to {@link #MAX_FUEL}; right-clicking with anything else
 * shows the current charge. Charge is stored in the {@code fuel} block state
 * property.
 */
public class LaunchConsoleBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<LaunchConsoleBlock> CODEC = simpleCodec(LaunchConsoleBlock::new);

    public static final int MAX_FUEL = 8;
    /** Charge consumed per launch. */
    public static final int LAUNCH_COST = 4;

    /**
     * Fuel can only take the values 0 to MAX_FUEL, which is 9 states per facing; setValue rejects
     * anything outside that range.
     */
    public static final IntegerProperty FUEL = IntegerProperty.create("fuel", 0, MAX_FUEL);

    // Low console: housing, with a little screen bank on top facing the player.
    private static final VoxelShape NORTH = Shapes.or(
            Block.box(0, 0, 3, 16, 10, 16), Block.box(3, 10, 11, 13, 16, 16));
    /**
     * Box coordinates are in pixels from 0 to 16. Each shape mirrors NORTH for its direction: the
     * tall screen bank sits at the edge opposite the facing side, here z 0 to 5 for SOUTH.
     */
    private static final VoxelShape SOUTH = Shapes.or(
            Block.box(0, 0, 0, 16, 10, 13), Block.box(3, 10, 0, 13, 16, 5));
    private static final VoxelShape EAST = Shapes.or(
            Block.box(0, 0, 0, 13, 10, 16), Block.box(0, 10, 3, 5, 16, 13));
    private static final VoxelShape WEST = Shapes.or(
            Block.box(3, 0, 0, 16, 10, 16), Block.box(11, 10, 3, 16, 16, 13));

    public LaunchConsoleBlock(Properties properties) {
        super(properties);
        // A newly placed console starts empty.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(FUEL, 0));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Facing is the opposite of the player's look direction, so a player looking north gets a
        // console facing south, toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Passing to the default interaction sends any other held item on to useWithoutItem, so it
        // also shows the charge.
        if (!stack.is(ModGear.ROCKET_FUEL.get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        int fuel = state.getValue(FUEL);
        // A full console uses up nothing, but it still returns success so the held fuel is not
        // used any other way.
        if (fuel >= MAX_FUEL) {
            player.displayClientMessage(Component.translatable("msg.lormezo.console_full"), true);
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Only the server changes the state, takes the item and plays the sound; the client just
        // returns the matching success result. For example, at fuel 7 one use stores 8 and shows
        // 8/8, and the next use takes the full branch.
        if (!level.isClientSide) {
            level.setBlock(pos, state.setValue(FUEL, fuel + 1), Block.UPDATE_ALL);
            // Takes one item from the held stack.
            stack.consume(1, player);
            level.playSound(null, pos, SoundEvents.BUCKET_EMPTY_LAVA, SoundSource.BLOCKS, 0.8F, 1.3F);
            player.displayClientMessage(Component.translatable("msg.lormezo.console_fuel", fuel + 1, MAX_FUEL),
                    true);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The client already has the block state, so it can show the charge directly; the server
        // only returns success.
        if (level.isClientSide) {
            player.displayClientMessage(Component.translatable("msg.lormezo.console_fuel",
                    state.getValue(FUEL), MAX_FUEL), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            // The default case covers NORTH; FACING holds only horizontal directions, so up and
            // down never occur.
            default -> NORTH;
        };
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, otherwise the constructor's setValue calls on
        // the default state would fail.
        builder.add(FACING, FUEL);
    }
}
