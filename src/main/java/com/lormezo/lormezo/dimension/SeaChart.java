/*
 * Keeps, for each player, a map from packed chunk key to the seabed depth sampled at that chunk's
 * centre. `chart` lazily loads the map from the player's data attachment into an in-memory cache,
 * and `save` writes the whole map back. `reveal` and `survey` fill circular areas of loaded chunks
 * around the player or a submarine. When a client sends a `Request`, the server replies with a
 * `Chart` holding parallel key and depth arrays. The client stores that reply in static fields and
 * bumps a version counter.
 */
package com.lormezo.lormezo.dimension;

import com.lormezo.lormezo.entity.Submarine;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Per-diver map of the seabed — the depth under every chunk they have charted. Stored persistently
 *  as a player attachment and streamed to the client on request. Depth is floor distance below sea level. */
public final class SeaChart {

    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "lormezo");
    /**
     * Defaults to an empty tag, so a new player starts with an empty chart. `copyOnDeath` carries
     * the chart over to the respawned player.
     */
    public static final Supplier<AttachmentType<CompoundTag>> DATA = ATTACHMENTS.register("sea_chart",
            () -> AttachmentType.builder(() -> new CompoundTag()).serialize(CompoundTag.CODEC).copyOnDeath().build());

    /** Client-side: the latest synced chart, with a counter bumped on every update. */
    public static long[] clientChunks = new long[0];
    public static byte[] clientDepths = new byte[0];
    /**
     * Readers can compare this against a remembered value to tell that a new chart has arrived.
     */
    public static int clientVersion;

    /**
     * Holds the live chart per player UUID. It is filled on first access and dropped at logout, so
     * the next login decodes the attachment again.
     */
    private static final Map<UUID, Map<Long, Byte>> CACHE = new HashMap<>();

    private SeaChart() {}

    public static void register(IEventBus modEventBus) {
        ATTACHMENTS.register(modEventBus);
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, event -> {
            // Both payloads are registered under protocol version "1".
            var r = event.registrar("1");
            r.playToServer(Request.TYPE, Request.STREAM_CODEC, (p, c) -> {
                // The reply always carries the whole chart, never a delta.
                if (c.player() instanceof ServerPlayer sp) send(sp);
            });
            r.playToClient(Chart.TYPE, Chart.STREAM_CODEC, (p, c) -> {
                clientChunks = p.chunks();
                clientDepths = p.depths();
                clientVersion++;
            });
        });
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> CACHE.remove(e.getEntity().getUUID()));
    }

    // ---- persistence ----

    private static Map<Long, Byte> chart(ServerPlayer player) {
        // The attachment stores keys and depths as two parallel arrays, paired by index. If their
        // lengths differ, the surplus entries of the longer array are ignored.
        return CACHE.computeIfAbsent(player.getUUID(), ignored -> {
            CompoundTag tag = player.getData(DATA);
            long[] c = tag.getLongArray("c");
            byte[] d = tag.getByteArray("d");
            Map<Long, Byte> map = new HashMap<>();
            for (int i = 0; i < c.length && i < d.length; i++) map.put(c[i], d[i]);
            return map;
        });
    }

    private static void save(ServerPlayer player, Map<Long, Byte> map) {
        long[] c = new long[map.size()];
        byte[] d = new byte[map.size()];
        int i = 0;
        // Keys and depths are filled in the same loop, so index i stays paired even though HashMap
        // order is arbitrary.
        for (var e : map.entrySet()) { c[i] = e.getKey(); d[i++] = e.getValue(); }
        CompoundTag tag = new CompoundTag();
        tag.putLongArray("c", c);
        tag.putByteArray("d", d);
        player.setData(DATA, tag);
    }

    /** Chart the loaded chunks within {@code radius} of the player; returns how many were newly added. */
    public static int reveal(ServerPlayer player, int radius) {
        ServerLevel level = (ServerLevel) player.level();
        Map<Long, Byte> map = chart(player);
        int cx = player.chunkPosition().x, cz = player.chunkPosition().z, added = 0;
        for (int dx = -radius; dx <= radius; dx++) for (int dz = -radius; dz <= radius; dz++) {
            long k = ChunkPos.asLong(cx + dx, cz + dz);
            // Includes a chunk only if it lies within the circle. For radius 2, offset (2,1) gives
            // 5 > 4 and is skipped. Already charted chunks are never re-sampled, and unloaded
            // chunks are left for a later call.
            if (dx * dx + dz * dz <= radius * radius && !map.containsKey(k) && level.hasChunk(cx + dx, cz + dz)) {
                // Samples the chunk's centre block. For chunk x = 3, that is (3 << 4) | 8 = 56.
                map.put(k, (byte) floorDepth(level, (cx + dx) << 4 | 8, (cz + dz) << 4 | 8));
                added++;
            }
        }
        // Saves even when nothing was added.
        save(player, map);
        return added;
    }

    /** Fully blank the stored chart (empties the data attachment). */
    public static void clear(ServerPlayer player) {
        chart(player).clear();
        // Writing back the emptied map stores two empty arrays.
        save(player, chart(player));
    }

    public static boolean isCharted(ServerPlayer player, int chunkX, int chunkZ) {
        return chart(player).containsKey(ChunkPos.asLong(chunkX, chunkZ));
    }

    public static int count(ServerPlayer player) {
        return chart(player).size();
    }

    /** Chart the loaded chunks within the submarine's sonar range (at least two chunks). */
    public static void survey(ServerPlayer player, Submarine sub) {
        ServerLevel level = (ServerLevel) sub.level();
        Map<Long, Byte> map = chart(player);
        // The sonar range is converted to chunks and rounded. A range of 40 gives round(2.5) = 3,
        // while a range of 20 gives 1, which is raised to 2.
        int radius = Math.max(2, (int) Math.round(sub.sonarRange() / 16.0));
        int cx = sub.chunkPosition().x, cz = sub.chunkPosition().z;
        boolean changed = false;
        for (int dx = -radius; dx <= radius; dx++) for (int dz = -radius; dz <= radius; dz++) {
            if (dx * dx + dz * dz > radius * radius) continue;
            long k = ChunkPos.asLong(cx + dx, cz + dz);
            if (!map.containsKey(k) && level.hasChunk(cx + dx, cz + dz)) {
                map.put(k, (byte) floorDepth(level, (cx + dx) << 4 | 8, (cz + dz) << 4 | 8));
                changed = true;
            }
        }
        // Skips the attachment write when no new chunk was charted.
        if (changed) save(player, map);
    }

    private static int floorDepth(ServerLevel level, int x, int z) {
        int sea = ModDimensions.BLOOD_OCEAN_SEA_LEVEL;
        // Starts just below sea level and walks down through fluid until it hits the first
        // non-fluid block or a floor near the minimum build height.
        int y = sea - 1;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(x, y, z);
        while (y > level.getMinBuildHeight() + 1 && !level.getFluidState(p.setY(y)).isEmpty()) y--;
        // With a sea level of 64 and fluid from y = 63 down to y = 50, the walk stops at y = 49,
        // giving a depth of 63 - 49 = 14. A solid block at y = 63 gives 0. The clamp to 127 keeps
        // the value non-negative after the byte cast.
        return Math.max(0, Math.min(127, (sea - 1) - y));
    }

    // ---- network ----

    private static void send(ServerPlayer player) {
        // Uses the same parallel-array layout as `save`, so each depth in the packet lines up with
        // its chunk key.
        Map<Long, Byte> map = chart(player);
        long[] c = new long[map.size()];
        byte[] d = new byte[map.size()];
        int i = 0;
        for (var e : map.entrySet()) { c[i] = e.getKey(); d[i++] = e.getValue(); }
        PacketDistributor.sendToPlayer(player, new Chart(c, d));
    }

    /** Client → server: send me my chart. */
    public record Request() implements CustomPacketPayload {
        public static final Type<Request> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("lormezo", "sea_chart_request"));
        /**
         * A unit codec writes no bytes; the payload's type alone signals the request.
         */
        public static final StreamCodec<ByteBuf, Request> STREAM_CODEC = StreamCodec.unit(new Request());
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Server → client: the player's known area. */
    public record Chart(long[] chunks, byte[] depths) implements CustomPacketPayload {
        public static final Type<Chart> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("lormezo", "sea_chart"));
        /**
         * Chunk keys travel as a VarLong list, which is converted between `long[]` and a boxed
         * `List`. Depths are sent as a length-prefixed byte array.
         */
        public static final StreamCodec<ByteBuf, Chart> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_LONG.apply(ByteBufCodecs.list())
                        .map(l -> l.stream().mapToLong(Long::longValue).toArray(), a -> Arrays.stream(a).boxed().toList()),
                Chart::chunks,
                ByteBufCodecs.BYTE_ARRAY, Chart::depths,
                Chart::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
