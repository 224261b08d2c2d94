/*
 * Collects the Blood Ocean dimension key, its world-gen feature registrations and two game-event
 * handlers. register must be called with the mod event bus: it attaches the feature register there
 * and adds both handlers to the NeoForge game bus. The right-click handler lights a portal when
 * flint and steel is used on a bone block, handing the shape check and filling to
 * BloodPortalShape. The player-tick handler keeps a swim-speed penalty present only while the
 * player is in water in the Blood Ocean. isBloodOcean is the shared dimension test used by these
 * handlers and by other code.
 */
package com.lormezo.lormezo.dimension;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The Blood Ocean dimension: its key, world-gen features and player effects.
 */
public class ModDimensions {
    public static final ResourceKey<Level> BLOOD_OCEAN = ResourceKey.create(Registries.DIMENSION,
        ResourceLocation.fromNamespaceAndPath("lormezo", "blood_ocean"));

    /** Id of the swim speed modifier applied in the Blood Ocean. */
    private static final ResourceLocation THICK_BLOOD_ID =
        ResourceLocation.fromNamespaceAndPath("lormezo", "thick_blood");
    /**
     * ADD_MULTIPLIED_TOTAL scales the final swim speed by (1 + amount), so a total of 1.0 drops to
     * 0.55.
     */
    private static final double THICK_BLOOD_SWIM_PENALTY = -0.45D;

    public static final DeferredRegister<Feature<?>> FEATURES =
        DeferredRegister.create(Registries.FEATURE, "lormezo");

    /**
     * Each feature's constructor runs lazily when the register fires, under the ids
     * "lormezo:bone_remains" and "lormezo:sunken_submarine".
     */
    public static final DeferredHolder<Feature<?>, BoneRemainsFeature> BONE_REMAINS =
        FEATURES.register("bone_remains", () -> new BoneRemainsFeature(NoneFeatureConfiguration.CODEC));

    public static final DeferredHolder<Feature<?>, SunkenSubmarineFeature> SUNKEN_SUBMARINE =
        FEATURES.register("sunken_submarine", () -> new SunkenSubmarineFeature(NoneFeatureConfiguration.CODEC));

    public static final int BLOOD_OCEAN_SEA_LEVEL = 126;

    public static void register(IEventBus modEventBus) {
        FEATURES.register(modEventBus);
        // These handlers go on the game bus because player ticks and block interactions are game
        // events, not mod-loading events.
        NeoForge.EVENT_BUS.addListener(ModDimensions::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(ModDimensions::onRightClickBlock);
    }

    public static boolean isBloodOcean(Level level) {
        return level.dimension() == BLOOD_OCEAN;
    }

    /** Lights a bone portal frame clicked with flint and steel. */
    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        ItemStack stack = event.getItemStack();
        Level level = event.getLevel();
        // The handler continues only on the server, only for flint and steel, and only when a face
        // of a bone block was clicked.
        if (!stack.is(Items.FLINT_AND_STEEL) || event.getFace() == null || level.isClientSide()
            || !BloodPortalShape.isFrame(level.getBlockState(event.getPos()))) {
            return;
        }
        // The portal search starts in the cell in front of the clicked face, where fire would go;
        // tryLight tries the X axis first, then Z.
        BlockPos start = event.getPos().relative(event.getFace());
        if (BloodPortalShape.tryLight(level, start)) {
            Player player = event.getEntity();
            level.playSound(null, start, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1.0F, 0.8F);
            // Lighting costs one durability point, charged to the item in the hand that was used.
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(event.getHand()));
            // Cancel the normal flint-and-steel use.
            event.setCanceled(true);
            // With the event canceled, SUCCESS becomes the interaction's result.
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    /**
     * Slows swimming for players in the Blood Ocean's water, and removes the slowdown
     * once they leave it.
     */
    private static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        AttributeInstance swim = player.getAttribute(NeoForgeMod.SWIM_SPEED);
        // Entities without the swim-speed attribute are left untouched.
        if (swim == null) return;
        boolean inside = isBloodOcean(player.level()) && player.isInWater();

        // The hasModifier checks make each tick a no-op unless the state changed, so the modifier
        // is added once on entering and removed once on leaving, including after a change of
        // dimension. Being transient, it is not saved with the player.
        if (inside && !swim.hasModifier(THICK_BLOOD_ID)) {
            swim.addTransientModifier(new AttributeModifier(THICK_BLOOD_ID, THICK_BLOOD_SWIM_PENALTY,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        } else if (!inside && swim.hasModifier(THICK_BLOOD_ID)) {
            swim.removeModifier(THICK_BLOOD_ID);
        }
    }
}
