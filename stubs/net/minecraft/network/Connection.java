// Stand-in for Minecraft's Connection: the in-memory link between the integrated server's player and
// the local client. Packets for the client wait for the client's next tick; payloads for the server
// wait for the server's next tick.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;

public class Connection {
    private static Connection local;
    private final Deque<Consumer<ClientGamePacketListener>> toClient = new ArrayDeque<>();
    private ClientGamePacketListener listener;
    private ServerPlayer player;

    /** The single-player client's link, once its player has logged in. */
    public static Connection local() {
        return local;
    }

    public Connection(ClientGamePacketListener listener) {
        this.listener = listener;
        local = this;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }

    public void setListener(ClientGamePacketListener listener) {
        this.listener = listener;
    }

    public void send(Consumer<ClientGamePacketListener> packet) {
        synchronized (toClient) {
            toClient.add(packet);
        }
    }

    /** Hands the waiting packets to the client side. */
    public void handleClientbound() {
        while (true) {
            Consumer<ClientGamePacketListener> packet;
            synchronized (toClient) {
                packet = toClient.poll();
            }
            if (packet == null) return;
            if (listener != null) packet.accept(listener);
        }
    }
}
