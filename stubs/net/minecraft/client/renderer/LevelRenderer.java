// Stand-in for Minecraft's LevelRenderer: packed light at a block. There is no light engine here, so
// it is the block's own light and full sky light above sea level (none below).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LevelReader;

public class LevelRenderer {
    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        int sky = level instanceof LevelReader r && pos.getY() >= r.getSeaLevel() ? 15 : 0;
        return LightTexture.pack(level.getBlockState(pos).getLightEmission(), sky);
    }
}
