// Stand-in for Minecraft's LevelChunk: the blocks and block entities set in one 16x16 column, over
// its generated terrain.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final ChunkPos pos;
    public final Map<Long, BlockState> blocks = new HashMap<>();
    public final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    public boolean decorated;

    public LevelChunk(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }
}
