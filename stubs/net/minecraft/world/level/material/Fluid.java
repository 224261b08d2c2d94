// Stand-in for Minecraft's Fluid: a fluid type with the tags it belongs to.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class Fluid {
    private final String name;
    private final TagKey<Fluid> tag;

    public Fluid(String name, TagKey<Fluid> tag) {
        this.name = name;
        this.tag = tag;
    }

    public boolean is(TagKey<Fluid> tag) {
        return tag.equals(this.tag);
    }

    @Override
    public String toString() {
        return name;
    }
}
