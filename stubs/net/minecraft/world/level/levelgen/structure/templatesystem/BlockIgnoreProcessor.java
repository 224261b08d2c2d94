// Stand-in for Minecraft's BlockIgnoreProcessor: leaves out blocks of given kinds.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.state.BlockState;

public class BlockIgnoreProcessor implements StructureProcessor {
    /** Structure blocks do not exist here, so only air is left out. */
    public static final BlockIgnoreProcessor STRUCTURE_AND_AIR = new BlockIgnoreProcessor();

    @Override
    public boolean keeps(BlockState state) {
        return !state.isAir();
    }
}
