/*
 * Registers JEI information panels for the mod's items. JEI finds this class through its
 * @JeiPlugin annotation and calls registerRecipes, where each item is passed to info together with
 * a key suffix. info turns that suffix into a translatable text attached to the item. Most items
 * get their own key, but the five submarine upgrades share one.
 */
package com.lormezo.lormezo.compat.jei;

import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.infection.InfectionContent;
import com.lormezo.lormezo.item.ModGear;
import com.lormezo.lormezo.item.SubmarineUpgrades;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Optional JEI integration: information panels for the mod's items.
 */
@JeiPlugin
public class LormeZoJeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        // JEI identifies the plugin by this id, under the mod's own namespace.
        return ResourceLocation.fromNamespaceAndPath("lormezo", "jei_plugin");
    }

    @Override
    public void registerRecipes(IRecipeRegistration r) {
        info(r, ModGear.BLOOD_EEL_TOOTH.get(), "blood_eel_tooth");
        info(r, ModGear.BLOOD_EEL_HIDE.get(), "blood_eel_hide");
        info(r, ModGear.ROCKET_FUEL.get(), "rocket_fuel");
        info(r, LormeZo.SUBMARINE_ITEM.get(), "submarine");
        info(r, LormeZo.ROCKET_ITEM.get(), "rocket");
        info(r, LormeZo.LAUNCH_CONSOLE_ITEM.get(), "launch_console");
        info(r, LormeZo.LAUNCH_PAD_ITEM.get(), "launch_pad");
        info(r, InfectionContent
            .ANTISEPTIC.get(), "antiseptic");
        info(r, InfectionContent
            .INFECTION_MONITOR.get(), "infection_monitor");
        info(r, InfectionContent
            .MEDICAL_SCANNER_ITEM.get(), "medical_scanner");
        info(r, InfectionContent
            .DECON_SHOWER_ITEM.get(), "decontamination_shower");
        info(r, LormeZo.RESEARCH_TERMINAL_ITEM.get(), "research_terminal");
        info(r, SubmarineUpgrades.PAINT_KIT.get(), "paint_kit");
        // The five upgrades all use the single "sub_upgrade" key, so their panels show identical
        // text.
        for (var u : new ItemLike[]{
            SubmarineUpgrades.PLATING.get(),
            SubmarineUpgrades.CAPACITOR.get(),
            SubmarineUpgrades.AMPLIFIER.get(),
            SubmarineUpgrades.CLAW.get(),
            SubmarineUpgrades.ENGINE.get()})
            info(r, u, "sub_upgrade");
    }

    private static void info(IRecipeRegistration r, ItemLike item, String key) {
        // Builds a one-item stack for the panel, with text from the key "jei.lormezo.info." plus
        // the suffix. For example, "paint_kit" gives "jei.lormezo.info.paint_kit", so each suffix
        // used above needs a matching language entry or the raw key is shown.
        r.addIngredientInfo(new ItemStack(item), VanillaTypes.ITEM_STACK,
            Component.translatable("jei.lormezo.info." + key));
    }
}
