/*
 * Registers blood eel drop items, rocket fuel, a sword and a four-piece armor set. The sword's
 * tier and the armor material take their repair ingredients from suppliers, so the tooth and hide
 * are resolved only when the ingredient is asked for. Armor items refer to the BLOOD_EEL_ARMOR
 * holder from this class's own ARMOR_MATERIALS register, which register attaches to the mod bus.
 * The sword's 3 and -2.2 frame on the tier's 6.0 bonus gives 10 attack damage with the player's
 * base 1, and 1.8 attacks per second from the base 4.
 */
package com.lormezo.lormezo.item;

import com.lormezo.lormezo.LormeZo;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.SimpleTier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Blood eel gear: drop materials, rocket fuel, a sword and an armor set, built on the
 * vanilla sword and armor items.
 */
public final class ModGear {

    private ModGear() {}

    /**
     * Declared ahead of BLOOD_EEL_ARMOR because static fields initialise top to bottom and that
     * field calls register on it.
     */
    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, "lormezo");

    public static void register(IEventBus modEventBus) {
        ARMOR_MATERIALS.register(modEventBus);
    }

    // ================================================================ Blood eel

    /** Blood eel tooth — repair material for the sword */
    public static final DeferredItem<Item> BLOOD_EEL_TOOTH = LormeZo.ITEMS.register("blood_eel_tooth",
            () -> new Item(new Item.Properties().rarity(Rarity.UNCOMMON).fireResistant()));

    /**
     * The hide repairs the armor material, as the tooth repairs the sword through the tier.
     */
    public static final DeferredItem<Item> BLOOD_EEL_HIDE = LormeZo.ITEMS.register("blood_eel_hide",
            () -> new Item(new Item.Properties().rarity(Rarity.UNCOMMON).fireResistant()));

    public static final DeferredItem<Item> ROCKET_FUEL = LormeZo.ITEMS.register("rocket_fuel",
            () -> new Item(new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON)));

    // ================================================================== Sword

    public static final Tier BLOOD_EEL_TIER = new SimpleTier(
            BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 2600, 9.5f, 6.0f, 18,
            () -> Ingredient.of(BLOOD_EEL_TOOTH.get()));

    /** The super sword — netherite-tier core on a 3/-2.2 frame */
    public static final DeferredItem<SwordItem> BLOOD_EEL_FANG_SWORD = LormeZo.ITEMS.register(
            "blood_eel_fang_sword",
            () -> new SwordItem(BLOOD_EEL_TIER, new Item.Properties().rarity(Rarity.EPIC).fireResistant()
                    .attributes(SwordItem.createAttributes(BLOOD_EEL_TIER, 3, -2.2f))));

    // ================================================================ Armor

    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> BLOOD_EEL_ARMOR =
            ARMOR_MATERIALS.register("blood_eel",
                    () -> {
                        // Armor points per slot: helmet and boots 4, leggings 7 and chestplate 9,
                        // so a full worn set gives 24; BODY covers the body armor slot, for which
                        // no item is registered here.
                        EnumMap<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
                        defense.put(ArmorItem.Type.BOOTS, 4);
                        defense.put(ArmorItem.Type.LEGGINGS, 7);
                        defense.put(ArmorItem.Type.CHESTPLATE, 9);
                        defense.put(ArmorItem.Type.HELMET, 4);
                        defense.put(ArmorItem.Type.BODY, 12);
                        // Enchantability 18, netherite equip sound, one texture layer named
                        // blood_eel, then toughness 4.0 and knockback resistance 0.15 per piece.
                        return new ArmorMaterial(defense, 18, SoundEvents.ARMOR_EQUIP_NETHERITE, () -> Ingredient.of(BLOOD_EEL_HIDE.get()),
                                List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("lormezo", "blood_eel"))),
                                4.0f, 0.15f);
                    });

    /**
     * Vanilla's per-type base durability is multiplied by this: helmet 11 times 45 is 495,
     * chestplate 16 is 720, leggings 15 is 675 and boots 13 is 585.
     */
    private static final int DURABILITY = 45; // durability multiplier per armor slot

    /**
     * Each piece is built lazily at registry time and binds to the material through the holder,
     * not a resolved value.
     */
    private static DeferredItem<ArmorItem> armor(String name, ArmorItem.Type type) {
        return LormeZo.ITEMS.register(name, () -> new ArmorItem(BLOOD_EEL_ARMOR, type,
                new Item.Properties().durability(type.getDurability(DURABILITY)).rarity(Rarity.EPIC).fireResistant()));
    }

    public static final DeferredItem<ArmorItem> BLOOD_EEL_HELMET = armor("blood_eel_helmet", ArmorItem.Type.HELMET);
    public static final DeferredItem<ArmorItem> BLOOD_EEL_CHESTPLATE = armor("blood_eel_chestplate", ArmorItem.Type.CHESTPLATE);
    public static final DeferredItem<ArmorItem> BLOOD_EEL_LEGGINGS = armor("blood_eel_leggings", ArmorItem.Type.LEGGINGS);
    public static final DeferredItem<ArmorItem> BLOOD_EEL_BOOTS = armor("blood_eel_boots", ArmorItem.Type.BOOTS);
}
