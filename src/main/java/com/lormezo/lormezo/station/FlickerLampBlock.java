/*
 * Makes a lamp that flickers on its own using scheduled block ticks. Placing it schedules the
 * first tick. Each tick may flip LIT, plays a copper bulb click when it flips, and always
 * schedules the next tick, so the cycle continues one tick at a time.
 */
package com.lormezo.lormezo.station;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A lamp that switches itself off and on at random intervals, with a copper bulb click each time. */
public class FlickerLampBlock extends Block {
    public static final MapCodec<FlickerLampBlock> CODEC = simpleCodec(FlickerLampBlock::new);
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public FlickerLampBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LIT, true));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!level.isClientSide && !oldState.is(this)) {
            // The first flicker comes 20 to 99 ticks after placement. The oldState check stops the
            // lamp's own LIT changes, which also call onPlace, from starting a second tick chain.
            level.scheduleTick(pos, this, 20 + level.random.nextInt(80));
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        boolean lit = state.getValue(LIT);
        int next;
        if (lit) {
            // While lit, there is a one-in-three chance of going dark; otherwise the lamp stays
            // lit for another 20 to 119 ticks.
            if (random.nextInt(3) == 0) {
                level.setBlock(pos, state.setValue(LIT, false), Block.UPDATE_ALL);
                level.playSound(null, pos, SoundEvents.COPPER_BULB_TURN_OFF, SoundSource.BLOCKS, 0.3F, 0.7F);
                // The dark gap lasts only 2 to 9 ticks.
                next = 2 + random.nextInt(8); // come back on quickly
            } else {
                next = 20 + random.nextInt(100);
            }
        } else {
            level.setBlock(pos, state.setValue(LIT, true), Block.UPDATE_ALL);
            level.playSound(null, pos, SoundEvents.COPPER_BULB_TURN_ON, SoundSource.BLOCKS, 0.3F, 0.8F);
            // After relighting, a one-in-four chance gives a short 2 to 5 tick gap, which can
            // chain into rapid repeated flickers; otherwise the lamp waits 20 to 119 ticks.
            next = random.nextInt(4) == 0 ? 2 + random.nextInt(4) : 20 + random.nextInt(100);
        }
        // Nothing else reschedules the lamp, so skipping this call would freeze it in its current
        // state.
        level.scheduleTick(pos, this, next);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }
}
