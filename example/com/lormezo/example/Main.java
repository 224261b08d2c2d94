package com.lormezo.example;

import com.lormezo.lormezo.LormeZo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The start: does NeoForge's and the game's part for the mod and no more. It loads the mod once
 * (its bus, its constructor, the loading events in the game's order), starts a world with one
 * player, and then reads commands from standard input.
 */
public final class Main {
    /** Registries in the order the game fills them. */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(Registries.SOUND_EVENT,
            Registries.BLOCK, Registries.ENTITY_TYPE, Registries.ARMOR_MATERIAL, Registries.ITEM,
            Registries.CREATIVE_MODE_TAB, Registries.FEATURE, NeoForgeRegistries.Keys.ATTACHMENT_TYPES);
    private static IEventBus modBus;

    private Main() {}

    /** A running world: the server, the player and what the player was sent. */
    public static final class Game implements ClientGamePacketListener {
        public final MinecraftServer server;
        public final Connection connection;
        public final List<String> output = new ArrayList<>();

        Game() {
            server = new MinecraftServer(1234L);
            connection = new Connection(this);
            server.getPlayerList().placeNewPlayer(connection, "Diver");
        }

        public ServerPlayer player() {
            return connection.getPlayer();
        }

        @Override
        public void handleSystemChat(Component message, boolean overlay) {
            output.add((overlay ? "[action bar] " : "[chat] ") + message.getString());
        }

        @Override
        public void handleCustomPayload(CustomPacketPayload payload) {
            PacketDistributor.handleOnClient(payload, null);
        }

        /** Runs a command as the player; its result, 0 when it failed. */
        public int command(String line) {
            int result = server.getCommands().performPrefixedCommand(player().createCommandSourceStack(), line);
            connection.handleClientbound();
            return result;
        }

        public void tick(int n) {
            for (int i = 0; i < n; i++) {
                server.tickServer();
                connection.handleClientbound();
            }
        }
    }

    /** Loads the mod (once) and starts a new world, with its config in the game directory. */
    public static synchronized Game boot(Path gameDir) {
        if (modBus == null) {
            modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            new LormeZo(modBus, new ModContainer(LormeZo.MODID, gameDir.resolve("config")));
            for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) modBus.post(new RegisterEvent(key));
            modBus.post(new EntityAttributeCreationEvent());
            modBus.post(new RegisterSpawnPlacementsEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
            modBus.post(new FMLCommonSetupEvent());
        }
        return new Game();
    }

    public static void main(String[] args) throws Exception {
        Game game = boot(Path.of("."));
        System.out.println("LormeZo is running. Type /<command>, tick [n] or quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.equals("quit")) break;
            if (line.startsWith("/")) game.command(line);
            else if (line.startsWith("tick")) game.tick(line.length() > 4 ? Integer.parseInt(line.substring(4).trim()) : 1);
            else if (!line.isEmpty()) System.out.println("Unknown input: " + line);
            game.output.forEach(System.out::println);
            game.output.clear();
        }
        game.server.stopServer();
    }
}
