// Stand-in for DataFixerUpper's Codec: turns a value into an NBT tag and back (the game uses it to
// save attachments).
package com.mojang.serialization;

import java.util.function.Function;

import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    /**
     * Casts, so a non-numeric tag throws instead of giving an error result.
     */
    Codec<Integer> INT = of(IntTag::valueOf, t -> ((NumericTag) t).getAsInt());
    Codec<Float> FLOAT = of(FloatTag::valueOf, t -> ((NumericTag) t).getAsFloat());

    Tag encode(A value);

    A decode(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            public Tag encode(A value) { return encoder.apply(value); }
            public A decode(Tag tag) { return decoder.apply(tag); }
        };
    }

    static <A> Codec<A> unit(A value) {
        return of(v -> new net.minecraft.nbt.CompoundTag(), t -> value);
    }
}
