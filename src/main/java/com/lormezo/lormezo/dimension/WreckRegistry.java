package com.lormezo.lormezo.dimension;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Records every sunken-submarine wreck position as SavedData on the world save. The wreck feature
 * only queues a position during generation; the queue is folded into the saved data on a tick of
 * the Blood Ocean level, or as the server stops.
 */
public final class WreckRegistry extends SavedData {

    /**
     * Static and concurrent because generation adds positions while the server thread drains them.
     * Positions carry no dimension; all are filed under the Blood Ocean.
     */
    private static final ConcurrentLinkedQueue<Long> PENDING = new ConcurrentLinkedQueue<>();

    private final Set<Long> wrecks = new HashSet<>();

    /** Called by the wreck feature during generation; only queues the position. */
    static void queue(BlockPos pos) {
        // Packed x/y/z; read back with BlockPos.of.
        PENDING.add(pos.asLong());
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(WreckRegistry::onLevelTick);
        NeoForge.EVENT_BUS.addListener(WreckRegistry::onServerStopping);
    }

    /** What is still queued as the world closes is kept by that world, not handed to the next. */
    private static void onServerStopping(ServerStoppingEvent event) {
        WreckRegistry registry = get(event.getServer().getLevel(ModDimensions.BLOOD_OCEAN));
        Long pos;
        while ((pos = PENDING.poll()) != null) registry.wrecks.add(pos);
        registry.setDirty();
    }

    private static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // The empty check avoids fetching the data and marking it dirty on idle ticks.
        if (!ModDimensions.isBloodOcean(level) || PENDING.isEmpty()) return;
        WreckRegistry registry = get(level);
        Long pos;
        while ((pos = PENDING.poll()) != null) registry.wrecks.add(pos);
        registry.setDirty();
    }

    public static WreckRegistry get(ServerLevel level) {
        // Stored in this level's data storage under "lormezo_wrecks", with no data fixer.
        return level.getDataStorage().computeIfAbsent(new Factory<>(WreckRegistry::new, WreckRegistry::load, null),
                "lormezo_wrecks");
    }

    /** The wreck nearest {@code from} that is at least {@code minDistance} away and not {@code except}, or null. */
    public BlockPos nearest(Vec3 from, double minDistance, BlockPos except) {
        BlockPos best = null;
        double bestSq = Double.MAX_VALUE;
        // A linear scan over all wrecks. Ties keep whichever the HashSet yields first.
        for (long l : wrecks) {
            BlockPos p = BlockPos.of(l);
            // A null except matches nothing.
            if (p.equals(except)) continue;
            double sq = p.distToCenterSqr(from);
            // Distances are to block centres and compared squared, so minDistance 0 admits every
            // wreck.
            if (sq >= minDistance * minDistance && sq < bestSq) { bestSq = sq; best = p; }
        }
        return best;
    }

    public void add(BlockPos pos) {
        // Marks dirty only when the position is new.
        if (wrecks.add(pos.asLong())) setDirty();
    }

    static WreckRegistry load(CompoundTag tag, HolderLookup.Provider registries) {
        WreckRegistry r = new WreckRegistry();
        // A missing tag yields an empty array, and duplicates collapse.
        for (long l : tag.getLongArray("Wrecks")) r.wrecks.add(l);
        return r;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLongArray("Wrecks", wrecks.stream().mapToLong(Long::longValue).toArray());
        return tag;
    }
}
