// Stand-in for NeoForge's AttachmentType: data kept on an entity, with its default, its codec for
// saving, and whether a player keeps it on death.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Describes data kept on an entity: a supplier for its default, an optional codec and whether it
 * survives a player's death. The static save and load turn a map of types to values into NBT keyed
 * by registered id, and skip any type that is unregistered or has no codec.
 */
public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final Codec<T> codec;
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> b) {
        this.defaultValue = b.defaultValue;
        this.codec = b.codec;
        this.copyOnDeath = b.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    public T createDefault() {
        return defaultValue.get();
    }

    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    /** The serializable attachments as NBT, keyed by their registered ids. */
    public static CompoundTag save(Map<AttachmentType<?>, Object> values) {
        CompoundTag out = new CompoundTag();
        values.forEach((type, value) -> {
            ResourceLocation id = BuiltInRegistries.byKey(NeoForgeRegistries.Keys.ATTACHMENT_TYPES).getKey(type);
            if (id != null && type.codec != null) out.put(id.toString(), encode(type, value));
        });
        return out;
    }

    public static void load(Map<AttachmentType<?>, Object> values, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = BuiltInRegistries.byKey(NeoForgeRegistries.Keys.ATTACHMENT_TYPES).get(ResourceLocation.parse(key));
            if (type != null && type.codec != null) values.put(type, type.codec.decode(tag.get(key)));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> net.minecraft.nbt.Tag encode(AttachmentType<T> type, Object value) {
        return type.codec.encode((T) value);
    }

    public static class Builder<T> {
        private final Supplier<T> defaultValue;
        private Codec<T> codec;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
