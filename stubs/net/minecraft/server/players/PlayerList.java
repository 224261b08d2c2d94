// Stand-in for Minecraft's PlayerList: who is logged in, logging in and out, and respawning (a new
// player object that keeps the attachments marked copy-on-death).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getScoreboardName().equals(name)).findFirst().orElse(null);
    }

    /** A new player at the world spawn, linked to the client. */
    public ServerPlayer placeNewPlayer(Connection connection, String name) {
        // Always starts at the overworld's world spawn here; Minecraft loads the player's saved
        // data and puts them back where they left.
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, name);
        BlockPos spawn = server.getSpawnPos();
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0, 0);
        player.connection = connection;
        connection.setPlayer(player);
        players.add(player);
        level.addPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.serverLevel().removePlayer(player);
        players.remove(player);
    }

    public ServerPlayer respawn(ServerPlayer dead) {
        dead.serverLevel().removePlayer(dead);
        dead.remove(net.minecraft.world.entity.Entity.RemovalReason.KILLED);
        // Always the overworld's world spawn here, with no bed or respawn anchor, and NeoForge's
        // respawn event is not fired.
        ServerLevel level = server.overworld();
        ServerPlayer fresh = new ServerPlayer(server, level, dead.getScoreboardName());
        fresh.setUUID(dead.getUUID());
        fresh.setGameMode(dead.gameMode());
        dead.attachments().forEach((type, value) -> {
            if (((AttachmentType<?>) type).copyOnDeath()) fresh.attachments().put(type, value);
        });
        BlockPos spawn = server.getSpawnPos();
        fresh.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0, 0);
        fresh.connection = dead.connection;
        if (fresh.connection != null) fresh.connection.setPlayer(fresh);
        players.set(players.indexOf(dead), fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, dead, true));
        level.addPlayer(fresh);
        return fresh;
    }

    public void broadcastSystemMessage(Component message) {
        for (ServerPlayer p : players) p.sendSystemMessage(message);
    }
}
