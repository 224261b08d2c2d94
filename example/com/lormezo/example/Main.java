package com.lormezo.example;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.LormeZoClient;
import com.lormezo.lormezo.compat.jei.LormeZoJeiPlugin;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixins;

/**
 * The start: does NeoForge's and the game's part for the mod and no more. It loads the mod once
 * (the mixin configs its mods.toml names, its bus, its common and client constructors, its event
 * subscriber, the loading events in the game's order, then JEI's call of its plugin), starts a world
 * with one player and its client, and then reads commands from standard input.
 */
public final class Main {
    /** Registries in the order the game fills them. */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(Registries.SOUND_EVENT,
            Registries.BLOCK, Registries.ENTITY_TYPE, Registries.ARMOR_MATERIAL, Registries.ITEM,
            Registries.CREATIVE_MODE_TAB, Registries.FEATURE, NeoForgeRegistries.Keys.ATTACHMENT_TYPES);
    private static final Logger LOGGER = LoggerFactory.getLogger(Main.class);
    /** What JEI was given: an information page for an ingredient. */
    public record InfoPage(Object ingredient, List<Component> lines) {
    }

    /** The pages the mod's JEI plugin registered, as JEI keeps them. */
    public static final List<InfoPage> JEI_INFO = new ArrayList<>();
    /** The keyboard's keys that have no mapping, in the order of their GLFW codes from Escape on. */
    private static final List<String> KEYBOARD = List.of("escape", "enter", "tab", "backspace", "insert", "delete",
            "arrow_right", "arrow_left", "arrow_down", "arrow_up", "page_up", "page_down");
    private static IEventBus modBus;
    private static ModContainer container;

    private Main() {}

    /** A running world: the server, the client, the player, and what the player was shown. */
    public static final class Game {
        public final MinecraftServer server;
        public final Minecraft minecraft;
        public final Connection connection;
        public final List<String> output;

        Game(Path gameDir) {
            server = new MinecraftServer(1234L);
            minecraft = new Minecraft(gameDir.toFile());
            minecraft.getEntityRenderDispatcher().onResourceManagerReload(minecraft.rendererContext());
            modBus.post(new EntityRenderersEvent.AddLayers(minecraft.getEntityRenderDispatcher()));
            output = minecraft.messages;
            connection = new Connection(new ClientPacketListener(minecraft));
            server.getPlayerList().placeNewPlayer(connection, "Diver");
            minecraft.connect(connection);
        }

        public ServerPlayer player() {
            return connection.getPlayer();
        }

        /** Runs a command as the player, after what the client sent before it; its result, 0 when it failed. */
        public int command(String line) {
            server.runAllTasks();
            int result = server.getCommands().performPrefixedCommand(player().createCommandSourceStack(), line);
            connection.handleClientbound();
            return result;
        }

        /** Game ticks: the server's (only its waiting work while the game is paused), then the client's. */
        public void tick(int n) {
            for (int i = 0; i < n; i++) {
                if (minecraft.isPaused()) server.runAllTasks();
                else server.tickServer();
                minecraft.tick();
            }
        }

        /** Holds a key mapping down for some ticks, or, while a screen is open, presses it (or a keyboard
         *  key) on the screen as the game's keyboard handler does; false if there is no such key. */
        public boolean key(String name, int ticks) {
            KeyMapping key = KeyMapping.byName(name);
            int code = KEYBOARD.indexOf(name);
            if (minecraft.screen != null && (key != null || code >= 0)) {
                if (key != null && key.getKey().getType() == InputConstants.Type.MOUSE)
                    minecraft.click(minecraft.mouseX, minecraft.mouseY, key.getKey().getValue());
                else minecraft.keyPress(key != null ? key.getKey().getValue() : GLFW.GLFW_KEY_ESCAPE + code);
                tick(ticks);
                return true;
            }
            if (key == null) return false;
            key.setDown(true);
            tick(ticks);
            key.setDown(false);
            return true;
        }

        /** Keeps a key mapping down across lines, or lets it go; false if there is none of that name. */
        public boolean hold(String name, boolean down) {
            KeyMapping key = KeyMapping.byName(name);
            if (key != null) key.setDown(down);
            return key != null;
        }

        public boolean key(String name) {
            return key(name, 1);
        }
    }

    /** The loaded mod's container, as the mod list holds it. */
    public static ModContainer container() {
        return container;
    }

    /** Registers a class's static {@code @SubscribeEvent} methods, each on the bus its event is fired on. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> type) {
        for (Method m : type.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(m.getModifiers())) continue;
            Class<Event> event = (Class<Event>) m.getParameterTypes()[0];
            m.setAccessible(true);
            (IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS).addListener(event, e -> {
                try {
                    m.invoke(null, e);
                } catch (IllegalAccessException | InvocationTargetException x) {
                    throw new IllegalStateException(x);
                }
            });
        }
    }

    /** Loads the mod (once) and starts a new world, with its config in the game directory. */
    public static synchronized Game boot(Path gameDir) {
        if (modBus == null) {
            try (var toml = Main.class.getClassLoader().getResourceAsStream("META-INF/neoforge.mods.toml")) {
                for (Config mixins : new TomlParser().parse(toml).<List<Config>>getOrElse("mixins", List.of()))
                    Mixins.addConfiguration(mixins.get("config"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            container = new ModContainer(LormeZo.MODID, gameDir.resolve("config"));
            new LormeZo(modBus, container);
            new LormeZoClient(modBus, container);
            if (LormeZoClient.class.isAnnotationPresent(EventBusSubscriber.class)) subscribe(LormeZoClient.class);
            for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) modBus.post(new RegisterEvent(key));
            modBus.post(new EntityAttributeCreationEvent());
            modBus.post(new RegisterSpawnPlacementsEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
            modBus.post(new RegisterKeyMappingsEvent());
            modBus.post(new RegisterClientExtensionsEvent());
            modBus.post(new RegisterColorHandlersEvent.Block());
            modBus.post(new RegisterDimensionSpecialEffectsEvent());
            modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new FMLClientSetupEvent());
            if (LormeZoJeiPlugin.class.isAnnotationPresent(JeiPlugin.class)) {
                IModPlugin plugin = new LormeZoJeiPlugin();
                LOGGER.info("JEI plugin {}", plugin.getPluginUid());
                plugin.registerRecipes(new IRecipeRegistration() {
                    @Override
                    public <T> void addIngredientInfo(T ingredient, IIngredientType<T> type, Component... lines) {
                        JEI_INFO.add(new InfoPage(ingredient, List.of(lines)));
                    }
                });
            }
        }
        return new Game(gameDir);
    }

    public static void main(String[] args) throws Exception {
        Game game = boot(Path.of("."));
        System.out.println("LormeZo is running. Type /<command>, tick [n], key <name> [ticks], hold <name>, release <name>,"
                + " click <x> <y> [button], drag <x> <y> <dx> <dy>, scroll <x> <y> <amount>, type <text>, frame,"
                + " config, jei, tooltip or quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.equals("quit")) break;
            if (line.startsWith("/")) game.command(line);
            else if (line.startsWith("tick")) game.tick(line.length() > 4 ? Integer.parseInt(line.substring(4).trim()) : 1);
            else if (line.startsWith("key ")) {
                String[] words = line.substring(4).trim().split(" +");
                if (!game.key(words[0], words.length > 1 ? Integer.parseInt(words[1]) : 1))
                    System.out.println("No key mapping named " + words[0]);
            } else if (line.matches("(hold|release) .+")) {
                String name = line.substring(line.indexOf(' ') + 1).trim();
                if (!game.hold(name, line.startsWith("hold"))) System.out.println("No key mapping named " + name);
            } else if (line.matches("(click|drag|scroll) .+")) {
                String[] w = line.split(" +");
                double x = Double.parseDouble(w[1]), y = Double.parseDouble(w[2]);
                if (w[0].equals("click")) game.minecraft.click(x, y, w.length > 3 ? Integer.parseInt(w[3]) : 0);
                else if (w[0].equals("drag")) game.minecraft.drag(x, y, Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                else game.minecraft.scroll(x, y, Double.parseDouble(w[3]));
            } else if (line.startsWith("type ")) game.minecraft.type(line.substring(5));
            else if (line.equals("config")) game.minecraft.setScreen(container.getExtensionPoint(IConfigScreenFactory.class)
                    .createScreen(container, game.minecraft.screen));
            else if (line.equals("jei")) {
                for (InfoPage page : JEI_INFO) {
                    System.out.println(page.ingredient() instanceof ItemStack stack ? stack.getHoverName().getString() : page.ingredient());
                    page.lines().forEach(l -> System.out.println("  " + l.getString()));
                }
            } else if (line.equals("tooltip")) game.minecraft.player.getMainHandItem().getTooltipLines(Item.TooltipContext.EMPTY,
                    game.minecraft.player, TooltipFlag.NORMAL).forEach(l -> System.out.println(l.getString()));
            else if (line.equals("frame")) game.minecraft.render().forEach(System.out::println);
            else if (!line.isEmpty()) System.out.println("Unknown input: " + line);
            game.output.forEach(System.out::println);
            game.output.clear();
        }
        game.server.stopServer();
    }
}
