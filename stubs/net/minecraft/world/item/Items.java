// Stand-in for Minecraft's Items: the vanilla items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only a handful of vanilla items are here; Minecraft's Items declares every vanilla item.
 */
public final class Items {
    public static final Item AIR = reg("air", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = reg("iron_ingot", new Item(new Item.Properties()));
    public static final Item COPPER_INGOT = reg("copper_ingot", new Item(new Item.Properties()));
    public static final Item GLASS_BOTTLE = reg("glass_bottle", new Item(new Item.Properties()));
    public static final Item FLINT_AND_STEEL = reg("flint_and_steel", new Item(new Item.Properties().durability(64)));

    private Items() {}

    private static Item reg(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
    }
}
