/*
 * Declares the mod's registry entries and wires its subsystems together when the mod loads. Static
 * fields create deferred registers for blocks, items, creative tabs and sounds, and register
 * suppliers into them. The objects are built only when the matching registry event fires, which is
 * why suppliers call get() on other holders instead of holding the objects. The constructor, which
 * the loader calls with the mod event bus, hooks each subsystem and the game-bus handlers. It then
 * attaches every register to that bus and ends by binding the common config. The creative tab
 * lists entries from this class, ModGear, SubmarineUpgrades and InfectionContent, so each of those
 * holders must be registered by the time the tab is shown.
 */
package com.lormezo.lormezo;

import com.lormezo.lormezo.dimension.BloodPortalBlock;
import com.lormezo.lormezo.entity.ModEntities;
import com.lormezo.lormezo.entity.RocketItem;
import com.lormezo.lormezo.entity.SubmarineItem;
import com.lormezo.lormezo.item.ModGear;
import com.lormezo.lormezo.item.SubmarineUpgrades;
import com.lormezo.lormezo.station.FlickerLampBlock;
import com.lormezo.lormezo.station.LaunchConsoleBlock;
import com.lormezo.lormezo.station.LaunchPadBlock;
import com.lormezo.lormezo.station.ResearchTerminalBlock;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

// The value here should match an entry in the META-INF/neoforge.mods.toml file
@Mod(LormeZo.MODID)
public class LormeZo {
    /**
     * The namespace for every register and sound location below, and the prefix of each registry
     * id.
     */
    public static final String MODID = "lormezo";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The registers are declared before any entry that uses them, since static initialisers run in
     * textual order and a null register would fail.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * With requiresCorrectToolForDrops, breaking the block without a suitable tool drops nothing.
     * noOcclusion keeps neighbouring faces rendered, and the light level is a constant 6 whatever
     * the block state.
     */
    public static final DeferredBlock<LaunchConsoleBlock> LAUNCH_CONSOLE = BLOCKS.register(
            "launch_console",
            () -> new LaunchConsoleBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(5.0F, 6.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.COPPER)
                    .lightLevel(s -> 6) // glows a little
                    .noOcclusion()));

    /**
     * registerSimpleBlockItem reuses the block's name, so the item id equals the block id.
     */
    public static final DeferredItem<BlockItem> LAUNCH_CONSOLE_ITEM =
            ITEMS.registerSimpleBlockItem("launch_console", LAUNCH_CONSOLE);

    /**
     * Hardness 4 and blast resistance 6, slightly softer to mine than the launch console.
     */
    public static final DeferredBlock<LaunchPadBlock> LAUNCH_PAD = BLOCKS.register(
            "launch_pad",
            () -> new LaunchPadBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(4.0F, 6.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .lightLevel(s -> 3)));
    /**
     * A custom item class is used here instead of a simple block item. LAUNCH_PAD.get() is safe
     * inside the supplier because blocks are registered before items.
     */
    public static final DeferredItem<LaunchPadBlock.Item> LAUNCH_PAD_ITEM =
            ITEMS.register("launch_pad", () -> new LaunchPadBlock.Item(LAUNCH_PAD.get(), new Item.Properties()));

    // The flicker lamp: light level 13 while lit, dark otherwise.
    public static final DeferredBlock<FlickerLampBlock> FLICKER_LAMP = BLOCKS.register(
            "flicker_lamp",
            () -> new FlickerLampBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(0.3F)
                    .sound(net.minecraft.world.level.block.SoundType.COPPER_BULB)
                    .lightLevel(s -> s.getValue(FlickerLampBlock.LIT) ? 13 : 0)));
    /**
     * The same types as LAUNCH_CONSOLE_ITEM, written with fully qualified names.
     */
    public static final net.neoforged.neoforge.registries.DeferredItem<net.minecraft.world.item.BlockItem>
            FLICKER_LAMP_ITEM = ITEMS.registerSimpleBlockItem("flicker_lamp", FLICKER_LAMP);

    // The research terminal: unbreakable in survival, drops nothing.
    public static final DeferredBlock<ResearchTerminalBlock> RESEARCH_TERMINAL = BLOCKS.register(
            "research_terminal",
            () -> new ResearchTerminalBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(-1.0F, 3600000F) // close enough to indestructible for the world
                    .sound(SoundType.METAL)
                    .lightLevel(s -> 6) // the same glow as the launch console
                    .noOcclusion()
                    .noLootTable() // nothing to drop
                    .pushReaction(net.minecraft.world.level.material.PushReaction.BLOCK)));
    /**
     * Gives creative players a way to place the terminal, since survival players cannot break it
     * to get one.
     */
    public static final DeferredItem<BlockItem> RESEARCH_TERMINAL_ITEM =
            ITEMS.registerSimpleBlockItem("research_terminal", RESEARCH_TERMINAL);

    // The Blood Ocean portal block. No item is registered for it.
    public static final DeferredBlock<BloodPortalBlock> BLOOD_PORTAL = BLOCKS.register("blood_portal", () ->
            new BloodPortalBlock(BlockBehaviour.Properties.of()
                    .noCollission()
                    .strength(-1.0F) // unbreakable
                    .sound(SoundType.GLASS)
                    .lightLevel(state -> 11)
                    .pushReaction(net.minecraft.world.level.material.PushReaction.BLOCK)
                    .noLootTable())); // drops nothing

    /**
     * Each holder below maps to a sound id in this namespace; the actual audio comes from the
     * resource pack's sound definitions.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, MODID);

    /**
     * With a variable range, hearing distance grows with volume: 16 blocks up to volume 1, then 16
     * times the volume, so volume 2 gives 32 blocks.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> HULL_BREACH_SOUND =
            SOUND_EVENTS.register("hull_breach", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath(MODID, "hull_breach")));

    /**
     * Variable range, like the hull breach sound.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> RADAR_BLINKER =
            SOUND_EVENTS.register("radar_blinker", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath(MODID, "radar_blinker")));

    public static final DeferredHolder<SoundEvent, SoundEvent> OXYGEN_ALARM =
            SOUND_EVENTS.register("oxygen_alarm", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath(MODID, "oxygen_alarm")));

    public static final DeferredHolder<SoundEvent, SoundEvent> DEEP_WHISPER =
            SOUND_EVENTS.register("deep_whisper", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath(MODID, "deep_whisper")));

    // The Blood Eel's sounds; the roar and growl have a fixed 64-block range.
    public static final DeferredHolder<SoundEvent, SoundEvent> BLOOD_EEL_ROAR =
            SOUND_EVENTS.register("blood_eel.roar", () -> SoundEvent.createFixedRangeEvent(
                    ResourceLocation.fromNamespaceAndPath(MODID, "blood_eel.roar"), 64.0F));
    /**
     * Unlike the roar and growl, the bite uses the volume-scaled range.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BLOOD_EEL_BITE =
            SOUND_EVENTS.register("blood_eel.bite", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath(MODID, "blood_eel.bite")));
    public static final DeferredHolder<SoundEvent, SoundEvent> BLOOD_EEL_GROWL =
            SOUND_EVENTS.register("blood_eel.growl", () -> SoundEvent.createFixedRangeEvent(
                    ResourceLocation.fromNamespaceAndPath(MODID, "blood_eel.growl"), 64.0F));

    /**
     * stacksTo(1) keeps each rocket in its own slot, and Rarity.RARE changes the name's colour.
     */
    public static final DeferredItem<RocketItem> ROCKET_ITEM =
            ITEMS.register("rocket", () -> new RocketItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));

    /**
     * Submarines also stack only to 1.
     */
    public static final DeferredItem<SubmarineItem> SUBMARINE_ITEM =
            ITEMS.register("submarine", () -> new SubmarineItem(
                    new Item.Properties().stacksTo(1)));

    /**
     * DeferredSpawnEggItem takes the entity holder rather than the type, so the egg can be built
     * before entity types exist. The two ints are the egg's base and spot colours.
     */
    public static final DeferredItem<DeferredSpawnEggItem> BLOOD_EEL_SPAWN_EGG =
            ITEMS.register("blood_eel_spawn_egg", () -> new DeferredSpawnEggItem(ModEntities.BLOOD_EEL, 0x3B0A0A,
                    0xB01818, new Item.Properties()));
    /**
     * The same pattern as the eel egg, with its own colour pair.
     */
    public static final DeferredItem<DeferredSpawnEggItem> INFECTED_DIVER_SPAWN_EGG =
            ITEMS.register("infected_diver_spawn_egg", () -> new DeferredSpawnEggItem(ModEntities.INFECTED_DIVER, 0x4A1E1E,
                    0x8C1010, new Item.Properties()));

    /**
     * withTabsBefore puts this tab after the vanilla spawn egg tab, and the icon supplier delays
     * reading SUBMARINE_ITEM until the tab is drawn.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> COPPER_LUNG_TAB = CREATIVE_MODE_TABS.register(
            "copper_lung",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.lormezo"))
                    .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
                    .icon(() -> SUBMARINE_ITEM.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // Items appear in the tab in the order they are accepted here.
                        output.accept(SUBMARINE_ITEM.get());
                        output.accept(SubmarineUpgrades.PLATING.get());
                        output.accept(SubmarineUpgrades.CAPACITOR.get());
                        output.accept(SubmarineUpgrades.AMPLIFIER.get());
                        output.accept(SubmarineUpgrades.CLAW.get());
                        output.accept(SubmarineUpgrades.ENGINE.get());
                        output.accept(SubmarineUpgrades.PAINT_KIT.get());
                        output.accept(ROCKET_ITEM.get());
                        output.accept(LAUNCH_CONSOLE_ITEM.get());
                        output.accept(LAUNCH_PAD_ITEM.get());
                        output.accept(ModGear.ROCKET_FUEL.get());
                        output.accept(FLICKER_LAMP_ITEM.get());
                        output.accept(RESEARCH_TERMINAL_ITEM.get());
                        output.accept(BLOOD_EEL_SPAWN_EGG.get());
                        output.accept(INFECTED_DIVER_SPAWN_EGG.get());
                        // These holders are filled by InfectionContent.register, which the
                        // constructor attaches to the mod bus.
                        output.accept(com.lormezo.lormezo.infection.InfectionContent.ANTISEPTIC.get());
                        output.accept(com.lormezo.lormezo.infection.InfectionContent.INFECTION_MONITOR.get());
                        output.accept(com.lormezo.lormezo.infection.InfectionContent.MEDICAL_SCANNER_ITEM.get());
                        output.accept(com.lormezo.lormezo.infection.InfectionContent.DECON_SHOWER_ITEM.get());
                        output.accept(ModGear.BLOOD_EEL_TOOTH.get());
                        output.accept(ModGear.BLOOD_EEL_HIDE.get());
                        output.accept(ModGear.BLOOD_EEL_FANG_SWORD.get());
                        output.accept(ModGear.BLOOD_EEL_HELMET.get());
                        output.accept(ModGear.BLOOD_EEL_CHESTPLATE.get());
                        output.accept(ModGear.BLOOD_EEL_LEGGINGS.get());
                        output.accept(ModGear.BLOOD_EEL_BOOTS.get());
                    })
                    .build());

    // The constructor for the mod class is the first code that is run when your mod is loaded.
    // FML will recognize some parameter types like IEventBus or ModContainer and pass them in automatically.
    public LormeZo(IEventBus modEventBus, ModContainer modContainer) {
        // Register the commonSetup method for modloading
        modEventBus.addListener(this::commonSetup);

        // Subsystems that take the bus add their own registers or listeners to it. LormeZoCommands
        // and WreckLogs take no bus, so they can only hook game-bus events.
        com.lormezo.lormezo.infection.InfectionContent.register(modEventBus);
        com.lormezo.lormezo.infection.Infection.register(modEventBus);
        com.lormezo.lormezo.quest.Quests.register(modEventBus);
        com.lormezo.lormezo.quest.Contracts.register(modEventBus);
        com.lormezo.lormezo.dimension.SeaChart.register(modEventBus);
        com.lormezo.lormezo.LormeZoCommands.register();
        com.lormezo.lormezo.quest.WreckLogs.register();
        // Blood Eel drop and join handlers on the game bus.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
                com.lormezo.lormezo.entity.BloodEel::onDrops);
        // Both handlers go on the game bus, not the mod bus, because entity drops and level joins
        // are gameplay events.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
                com.lormezo.lormezo.entity.BloodEel::onJoin);

        // Register the Deferred Register to the mod event bus so blocks get registered
        BLOCKS.register(modEventBus);
        // ModGear owns the rocket fuel, tooth, hide, sword and armour holders that the tab lists.
        ModGear.register(modEventBus);
        // init() takes no bus; its PLATING to PAINT_KIT holders are read by the tab's display
        // list.
        SubmarineUpgrades.init();
        // Register the Deferred Register to the mod event bus so items get registered
        ITEMS.register(modEventBus);
        // Register the Deferred Register to the mod event bus so tabs get registered
        CREATIVE_MODE_TABS.register(modEventBus);
        // Without this, the sound holders above never bind, and playing them would fail.
        SOUND_EVENTS.register(modEventBus);
        // Register entities, dimensions and the submarine's network payloads.
        ModEntities.register(modEventBus);
        // Entity types are attached just above; dimensions and the two submarine payload types
        // register their own listeners next.
        com.lormezo.lormezo.dimension.ModDimensions.register(modEventBus);
        com.lormezo.lormezo.entity.SubmarineControlPayload.register(modEventBus);
        com.lormezo.lormezo.entity.SubmarineCustomizePayload.register(modEventBus);

        // Binds the spec built in Config to this mod. Reading its values before the config has
        // loaded fails.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * An empty hook, kept as the listener for common setup.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
    }
}
