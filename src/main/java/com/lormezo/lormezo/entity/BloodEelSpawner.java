package com.lormezo.lormezo.entity;

import com.lormezo.lormezo.Config;
import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.station.Station;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Natural Blood Eel spawning in the Blood Ocean.
 *
 * The ocean is split into areas of 6x5 chunks. Near each player, an area
 * gets a new eel only if no eel is already close to the player and the area
 * has not spawned one within the respawn time. Extra natural eels around a
 * player that are out of sight are removed, keeping only the nearest.
 */
public final class BloodEelSpawner {

    // Grid cell: 6x5 chunks per eel.
    private static final int AREA_X = 6, AREA_Z = 5;
    // Minimum time between spawns in the same area.
    private static final long RESPAWN_TICKS = 24000L;
    /**
     * Spawning and cleanup run once every 100 ticks of this level's game time.
     */
    private static final int INTERVAL = 100;
    // Spawns land no closer than this to the player...
    private static final double MIN_DIST = 16.0;
    // ...and no farther than this.
    private static final double MAX_DIST = 64.0;
    // No eel within this many chunks of the station dock.
    private static final int STATION_CLEAR_CHUNKS = 15;
    // Any live eel within this horizontal range of the player blocks a new spawn.
    private static final double KEEP_APART = 64.0;
    // Extra natural eels farther than this from the player are removed.
    private static final double OUT_OF_SIGHT = 24.0;

    /**
     * Only eels from this spawner carry the tag, so cleanup never removes eels that came from
     * anywhere else.
     */
    static final String NATURAL_TAG = "lormezo_natural";

    // After an eel flees from a player, no eel spawns for that player for a
    // while. Kept in memory only.
    private static final long SCARE_QUIET_TICKS = 3600L;
    /**
     * One entry per player UUID. A new scare overwrites the old time, and entries are never
     * removed here.
     */
    private static final Map<UUID, Long> LAST_SCARE = new ConcurrentHashMap<>();

    public static void noteScared(Player fleeing) {
        LAST_SCARE.put(fleeing.getUUID(), fleeing.level().getGameTime());
    }

    private BloodEelSpawner() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(BloodEelSpawner::onLevelTick);
    }

    private static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!ModDimensions.isBloodOcean(level)) return;
        if (!Config.EEL_SPAWNING.getAsBoolean()) return;
        if (level.getGameTime() % INTERVAL != 0) return;
        if (level.getDifficulty() == Difficulty.PEACEFUL) return;
        if (!level.getGameRules().getBoolean(GameRules.RULE_DOMOBSPAWNING)) return;

        for (ServerPlayer player : level.players()) {
            // The entity query below uses a square box reaching 256 blocks up and down. The hypot
            // filter then cuts it to a 64-block horizontal circle.
            if (player.isSpectator()) continue;
            // Any live eel nearby means this player already has one.
            List<BloodEel> nearby = level.getEntitiesOfClass(BloodEel.class,
                    player.getBoundingBox().inflate(KEEP_APART, 256, KEEP_APART),
                    e -> e.isAlive() && Math.hypot(e.getX() - player.getX(), e.getZ() - player.getZ()) <= KEEP_APART);
            // Keep only the nearest natural eel; extras out of sight are removed.
            List<BloodEel> naturals = new ArrayList<>(nearby.stream()
                    .filter(e -> e.getTags().contains(NATURAL_TAG)).toList());
            // Sorted nearest first, the eel at index 0 stays however far away it is. Other
            // naturals within 24 blocks also stay.
            if (naturals.size() > 1) {
                naturals.sort(Comparator.comparingDouble(e -> e.distanceToSqr(player)));
                for (BloodEel extra : naturals.subList(1, naturals.size())) {
                    if (extra.distanceTo(player) > OUT_OF_SIGHT) extra.discard();
                }
            }
            // floorDiv rounds negative chunks down: chunk x 13 is area 2, and chunk x -1 is area
            // -1, not 0.
            int cx = Math.floorDiv(player.chunkPosition().x, AREA_X);
            int cz = Math.floorDiv(player.chunkPosition().z, AREA_Z);
            Areas areas = Areas.get(level);
            // cx goes in the high 32 bits and cz in the low 32. The mask keeps a negative cz from
            // filling the high bits: cx 1, cz -1 gives 0x00000001FFFFFFFF.
            long key = (long) cx << 32 | cz & 0xFFFFFFFFL;
            Long last = areas.spawned.get(key);
            Long scared = LAST_SCARE.get(player.getUUID());
            boolean quiet = scared != null && level.getGameTime() - scared < SCARE_QUIET_TICKS;
            // trySpawnNear comes last so it runs only when every other check passes. The area's
            // time is recorded only after a real spawn.
            if (nearby.isEmpty() && !quiet
                    && (last == null || level.getGameTime() - last >= RESPAWN_TICKS)
                    && trySpawnNear(level, player, cx, cz)) {
                areas.spawned.put(key, level.getGameTime());
                areas.setDirty();
            }
        }
    }

    /** True if the columns within about five blocks of this spot are water
     *  from its height up to the sea surface. */
    public static boolean isOpenWater(ServerLevel level, BlockPos at) {
        int top = level.getSeaLevel() - 1;
        // Offsets step by 2 from -5 to 5, so they are always odd and the column at the spot itself
        // is never tested.
        for (int x = -5; x <= 5; x += 2)
            for (int z = -5; z <= 5; z += 2) {
                // Keeps a rough disc: (5,1) gives 26 and is tested, (5,3) gives 34 and is skipped.
                if (x * x + z * z > 30) continue;
                for (int y = at.getY(); y <= top; y++)
                    if (!level.getFluidState(new BlockPos(at.getX() + x, y, at.getZ() + z)).is(FluidTags.WATER))
                        return false;
            }
        return true;
    }

    private static boolean trySpawnNear(ServerLevel level, ServerPlayer player, int cx, int cz) {
        RandomSource random = level.getRandom();
        // The area's corner in blocks: cx·96 and cz·80.
        int originX = cx * AREA_X * 16;
        int originZ = cz * AREA_Z * 16;
        for (int attempt = 0; attempt < 24; attempt++) {
            // Spots come only from the player's own area. Near an area edge, all 24 tries can miss
            // the 16–64 ring, and then nothing spawns or is recorded.
            int x = originX + random.nextInt(AREA_X * 16);
            int z = originZ + random.nextInt(AREA_Z * 16);
            double distance = Math.hypot(x + 0.5 - player.getX(), z + 0.5 - player.getZ());
            if (distance < MIN_DIST || distance > MAX_DIST) continue;
            // Skips unloaded chunks rather than loading them.
            if (!level.hasChunk(x >> 4, z >> 4)) continue;
            // Rejects every chunk within 15 chunks of the dock in both axes, a 31×31 chunk square.
            int kx = Mth.floor(Station.DOCK.x) >> 4;
            int kz = Mth.floor(Station.DOCK.z) >> 4;
            if (Math.max(Math.abs((x >> 4) - kx), Math.abs((z >> 4) - kz)) <= STATION_CLEAR_CHUNKS) continue;
            int top = level.getSeaLevel() - 3;
            if (!level.getFluidState(new BlockPos(x, top, z)).is(FluidTags.WATER)) continue;
            // Walks down to the lowest water block, stopping at 1 above the minimum build height.
            int floor = top;
            while (floor > level.getMinBuildHeight() + 1
                    && level.getFluidState(new BlockPos(x, floor - 1, z)).is(FluidTags.WATER)) floor--;
            // Needs top - floor ≥ 3, which also keeps the nextInt bound below at 1 or more.
            if (top - floor < 3) continue;
            // Depth 5 gives nextInt(3), so y is top to top-2. Deep water caps the range at top-9.
            BlockPos at = new BlockPos(x, top - random.nextInt(Math.min(10, top - floor - 2)), z);
            if (!isOpenWater(level, at)) continue;

            BloodEel eel = ModEntities.BLOOD_EEL.get().create(level);
            // A failed create ends this tick's attempt and does not try another spot.
            if (eel == null) return false;
            eel.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, random.nextFloat() * 360F, 0);
            // Tested with the eel's own 3.0×3.15 box. On a collision this eel is never added, and
            // the loop tries another spot.
            if (!level.noCollision(eel)) continue;
            eel.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.NATURAL, null);
            eel.addTag(NATURAL_TAG);
            level.addFreshEntity(eel);
            LormeZo.LOGGER.info("Blood Eel spawned at {}, {} blocks from {} (the one eel for these 30 chunks)",
                    at, (int) distance, player.getName().getString());
            return true;
        }
        return false;
    }

    /** Persistent record of when each area last spawned an eel. */
    static final class Areas extends SavedData {
        /**
         * Keys are packed as in onLevelTick, and the values are level game times.
         */
        final Map<Long, Long> spawned = new HashMap<>();

        static Areas get(ServerLevel level) {
            // Stored once per level under this name.
            return level.getDataStorage().computeIfAbsent(new Factory<>(Areas::new, Areas::load, null), "lormezo_eel_areas");
        }

        static Areas load(CompoundTag tag, HolderLookup.Provider lookup) {
            Areas areas = new Areas();
            long[] keys = tag.getLongArray("Keys");
            long[] times = tag.getLongArray("Times");
            // If the arrays differ in length, the extra entries are ignored.
            for (int i = 0; i < Math.min(keys.length, times.length); i++) areas.spawned.put(keys[i], times[i]);
            return areas;
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
            // Both arrays come from the same unchanged keySet order, so Keys[i] pairs with
            // Times[i].
            tag.putLongArray("Keys", spawned.keySet().stream().mapToLong(Long::longValue).toArray());
            tag.putLongArray("Times", spawned.keySet().stream().mapToLong(spawned::get).toArray());
            return tag;
        }
    }
}
