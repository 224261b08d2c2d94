/*
 * Client-only entry point that connects rendering and screens to the common code. The constructor
 * adds mod-bus listeners for entity renderers, model layers, the portal tint, the Blood Ocean
 * lightmap and armour models. It also starts the client subsystems and fills static hooks on
 * Submarine and ResearchTerminalBlock, so common code can open screens without naming client
 * classes. Each listener fires once while the client loads. The lightmap override then runs for
 * every lightmap cell whenever the lightmap updates.
 */
package com.lormezo.lormezo;

import com.lormezo.lormezo.client.BloodEelArmorModel;
import com.lormezo.lormezo.client.BloodEelModel;
import com.lormezo.lormezo.client.BloodEelRenderer;
import com.lormezo.lormezo.client.InfectedDiverRenderer;
import com.lormezo.lormezo.client.RocketModel;
import com.lormezo.lormezo.client.RocketRenderer;
import com.lormezo.lormezo.client.SubmarineModel;
import com.lormezo.lormezo.client.SubmarineRenderer;
import com.lormezo.lormezo.entity.ModEntities;
import com.lormezo.lormezo.item.ModGear;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

// This class will not load on dedicated servers. Accessing client side code from here is safe.
@Mod(value = LormeZo.MODID, dist = Dist.CLIENT)
// You can use EventBusSubscriber to automatically register all static methods in the class
// annotated with @SubscribeEvent
@EventBusSubscriber(modid = LormeZo.MODID, value = Dist.CLIENT)
public class LormeZoClient {
    /**
     * The hooks and registrations here run only on the client, so common classes can hold lambdas
     * that touch Minecraft without loading it on a server.
     */
    public LormeZoClient(IEventBus modEventBus, ModContainer container) {
        modEventBus.addListener(LormeZoClient::registerRenderers);
        modEventBus.addListener(LormeZoClient::registerLayers);
        com.lormezo.lormezo.client.CameraShake.register();
        com.lormezo.lormezo.client.EelHeartbeat.register();
        // Hooks that let common code open client screens.
        com.lormezo.lormezo.entity.Submarine.openCustomize = sub ->
                net.minecraft.client.Minecraft.getInstance()
                        .setScreen(new com.lormezo.lormezo.client.SubmarineCustomizeScreen(sub));
        // The position is ignored; each call opens a new terminal screen.
        com.lormezo.lormezo.station.ResearchTerminalBlock.openScreen = pos ->
                net.minecraft.client.Minecraft.getInstance()
                        .setScreen(new com.lormezo.lormezo.client.ResearchTerminalScreen());
        com.lormezo.lormezo.client.InfectionEffects.register();
        com.lormezo.lormezo.client.InfectionBodyEffects.register(modEventBus);
        com.lormezo.lormezo.client.BloodOceanFog.register();
        com.lormezo.lormezo.client.SubmarineHud.register(modEventBus);
        com.lormezo.lormezo.client.SubmarineInterior.register();
        com.lormezo.lormezo.client.DeepPresence.register();

        // Tint the Blood Portal blood-red.
        modEventBus.addListener(LormeZoClient::registerBlockColors);
        // The Blood Ocean's lightmap adjustment.
        modEventBus.addListener(LormeZoClient::registerDimensionEffects);
        // The Blood Eel armour's 3D models.
        modEventBus.addListener(LormeZoClient::registerClientExtensions);
        // Config screen, reachable from the mod list.
        container.registerExtensionPoint(net.neoforged.neoforge.client.gui.IConfigScreenFactory.class,
                net.neoforged.neoforge.client.gui.ConfigurationScreen::new);
    }

    /**
     * get() is safe here because the renderer event fires after entity types have been registered.
     */
    static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.BLOOD_EEL.get(), BloodEelRenderer::new);
        event.registerEntityRenderer(ModEntities.SUBMARINE.get(), SubmarineRenderer::new);
        event.registerEntityRenderer(ModEntities.ROCKET.get(), RocketRenderer::new);
        event.registerEntityRenderer(ModEntities.INFECTED_DIVER.get(), InfectedDiverRenderer::new);
    }

    /**
     * The Blood Ocean's lightmap: while a photo is being taken, every cell gets the colour it would
     * have with no block light.
     */
    static void registerDimensionEffects(net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent event) {
        // This key is matched against the Blood Ocean dimension type's effects id. Extending
        // OverworldEffects keeps overworld-style sky and clouds.
        event.register(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(LormeZo.MODID, "blood_ocean"),
                new net.minecraft.client.renderer.DimensionSpecialEffects.OverworldEffects() {
                    // One colour per lightmap row, indexed 0 to 15 by pixelY and filled as each
                    // row's first cell is adjusted.
                    private final org.joml.Vector3f[] unlit = new org.joml.Vector3f[16]; // colours at pixelX 0, by pixelY

                    @Override
                    public void adjustLightmapColors(net.minecraft.client.multiplayer.ClientLevel level, float partialTick,
                            float skyDarken, float blockLightRedFlicker, float skyLight, int pixelX, int pixelY,
                            org.joml.Vector3f colors) {
                        // The cell at pixelX 0 has block light level 0, so its colour is that
                        // row's no-block-light colour. While a photo is taken, copying it over the
                        // other cells of the row removes block light. The null check skips rows
                        // whose first cell has not been seen yet.
                        if (pixelX == 0) unlit[pixelY] = new org.joml.Vector3f(colors); // remember the unlit colour
                        else if (com.lormezo.lormezo.client.SubmarineHud.isTakingPhoto() && unlit[pixelY] != null)
                            colors.set(unlit[pixelY]); // photos ignore block light
                    }
                });
    }

    /**
     * The Blood Portal's flat red tint.
     */
    static void registerBlockColors(net.neoforged.neoforge.client.event.RegisterColorHandlersEvent.Block event) {
        // The tint ignores state, position and tint index, so every face the model marks as tinted
        // gets the same 0xFF1A1A red.
        event.register((state, level, pos, tintIndex) -> 0xFF1A1A,
                LormeZo.BLOOD_PORTAL.get());
    }

    /**
     * Each definition must be registered under the same location the renderers bake from, or
     * baking the model fails at load.
     */
    static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(BloodEelModel.LAYER_LOCATION, BloodEelModel::createBodyLayer);
        event.registerLayerDefinition(SubmarineModel.LAYER_LOCATION, SubmarineModel::createBodyLayer);
        event.registerLayerDefinition(RocketModel.LAYER_LOCATION, RocketModel::createBodyLayer);
        // Armour uses two layers: the outer one for helmet, chestplate and boots, and the inner
        // one for leggings.
        event.registerLayerDefinition(BloodEelArmorModel.OUTER, BloodEelArmorModel::createOuter);
        event.registerLayerDefinition(BloodEelArmorModel.INNER, BloodEelArmorModel::createInner);
    }

    /**
     * A single extension instance serves all four armour pieces. It ignores the default model and
     * returns the model BloodEelArmorModel picks for the slot.
     */
    static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new net.neoforged.neoforge.client.extensions.common.IClientItemExtensions() {
            @Override
            public net.minecraft.client.model.HumanoidModel<?> getHumanoidArmorModel(
                    net.minecraft.world.entity.LivingEntity living,
                    net.minecraft.world.item.ItemStack stack,
                    net.minecraft.world.entity.EquipmentSlot slot,
                    net.minecraft.client.model.HumanoidModel<?> defaultModel) {
                return BloodEelArmorModel.forSlot(slot);
            }
        }, ModGear.BLOOD_EEL_HELMET.get(), ModGear.BLOOD_EEL_CHESTPLATE.get(),
                ModGear.BLOOD_EEL_LEGGINGS.get(), ModGear.BLOOD_EEL_BOOTS.get());
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
    }
}
