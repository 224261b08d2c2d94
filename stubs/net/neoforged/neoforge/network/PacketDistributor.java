// Stand-in for NeoForge's PacketDistributor: each payload is written with its registered StreamCodec
// into a netty buffer and read back, then handed to its handler on the other side's next tick.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.Connection;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Round-trips each payload through its registered codec in a fresh buffer, failing on an
 * unregistered payload, the wrong direction or unread bytes, and then delivers it in the same
 * process instead of sending a packet as NeoForge does. Server-bound handlers run on the server's
 * executor with the local connection's player. Client-bound payloads go to the player's
 * connection, and handleOnClient runs their handler with the given player.
 */
public final class PacketDistributor {
    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec,
                                                               IPayloadHandler<T> handler, boolean toServer) {
    }

    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new HashMap<>();

    private PacketDistributor() {}

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
        PAYLOADS.put(type.id(), new Registration<>(codec, handler, toServer));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> Registration<T> registration(T payload, boolean toServer) {
        Registration<T> r = (Registration<T>) PAYLOADS.get(payload.type().id());
        if (r == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        if (r.toServer != toServer)
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + (toServer ? "to the server" : "to a client"));
        return r;
    }

    /** Encodes and decodes the payload, as the wire would. */
    private static <T extends CustomPacketPayload> T overTheWire(Registration<T> r, T payload) {
        ByteBuf buf = Unpooled.buffer();
        r.codec.encode(buf, payload);
        T read = r.codec.decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left bytes unread");
        buf.release();
        return read;
    }

    public static void sendToServer(CustomPacketPayload payload) {
        send(payload);
    }

    private static <T extends CustomPacketPayload> void send(T payload) {
        Registration<T> r = registration(payload, true);
        T read = overTheWire(r, payload);
        Connection link = Connection.local();
        if (link == null || link.getPlayer() == null) throw new IllegalStateException("Not connected to a server");
        ServerPlayer sender = link.getPlayer();
        sender.server.execute(() -> r.handler.handle(read, () -> link.getPlayer()));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        deliver(player, payload);
    }

    private static <T extends CustomPacketPayload> void deliver(ServerPlayer player, T payload) {
        Registration<T> r = registration(payload, false);
        T read = overTheWire(r, payload);
        if (player.connection != null) player.connection.send(listener -> listener.handleCustomPayload(read));
    }

    /** To every player that has the entity in tracking range, other than the entity itself. */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        if (!(entity.level() instanceof ServerLevel level)) return;
        for (ServerPlayer p : level.players())
            if (p != entity && level.isTracking(p, entity)) sendToPlayer(p, payload);
    }

    /** Runs a received client-bound payload's handler, the client's player as the context. */
    public static <T extends CustomPacketPayload> void handleOnClient(T payload, Player localPlayer) {
        @SuppressWarnings("unchecked") Registration<T> r = (Registration<T>) PAYLOADS.get(payload.type().id());
        r.handler.handle(payload, () -> localPlayer);
    }
}
