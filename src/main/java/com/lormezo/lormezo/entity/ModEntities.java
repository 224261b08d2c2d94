/*
 * Registers the mod's entity types under the lormezo namespace and hooks the events that give them
 * attributes, spawn rules and their game behaviour. Registry work and attribute and placement
 * setup go on the mod bus; the damage, rider breathing and eel spawning hooks go on the game bus.
 * Submarine riders are shielded in two ways: they breathe through the vessel each tick, and hits
 * with a source entity or an explosion go to the hull instead.
 */
package com.lormezo.lormezo.entity;

import com.lormezo.lormezo.dimension.WreckRegistry;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    /**
     * The holders below resolve only after ENTITY_TYPES.register(modBus) in register has run.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "lormezo");

    public static final DeferredHolder<EntityType<?>, EntityType<BloodEel>> BLOOD_EEL =
            ENTITY_TYPES.register("blood_eel", () -> EntityType.Builder.of(BloodEel::new, MobCategory.MONSTER)
                    .sized(3.0F, 3.15F)
                    .clientTrackingRange(10)
                    .build("blood_eel"));

    public static final DeferredHolder<EntityType<?>, EntityType<Submarine>> SUBMARINE =
            ENTITY_TYPES.register("submarine", () -> EntityType.Builder.<Submarine>of(Submarine::new, MobCategory.MISC)
                    .sized(3.0F, 2.5F)
                    .clientTrackingRange(10)
                    .build("submarine"));

    public static final DeferredHolder<EntityType<?>, EntityType<Rocket>> ROCKET =
            ENTITY_TYPES.register("rocket", () -> EntityType.Builder.<Rocket>of(Rocket::new, MobCategory.MISC)
                    .sized(2.4F, 7.5F)
                    .clientTrackingRange(16)
                    .updateInterval(1)
                    .build("rocket"));

    public static final DeferredHolder<EntityType<?>, EntityType<InfectedDiver>> INFECTED_DIVER =
            ENTITY_TYPES.register("infected_diver", () -> EntityType.Builder.of(InfectedDiver::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F)
                    .eyeHeight(1.74F)
                    .clientTrackingRange(8)
                    .build("infected_diver"));

    /**
     * Call once with the mod event bus; attributes and spawn placements need their mod-bus events,
     * while the other listeners go on the game bus.
     */
    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
        modBus.addListener(ModEntities::registerAttributes);
        modBus.addListener(ModEntities::registerSpawnPlacements);
        NeoForge.EVENT_BUS.addListener(ModEntities::onIncomingDamage);

        // Living riders of a submarine breathe through it.
        NeoForge.EVENT_BUS.addListener((EntityTickEvent.Post event) -> {
            // Only the server applies breath, so a rider is not handled a second time on the
            // client.
            if (!event.getEntity().level().isClientSide
                    && event.getEntity() instanceof LivingEntity living
                    && living.getVehicle() instanceof Submarine sub) {
                sub.applyBreath(living);
            }
        });

        // Adds the level-tick listener that spawns and culls Blood Eels in the Blood Ocean.
        BloodEelSpawner.register();

        WreckRegistry.register();
    }

    /**
     * Sources with no entity that are not explosions still hit the rider. Cancelling the event
     * means the rider takes none of the redirected damage, and the early return skips the eel
     * armor rule.
     */
    private static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Attacks and explosions on a submarine rider hit the hull instead.
        if (event.getEntity().getVehicle() instanceof Submarine sub
                && (event.getSource().getEntity() != null
                        || event.getSource().getDirectEntity() != null
                        || event.getSource().is(DamageTypeTags.IS_EXPLOSION))) {
            sub.damageHull(event.getSource(), event.getAmount());
            event.setCanceled(true);
            return;
        }
        // Applies only when the eel itself is the direct source. The modifier scales the armor
        // reduction by (1 - ARMOR_PIERCE): if armor would block 8 points, 8 * (1 - ARMOR_PIERCE)
        // is blocked instead.
        if (event.getSource().getDirectEntity() instanceof BloodEel) {
            // Armor blocks only half as much of an eel bite.
            event.getContainer().addModifier(DamageContainer.Reduction.ARMOR,
                    (container, currentReduction) -> currentReduction * (1 - BloodEel.ARMOR_PIERCE));
        }
    }

    /**
     * Each living type registered here needs an attribute set, or it cannot be created.
     */
    private static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(BLOOD_EEL.get(), BloodEel.createAttributes().build());
        event.put(INFECTED_DIVER.get(), InfectedDiver.createAttributes().build());
    }

    private static void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        // REPLACE overrides any earlier placement for the eel: spawns in water, on the no-leaves
        // motion-blocking heightmap, filtered by checkBloodEelSpawnRules.
        event.register(BLOOD_EEL.get(), SpawnPlacementTypes.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BloodEel::checkBloodEelSpawnRules, RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
