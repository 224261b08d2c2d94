// Stand-in for Minecraft's FluidState: the fluid in a block space; water here is always a source.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(Fluids.EMPTY);
    public static final FluidState WATER = new FluidState(Fluids.WATER);
    private final Fluid type;

    private FluidState(Fluid type) {
        this.type = type;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public boolean isSource() {
        return !isEmpty();
    }

    public boolean is(TagKey<Fluid> tag) {
        return type.is(tag);
    }

    /** A source block's surface sits at 8/9 of the block. */
    public float getOwnHeight() {
        return isEmpty() ? 0 : 8f / 9f;
    }

    /** The surface's height in this block: the whole block when the same fluid stands above it. */
    public float getHeight(BlockGetter level, BlockPos pos) {
        return level.getFluidState(pos.above()).getType() == type ? 1 : getOwnHeight();
    }
}
