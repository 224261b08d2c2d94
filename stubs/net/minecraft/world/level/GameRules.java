// Stand-in for Minecraft's GameRules: the boolean rules the mod reads.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> RULE_DOMOBSPAWNING = new Key<>("doMobSpawning", true);
    private final Map<String, Boolean> values = new HashMap<>();

    public boolean getBoolean(Key<BooleanValue> key) {
        return values.getOrDefault(key.id, key.defaultValue);
    }

    public void set(Key<BooleanValue> key, boolean value) {
        values.put(key.id, value);
    }

    public record Key<T>(String id, boolean defaultValue) {
    }

    public static final class BooleanValue {
        private BooleanValue() {}
    }
}
