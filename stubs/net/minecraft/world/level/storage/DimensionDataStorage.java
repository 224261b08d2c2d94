// Stand-in for Minecraft's DimensionDataStorage: a level's SavedData by name. Saving writes each dirty
// entry's NBT to the level's store; data asked for again after a reload comes back from that NBT.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            data = tag != null ? factory.deserializer().apply(tag.getCompound("data"), RegistryAccess.BUILT_IN)
                    : factory.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag tag = new CompoundTag();
            tag.put("data", data.save(new CompoundTag(), RegistryAccess.BUILT_IN));
            saved.put(name, tag);
            data.setDirty(false);
        });
    }

    /** Forgets the live objects, as a restart would; the saved NBT stays. */
    public void reload() {
        cache.clear();
    }
}
