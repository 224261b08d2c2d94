/*
 * Defines submarine upgrade items, each tied to one bit of an integer mask, plus a paint kit. The
 * bits are distinct powers of two, so installed upgrades can be combined with bitwise OR and
 * tested with AND: plating plus turbine is 17. Items are registered with LormeZo.ITEMS from static
 * initializers, so calling init loads the class and queues them.
 */
package com.lormezo.lormezo.item;

import com.lormezo.lormezo.LormeZo;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Submarine upgrades and cosmetic items. Each upgrade item carries a bit of the
 * submarine's upgrade bitmask.
 */
public final class SubmarineUpgrades {

    private SubmarineUpgrades() {}

    // Upgrade bitmask — item <-> bit mapping
    public static final int HULL_PLATING    = 1;
    public static final int FLASH_CAPACITOR = 2;
    public static final int SONAR_AMPLIFIER = 4;
    public static final int SALVAGE_CLAW    = 8;
    public static final int TURBINE         = 16;

    /**
     * An upgrade item that remembers its mask bit; whatever reads bit decides what installing it
     * does.
     */
    public static class Upgrade extends Item {
        public final int bit;

        public Upgrade(int bit, Properties properties) {
            super(properties);
            this.bit = bit;
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
            // The description key is built from the item's own id, so the sonar amplifier looks up
            // item.lormezo.sonar_amplifier.desc; the install hint below is the same for every
            // upgrade.
            tooltip.add(Component.translatable(getDescriptionId() + ".desc").withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.translatable("item.lormezo.upgrade.install").withStyle(ChatFormatting.DARK_AQUA));
        }
    }

    /**
     * Every upgrade stacks to 1 and is uncommon; only the id and bit differ.
     */
    private static DeferredItem<Upgrade> register(String name, int bit) {
        return LormeZo.ITEMS.register(name, () -> new Upgrade(bit, new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    }

    public static final DeferredItem<Upgrade> PLATING   = register("reinforced_hull_plating", HULL_PLATING);
    public static final DeferredItem<Upgrade> CAPACITOR = register("flash_capacitor", FLASH_CAPACITOR);
    public static final DeferredItem<Upgrade> AMPLIFIER = register("sonar_amplifier", SONAR_AMPLIFIER);
    public static final DeferredItem<Upgrade> CLAW      = register("salvage_claw", SALVAGE_CLAW);
    public static final DeferredItem<Upgrade> ENGINE    = register("turbine_engine", TURBINE);

    /** Submarine paint kit. */
    public static final DeferredItem<Item> PAINT_KIT = LormeZo.ITEMS.register("submarine_paint_kit",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    /** Forces the class to load so its items get registered. */
    public static void init() {}
}
