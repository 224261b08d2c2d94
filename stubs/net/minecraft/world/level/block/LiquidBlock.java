// Stand-in for Minecraft's LiquidBlock: still water.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    public LiquidBlock(Properties properties) {
        super(properties.liquid());
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // Always water; Minecraft's follows its fluid.
        return FluidState.WATER;
    }
}
