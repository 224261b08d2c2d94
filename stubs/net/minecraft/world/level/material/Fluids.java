// Stand-in for Minecraft's Fluids: no fluid, and still water (flowing water is not simulated).
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", null);
    public static final Fluid WATER = new Fluid("water", FluidTags.WATER);

    private Fluids() {}
}
