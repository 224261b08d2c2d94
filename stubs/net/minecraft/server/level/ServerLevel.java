// Stand-in for Minecraft's ServerLevel: one dimension of the integrated server: its players, saved
// data, scheduled block ticks, chunks loaded around players, and sounds, particles and entity events
// sent to the players in range.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * One dimension whose tick loads chunks around players, runs due block ticks and ticks entities
 * between the level tick events. Unlike Minecraft, the view distance is fixed, chunks load
 * synchronously in a square and are never unloaded, and entity events reach players by straight
 * distance rather than chunk tracking.
 */
public class ServerLevel extends Level implements WorldGenLevel {
    /** Chunks loaded around each player, in each direction. */
    public static final int VIEW_DISTANCE = 8;
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<ServerPlayer, ChunkPos> loadedAround = new HashMap<>();
    private final List<ScheduledTick> ticks = new ArrayList<>();
    private final Set<ScheduledTick.Key> scheduled = new HashSet<>();

    private record ScheduledTick(Key key, long due, long order) {
        record Key(BlockPos pos, Block block) {
        }
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, ServerChunkCache chunks) {
        super(dimension, type, chunks, false);
        this.server = server;
        chunks.setLevel(this);
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public long getGameTime() { return server.getGameTime(); }
    @Override public GameRules getGameRules() { return server.getGameRules(); }
    @Override public Difficulty getDifficulty() { return server.getDifficulty(); }
    @Override public List<ServerPlayer> players() { return players; }
    @Override public BlockPos getSharedSpawnPos() { return server.getSpawnPos(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public StructureTemplateManager getStructureManager() { return structureManager; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public long getSeed() { return server.getSeed(); }

    /** Players see entities within the type's tracking range (in chunks). */
    public boolean isTracking(ServerPlayer player, Entity entity) {
        int range = entity.getType().clientTrackingRange() * 16;
        return player.level() == this && player.distanceToSqr(entity) <= (double) range * range;
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        ScheduledTick.Key key = new ScheduledTick.Key(pos.immutable(), block);
        if (scheduled.add(key)) ticks.add(new ScheduledTick(key, getGameTime() + delay, ticks.size()));
    }

    public boolean hasScheduledTick(BlockPos pos, Block block) {
        return scheduled.contains(new ScheduledTick.Key(pos, block));
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        loadChunksAroundPlayers();
        runBlockTicks();
        tickEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    /**
     * Unlike Minecraft, due ticks run whether or not their chunk is loaded, and with no cap per
     * tick.
     */
    private void runBlockTicks() {
        List<ScheduledTick> due = ticks.stream().filter(t -> t.due <= getGameTime())
                .sorted(Comparator.comparingLong(ScheduledTick::due).thenComparingLong(ScheduledTick::order)).toList();
        ticks.removeAll(due);
        for (ScheduledTick t : due) {
            scheduled.remove(t.key);
            var state = getBlockState(t.key.pos());
            if (state.is(t.key.block())) state.tick(this, t.key.pos(), random);
        }
    }

    private void loadChunksAroundPlayers() {
        for (ServerPlayer p : players) {
            ChunkPos at = p.chunkPosition();
            if (at.equals(loadedAround.get(p))) continue;
            loadedAround.put(p, at);
            // A player who changes chunk loads all (2 × 8 + 1)² = 289 chunks around them at once.
            for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++)
                for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) getChunk(at.x + dx, at.z + dz);
        }
    }

    public void addPlayer(ServerPlayer player) {
        player.setLevel(this);
        if (!players.contains(player)) players.add(player);
        // Unlike Minecraft, a cancelled join event does not stop the player from being added.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this));
        entities.put(player.getId(), player);
        loadedAround.remove(player);
        loadChunksAroundPlayers();
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        loadedAround.remove(player);
        entities.remove(player.getId());
    }

    @Override
    public void playSeededSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source,
                                float volume, float pitch, long seed) {
        double range = sound.value().getRange(volume);
        for (ServerPlayer p : players) {
            if (p != except && p.distanceToSqr(x, y, z) <= range * range && p.connection != null)
                p.connection.send(l -> l.handleSoundEvent(sound.value(), source, x, y, z, volume, pitch));
        }
    }

    /** Sends the particles to players within 32 blocks; returns how many got them. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx,
                                                         double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer p : players) {
            if (p.distanceToSqr(x, y, z) > 32 * 32 || p.connection == null) continue;
            p.connection.send(l -> l.handleParticles(particle, x, y, z, dx, dy, dz, speed, count));
            sent++;
        }
        return sent;
    }

    @Override
    public void broadcastEntityEvent(Entity entity, byte event) {
        for (ServerPlayer p : players) {
            if ((p == entity || isTracking(p, entity)) && p.connection != null)
                p.connection.send(l -> l.handleEntityEvent(entity.getId(), event));
        }
    }
}
