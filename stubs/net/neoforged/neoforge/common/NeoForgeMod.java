// Stand-in for NeoForge's NeoForgeMod: the swim speed attribute every living entity has.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class NeoForgeMod {
    public static final Holder<Attribute> SWIM_SPEED = Holder.direct(new Attribute("neoforge.swim_speed", 1, 0, 1024));

    private NeoForgeMod() {}
}
