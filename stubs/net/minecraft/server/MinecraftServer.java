// Stand-in for Minecraft's integrated server: the overworld plus every dimension in the data files,
// the player list, commands, game time, and the tick that runs queued client payloads and each level.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands;
    private final long seed;
    private Difficulty difficulty = Difficulty.NORMAL;
    private long gameTime;
    private int tickCount;

    /** The overworld is a plain sea; other dimensions come from data/<ns>/dimension. */
    public MinecraftServer(long seed) {
        this.seed = seed;
        loadDamageTypes();
        // The overworld is fixed here, built from deepslate and water with no placed features,
        // unlike Minecraft's noise-generated overworld.
        levels.put(OVERWORLD, new ServerLevel(this, OVERWORLD, new DimensionType(-64, 384, OVERWORLD.location()),
                new ServerChunkCache(new ChunkGenerator(-64, 40, 63, Blocks.DEEPSLATE.defaultBlockState(),
                        Blocks.WATER.defaultBlockState(), List.of()))));
        ResourceManager.listJson("data", "dimension").keySet().forEach(this::loadDimension);
        commands = new Commands();
    }

    private static void loadDamageTypes() {
        ResourceManager.listJson("data", "damage_type").keySet().forEach(id -> {
            if (BuiltInRegistries.DAMAGE_TYPE.get(id) != null) return;
            JsonObject json = ResourceManager.readJson("data", "damage_type", id).orElseThrow();
            BuiltInRegistries.DAMAGE_TYPE.register(id, new DamageType(json.get("message_id").getAsString(),
                    json.get("exhaustion").getAsFloat()));
        });
    }

    /** A dimension: its type (build height), its noise settings (sea level, default block and fluid, and the
     *  floor where the final density's y gradient crosses zero) and its biome's placed features. */
    private void loadDimension(ResourceLocation id) {
        JsonObject dim = read("dimension", id.toString());
        JsonObject type = read("dimension_type", dim.get("type").getAsString());
        JsonObject generator = dim.getAsJsonObject("generator");
        JsonObject noise = read("worldgen/noise_settings", generator.get("settings").getAsString());
        JsonObject gradient = noise.getAsJsonObject("noise_router").getAsJsonObject("final_density");
        double fromY = gradient.get("from_y").getAsDouble(), toY = gradient.get("to_y").getAsDouble();
        double fromV = gradient.get("from_value").getAsDouble(), toV = gradient.get("to_value").getAsDouble();
        // Where Minecraft samples the final density for every block, only its four gradient
        // numbers are read: the floor is the last whole y below the zero crossing, so from_y 0 at
        // value 1 to to_y 128 at value -1 crosses at 64 and gives 63.
        int floorY = (int) Math.floor(fromY + (toY - fromY) * fromV / (fromV - toV) - 1.0E-9);
        // Only a single fixed biome is read, through the source's biome field; Minecraft also
        // supports biome sources that vary by position.
        JsonObject biome = read("worldgen/biome", generator.getAsJsonObject("biome_source").get("biome").getAsString());
        List<PlacedFeature> features = new ArrayList<>();
        for (JsonElement step : biome.getAsJsonArray("features")) {
            for (JsonElement placedId : step.getAsJsonArray()) {
                JsonObject placed = read("worldgen/placed_feature", placedId.getAsString());
                JsonObject configured = read("worldgen/configured_feature", placed.get("feature").getAsString());
                @SuppressWarnings("unchecked")
                Feature<NoneFeatureConfiguration> feature = (Feature<NoneFeatureConfiguration>) BuiltInRegistries.FEATURE
                        .get(ResourceLocation.parse(configured.get("type").getAsString()));
                features.add(new PlacedFeature(feature, placed.getAsJsonArray("placement")));
            }
        }
        int minY = type.get("min_y").getAsInt();
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
        levels.put(key, new ServerLevel(this, key, new DimensionType(minY, type.get("height").getAsInt(),
                ResourceLocation.parse(type.get("effects").getAsString())),
                new ServerChunkCache(new ChunkGenerator(minY, floorY, noise.get("sea_level").getAsInt(),
                        block(noise, "default_block"), block(noise, "default_fluid"), features))));
    }

    private static JsonObject read(String folder, String id) {
        return ResourceManager.readJson("data", folder, ResourceLocation.parse(id))
                .orElseThrow(() -> new IllegalStateException("Missing data file " + folder + "/" + id));
    }

    private static BlockState block(JsonObject noise, String field) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.parse(noise.getAsJsonObject(field).get("Name").getAsString()))
                .defaultBlockState();
    }

    public ServerLevel overworld() { return levels.get(OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Collection<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public GameRules getGameRules() { return gameRules; }
    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty d) { difficulty = d; }
    public long getGameTime() { return gameTime; }
    public int getTickCount() { return tickCount; }
    public long getSeed() { return seed; }
    /**
     * Spawn is always x 0, z 0 at the overworld's sea level, whereas Minecraft keeps the spawn in
     * the world's saved data.
     */
    public BlockPos getSpawnPos() { return new BlockPos(0, overworld().getSeaLevel(), 0); }

    /** Queues work for the start of the next tick, as packets from the client are. */
    public void execute(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    public void tickServer() {
        runAllTasks();
        tickCount++;
        gameTime++;
        for (ServerLevel level : new ArrayList<>(levels.values())) level.tick();
    }

    /** Runs the queued work, as the server does between ticks (and while the game is paused). */
    public void runAllTasks() {
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) break;
            task.run();
        }
    }

    public void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (var p : new ArrayList<>(playerList.getPlayers())) playerList.remove(p);
        // Only each level's saved data is written on stop; Minecraft also saves chunks, players
        // and level data.
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
    }
}
