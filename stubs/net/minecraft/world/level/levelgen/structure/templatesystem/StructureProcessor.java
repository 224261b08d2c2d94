// Stand-in for Minecraft's StructureProcessor: filters a template's blocks as they are placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.state.BlockState;

public interface StructureProcessor {
    boolean keeps(BlockState state);
}
