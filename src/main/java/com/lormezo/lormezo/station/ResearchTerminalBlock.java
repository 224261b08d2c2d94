package com.lormezo.lormezo.station;

import com.lormezo.lormezo.infection.FacingBlock;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A research terminal. Right-clicking it opens a screen on the client through
 * {@link #openScreen} and plays a button click on the server. The screen hook is
 * a plain callback so this common-side class never touches client-only classes.
 */
public class ResearchTerminalBlock extends FacingBlock {
    /**
     * Opens the terminal screen for the given position. Does nothing until the
     * client replaces it.
     */
    public static Consumer<BlockPos> openScreen = pos -> {};

    public ResearchTerminalBlock(Properties properties) {
        // Low base plate with the console body behind it; the same boxes are passed for both shapes.
        super(properties,
                new double[][]{{1.5, 0, 0.8, 14.5, 1.0, 5.0}, {2, 0, 5.5, 14, 13.5, 16}},
                new double[][]{{1.5, 0, 0.8, 14.5, 1.0, 5.0}, {2, 0, 5.5, 14, 13.5, 16}});
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The client opens the screen through the hook. The server plays the click to everyone
        // nearby, because the player argument is null.
        if (level.isClientSide) {
            openScreen.accept(pos);
        } else {
            level.playSound(null, pos, SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 0.4F, 1.6F);
        }
        // Both sides report success, so the hand swings and the use goes no further.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
