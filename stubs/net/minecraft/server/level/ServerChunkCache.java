// Stand-in for Minecraft's ServerChunkCache: a level's chunks, generated on first touch and
// decorated when loaded (around players, or when asked for).
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Chunks are made synchronously on first use and, unlike Minecraft's, are never unloaded. hasChunk
 * counts only chunks passed through getChunk, which runs the generator's decorate once per chunk
 * after setLevel.
 */
public class ServerChunkCache {
    private final ChunkGenerator generator;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Set<Long> loaded = new HashSet<>();
    private ServerLevel level;

    public ServerChunkCache(ChunkGenerator generator) {
        this.generator = generator;
    }

    void setLevel(ServerLevel level) {
        this.level = level;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    private LevelChunk chunk(int cx, int cz) {
        return chunks.computeIfAbsent(ChunkPos.asLong(cx, cz), k -> new LevelChunk(new ChunkPos(cx, cz)));
    }

    public BlockState getBlockState(BlockPos pos) {
        LevelChunk c = chunks.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        BlockState set = c == null ? null : c.blocks.get(pos.asLong());
        return set != null ? set : generator.baseState(pos.getX(), pos.getY(), pos.getZ());
    }

    public void setBlockState(BlockPos pos, BlockState state) {
        chunk(pos.getX() >> 4, pos.getZ() >> 4).blocks.put(pos.asLong(), state);
    }

    public Map<Long, BlockEntity> blockEntities(BlockPos pos) {
        return chunk(pos.getX() >> 4, pos.getZ() >> 4).blockEntities;
    }

    public boolean hasChunk(int cx, int cz) {
        return loaded.contains(ChunkPos.asLong(cx, cz));
    }

    /** Loads the chunk, running its features the first time. */
    public LevelChunk getChunk(int cx, int cz) {
        LevelChunk c = chunk(cx, cz);
        loaded.add(ChunkPos.asLong(cx, cz));
        if (!c.decorated && level != null) {
            c.decorated = true;
            generator.decorate(level, c.getPos());
        }
        return c;
    }

    public int loadedCount() {
        return loaded.size();
    }
}
