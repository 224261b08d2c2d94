// Stand-in for Minecraft's SynchedEntityData: an entity's synced values. Every change calls the
// holder's onSyncedDataUpdated (on the server as well) and is marked dirty, to be copied to the
// entity's client twin, which hears the same callback.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Unlike Minecraft, defineId has no upper bound on ids, and build leaves undefined ids as gaps
 * instead of throwing. assignValues skips unknown ids without checking serializers, and packDirty
 * gives an empty list, not null, when nothing changed.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final SyncedDataHolder holder;
    private final Object[] values;
    private final EntityDataAccessor<?>[] accessors;
    private final boolean[] dirty;

    private SynchedEntityData(SyncedDataHolder holder, EntityDataAccessor<?>[] accessors, Object[] values) {
        this.holder = holder;
        this.accessors = accessors;
        this.values = values;
        this.dirty = new boolean[values.length];
    }

    /** Ids continue from the nearest superclass that defined any. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        int last = -1;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            if (LAST_ID.containsKey(c)) {
                last = LAST_ID.get(c);
                break;
            }
        }
        LAST_ID.put(owner, last + 1);
        return serializer.createAccessor(last + 1);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        return (T) values[key.id()];
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (Objects.equals(values[key.id()], value)) return;
        values[key.id()] = value;
        dirty[key.id()] = true;
        holder.onSyncedDataUpdated(key);
    }

    /** The changed values since the last call, for the client twin. */
    public List<DataValue> packDirty() {
        List<DataValue> out = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            if (dirty[i]) {
                out.add(new DataValue(i, values[i]));
                dirty[i] = false;
            }
        }
        return out;
    }

    /** Every value, for a newly made client twin. */
    public List<DataValue> getAll() {
        List<DataValue> out = new ArrayList<>();
        for (int i = 0; i < values.length; i++) if (accessors[i] != null) out.add(new DataValue(i, values[i]));
        return out;
    }

    public void assignValues(List<DataValue> updates) {
        for (DataValue v : updates) {
            if (v.id() >= values.length || accessors[v.id()] == null) continue;
            values[v.id()] = v.value();
            holder.onSyncedDataUpdated(accessors[v.id()]);
        }
    }

    public record DataValue(int id, Object value) {
    }

    public static class Builder {
        private final SyncedDataHolder holder;
        private final Map<Integer, Object> values = new HashMap<>();
        private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();

        public Builder(SyncedDataHolder holder) {
            this.holder = holder;
        }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
            values.put(key.id(), value);
            accessors.put(key.id(), key);
            return this;
        }

        public SynchedEntityData build() {
            int size = values.keySet().stream().mapToInt(i -> i + 1).max().orElse(0);
            Object[] v = new Object[size];
            EntityDataAccessor<?>[] a = new EntityDataAccessor<?>[size];
            values.forEach((id, value) -> v[id] = value);
            accessors.forEach((id, acc) -> a[id] = acc);
            return new SynchedEntityData(holder, a, v);
        }
    }
}
