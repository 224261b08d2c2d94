// Stand-in for DataFixerUpper's MapCodec: a block's codec, built from its constructor.
package com.mojang.serialization;

import java.util.function.Function;

public final class MapCodec<A> {
    /**
     * Kept but never called; this stub neither encodes nor decodes.
     */
    private final Function<?, A> factory;

    public MapCodec(Function<?, A> factory) {
        this.factory = factory;
    }
}
