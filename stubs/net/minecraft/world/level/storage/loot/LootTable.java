// Stand-in for Minecraft's LootTable: read from data/<ns>/loot_table/<path>.json in its plainest
// form (pools of item entries with weights, rolls and set_count), and rolled with a random source.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Reads the loot table as plain JSON from the classpath, caches it until the program ends, and
 * rolls each pool by entry weight. Only minecraft:item entries give stacks, and set_count is the
 * only function applied; conditions, bonus rolls, luck, other entry types and other functions are
 * ignored, unlike Minecraft, which honours them. Other entry types still count their weight but
 * give nothing. fill puts whole stacks into random empty slots, whereas Minecraft's fill also
 * splits stacks across the free slots.
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonObject());
    private static final Map<ResourceKey<LootTable>, LootTable> CACHE = new ConcurrentHashMap<>();
    private final JsonObject json;

    private LootTable(JsonObject json) {
        this.json = json;
    }

    /** The table from the data files, or the empty table if none is there. */
    public static LootTable byKey(ResourceKey<LootTable> key) {
        return CACHE.computeIfAbsent(key, k -> {
            ResourceLocation id = k.location();
            String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
            try (InputStream in = LootTable.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) return EMPTY;
                return new LootTable(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
    }

    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        if (!json.has("pools")) return out;
        for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            int rolls = number(pool.get("rolls"), random, 1);
            List<JsonObject> entries = new ArrayList<>();
            int total = 0;
            for (JsonElement e : pool.getAsJsonArray("entries")) {
                entries.add(e.getAsJsonObject());
                total += weight(e.getAsJsonObject());
            }
            for (int r = 0; r < rolls && total > 0; r++) {
                int pick = random.nextInt(total);
                for (JsonObject entry : entries) {
                    pick -= weight(entry);
                    if (pick < 0) {
                        ItemStack stack = roll(entry, random);
                        if (!stack.isEmpty()) out.add(stack);
                        break;
                    }
                }
            }
        }
        return out;
    }

    /** Puts the rolled stacks into random empty slots. */
    public void fill(List<ItemStack> slots, RandomSource random) {
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) if (slots.get(i).isEmpty()) free.add(i);
        for (ItemStack stack : getRandomItems(random)) {
            if (free.isEmpty()) return;
            slots.set(free.remove(random.nextInt(free.size())), stack);
        }
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    private static ItemStack roll(JsonObject entry, RandomSource random) {
        if (!"minecraft:item".equals(entry.get("type").getAsString())) return ItemStack.EMPTY;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString()));
        if (item == null) throw new IllegalStateException("Unknown item in loot table: " + entry.get("name"));
        int count = 1;
        if (entry.has("functions")) {
            for (JsonElement f : entry.getAsJsonArray("functions")) {
                JsonObject fn = f.getAsJsonObject();
                if ("minecraft:set_count".equals(fn.get("function").getAsString())) count = number(fn.get("count"), random, 1);
            }
        }
        return count > 0 ? new ItemStack(item, count) : ItemStack.EMPTY;
    }

    /** A constant, or a {"min", "max"} uniform range. */
    private static int number(JsonElement value, RandomSource random, int fallback) {
        if (value == null) return fallback;
        if (value.isJsonPrimitive()) return value.getAsInt();
        JsonObject range = value.getAsJsonObject();
        int min = range.get("min").getAsInt(), max = range.get("max").getAsInt();
        return min + random.nextInt(max - min + 1);
    }
}
