// Stand-in for Minecraft's PlacedFeature: a feature from data/<ns>/worldgen/placed_feature, with the
// placement modifiers the plain data uses (count, rarity_filter, in_square, heightmap, biome).
package net.minecraft.world.level.levelgen.placement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class PlacedFeature {
    private final Feature<NoneFeatureConfiguration> feature;
    private final List<JsonObject> placement = new ArrayList<>();

    public PlacedFeature(Feature<NoneFeatureConfiguration> feature, Iterable<JsonElement> placement) {
        this.feature = feature;
        for (JsonElement e : placement) this.placement.add(e.getAsJsonObject());
    }

    public void place(ServerLevel level, ChunkGenerator generator, RandomSource random, BlockPos chunkCorner) {
        List<BlockPos> positions = List.of(chunkCorner);
        for (JsonObject modifier : placement) {
            List<BlockPos> next = new ArrayList<>();
            String type = modifier.get("type").getAsString();
            for (BlockPos p : positions) {
                switch (type) {
                    case "minecraft:count" -> {
                        // Only a plain integer count; Minecraft also accepts an int provider
                        // object here.
                        for (int i = modifier.get("count").getAsInt(); i > 0; i--) next.add(p);
                    }
                    case "minecraft:rarity_filter" -> {
                        if (random.nextFloat() < 1f / modifier.get("chance").getAsInt()) next.add(p);
                    }
                    case "minecraft:in_square" -> next.add(p.offset(random.nextInt(16), 0, random.nextInt(16)));
                    // The heightmap field is ignored and the ocean floor is always used; Minecraft
                    // reads the named heightmap.
                    case "minecraft:heightmap" -> next.add(new BlockPos(p.getX(), floorTop(level, p.getX(), p.getZ()), p.getZ()));
                    // Keeps every position; Minecraft drops positions whose biome does not list
                    // this feature.
                    case "minecraft:biome" -> next.add(p);
                    default -> throw new IllegalStateException("Unsupported placement modifier " + type);
                }
            }
            positions = next;
        }
        for (BlockPos p : positions)
            feature.place(new FeaturePlaceContext<>(Optional.empty(), level, generator, random, p, NoneFeatureConfiguration.INSTANCE));
    }

    /** The first space above the highest block that is neither air nor fluid (the ocean floor). */
    private static int floorTop(ServerLevel level, int x, int z) {
        for (int y = level.getMaxBuildHeight() - 1; y > level.getMinBuildHeight(); y--) {
            BlockState s = level.getBlockState(new BlockPos(x, y, z));
            if (!s.isAir() && s.getFluidState().isEmpty()) return y + 1;
        }
        return level.getMinBuildHeight();
    }
}
