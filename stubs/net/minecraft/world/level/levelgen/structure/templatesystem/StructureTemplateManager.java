// Stand-in for Minecraft's StructureTemplateManager. Vanilla's template files cannot be had, so the
// nether fossil templates the mod asks for are a plain bone-block spine with ribs; other ids are absent.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplateManager {
    public Optional<StructureTemplate> get(ResourceLocation id) {
        if (!id.getNamespace().equals("minecraft") || !id.getPath().startsWith("nether_fossils/fossil_")) return Optional.empty();
        // A non-numeric suffix throws here; vanilla returns empty for unknown ids.
        int n = Integer.parseInt(id.getPath().substring("nether_fossils/fossil_".length()));
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        BlockState bone = Blocks.BONE_BLOCK.defaultBlockState();
        int length = 3 + n % 5;
        for (int x = 0; x < length; x++) {
            blocks.put(new BlockPos(x, 0, 0), bone);
            if (x % 2 == 1) {
                blocks.put(new BlockPos(x, 1, 1), bone);
                blocks.put(new BlockPos(x, 1, -1), bone);
            }
        }
        return Optional.of(new StructureTemplate(blocks));
    }
}
