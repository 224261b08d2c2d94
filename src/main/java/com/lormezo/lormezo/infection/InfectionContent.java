/*
 * Registers the infection system's sounds, items and blocks, and holds the decontamination logic
 * the shower shares. Both of the shower's step and click handlers go through decontaminate. It
 * resets the entity's DECON data and plays effects and advances a quest only when that value was
 * below 5800. The antiseptic lowers the value read by Infection.get and written by Infection.set,
 * while the scanner reads that value plus DECON to report a stage and the protection left. All
 * registrations sit in static initializers, so they run when the class loads.
 */
package com.lormezo.lormezo.infection;

import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.quest.Quests;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Gear, items and blocks for the infection system: respiratory antiseptic,
 * infection monitor, decontamination shower and medical scanner.
 */
public final class InfectionContent {

    private InfectionContent() {}

    // ---------------------------------------------------------------- Sounds

    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS = DeferredRegister.create(Registries.ARMOR_MATERIAL, "lormezo");

    /**
     * Registers a sound under the lormezo namespace with the given path, as a variable-range
     * event, so its audible distance follows the volume it is played at.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return LormeZo.SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("lormezo", name)));
    }

    /**
     * Resource ids become lormezo:infection.cough and lormezo:infection.whisper, which need
     * matching entries in the mod's sound definitions to play.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> COUGH = sound("infection.cough");
    public static final DeferredHolder<SoundEvent, SoundEvent> WHISPER = sound("infection.whisper");

    /**
     * Attaches only ARMOR_MATERIALS to the mod bus; the items, blocks and sounds declared here are
     * added to LormeZo's registers and are not attached by this method.
     */
    public static void register(IEventBus modEventBus) {
        ARMOR_MATERIALS.register(modEventBus);
    }

    // --------------------------------------------------------------- Items

    /** Medicated respiratory antiseptic — drinkable, lowers infection and lifts POISON. */
    public static final DeferredItem<Item> ANTISEPTIC = LormeZo.ITEMS.register("antiseptic",
            () -> new Item(new Item.Properties().stacksTo(16).rarity(Rarity.UNCOMMON)) {
                @Override
                public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
                    // Infection changes run only on the server. A dose subtracts 35 points, so 50
                    // becomes 15, and clears any POISON effect.
                    if (!level.isClientSide) {
                        Infection.set(user, Infection.get(user) - 35.0f);
                        user.removeEffect(MobEffects.POISON);
                    }
                    // Creative-mode players keep the stack and get no bottle. Otherwise one dose
                    // is used up: a last dose turns into a glass bottle returned as the held
                    // stack, while earlier doses put a bottle in the inventory, or drop it if the
                    // inventory is full.
                    if (user instanceof Player player && !player.getAbilities().instabuild) {
                        stack.shrink(1);
                        if (stack.isEmpty()) return new ItemStack(Items.GLASS_BOTTLE);
                        ItemStack bottle = new ItemStack(Items.GLASS_BOTTLE);
                        if (!player.getInventory().add(bottle)) player.drop(bottle, false);
                    }
                    return stack;
                }

                @Override
                public int getUseDuration(ItemStack stack, LivingEntity entity) {
                    // 32 ticks, 1.6 seconds, of drinking pass before finishUsingItem fires.
                    return 32;
                }

                @Override
                public UseAnim getUseAnimation(ItemStack stack) {
                    return UseAnim.DRINK;
                }

                @Override
                public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
                    // Begins the drinking use at once; finishUsingItem runs when the use duration
                    // completes.
                    return ItemUtils.startUsingInstantly(level, player, hand);
                }
            });

    /** Portable infection monitor. */
    public static final DeferredItem<Item> INFECTION_MONITOR = LormeZo.ITEMS.register("infection_monitor",
            () -> new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    // -------------------------------------------------------------- Blocks

    /** Decontamination shower — step on it, or right-click it for a spray. */
    public static final DeferredBlock<FacingBlock> DECON_SHOWER = LormeZo.BLOCKS.register("decontamination_shower",
            () -> new FacingBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(3f, 6f)
                    .sound(SoundType.COPPER).noOcclusion(),
                    new double[][]{{0, 0, 0, 16, 2, 16}, {6, 2, 12, 10, 16, 16}},
                    new double[][]{{0, 0, 0, 16, 2, 16}, {7, 2, 14, 9, 16, 16}}) {
                @Override
                public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
                    // Only living entities are showered, but the default stepOn still runs for
                    // every entity.
                    if (entity instanceof LivingEntity living) decontaminate(level, pos, living);
                    super.stepOn(level, pos, state, entity);
                }

                @Override
                protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                           Player player, BlockHitResult hit) {
                    // Right-clicking sprays the clicking player, not whoever stands on the block;
                    // sidedSuccess makes the client swing the arm and the server consume the
                    // interaction.
                    decontaminate(level, pos, player);
                    return InteractionResult.sidedSuccess(level.isClientSide);
                }
            });

    /**
     * The block item shares the block's id, so the placed block and its item are both
     * decontamination_shower.
     */
    public static final DeferredItem<BlockItem> DECON_SHOWER_ITEM = LormeZo.ITEMS.registerSimpleBlockItem("decontamination_shower",
            DECON_SHOWER);

    /**
     * Writes 6000 ticks of decontamination data, shown as 300 seconds by the scanner. Freshness is
     * read before the write. With a stored 5900 the value is reset to 6000 silently. With 5700 or
     * 0 it also shows particles, plays a sound and message, and for a server player advances
     * DECONTAMINATE. Standing on the shower every tick therefore repeats no effects while the
     * stored value stays at 5800 or more.
     */
    private static void decontaminate(Level level, BlockPos pos, LivingEntity living) {
        // Effects and quest progress only when the protection wasn't just refreshed
        boolean fresh = living.getData(Infection.DECON) < 5800;
        living.setData(Infection.DECON, 6000);
        // Particles and sound are sent from the server so nearby clients see them; on the client
        // this method only writes the data.
        if (level instanceof ServerLevel server && fresh) {
            server.sendParticles(ParticleTypes.SPLASH, living.getX(), living.getY() + 2.0, living.getZ(), 80, 0.4, 0.6, 0.4, 0.1);
            server.sendParticles(ParticleTypes.FALLING_WATER, living.getX(), living.getY() + 2.2, living.getZ(), 40, 0.4, 0.1, 0.4, 0.0);
            level.playSound(null, pos, SoundEvents.WEATHER_RAIN_ABOVE, SoundSource.BLOCKS, 1.0f, 1.4f);
            if (living instanceof Player player) {
                // true sends the message to the action bar instead of chat.
                player.displayClientMessage(Component.translatable("message.lormezo.decontaminated"), true);
                if (living instanceof ServerPlayer sp) Quests.advance(sp, Quests.Quest.DECONTAMINATE);
            }
        }
    }

    /** Medical scanner — right-click for an instant reading. */
    public static final DeferredBlock<FacingBlock> MEDICAL_SCANNER = LormeZo.BLOCKS.register("medical_scanner",
            () -> new FacingBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3f, 6f)
                    .sound(SoundType.METAL).lightLevel(s -> 7).noOcclusion(),
                    new double[][]{{1, 0, 1, 15, 16, 15}},
                    new double[][]{{1, 0, 1, 15, 16, 15}}) {
                @Override
                protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                            Player player, BlockHitResult hit) {
                    // The reading, sound and quest step run only on the server; the client run
                    // just returns success for the arm swing.
                    if (!level.isClientSide) {
                        float infection = Infection.get(player);
                        int stage = Infection.stage(infection);
                        level.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.6f, 1.8f);
                        if (player instanceof ServerPlayer sp) {
                            // Each server-side scan advances SCAN progress.
                            Quests.advance(sp, Quests.Quest.SCAN);
                        }
                        // The message gets the rounded value, so 12.6 shows 13, and a stage name.
                        // Any value at or below zero uses stage0 and green whatever
                        // Infection.stage returns; stage 3 or higher is red, and the rest gold.
                        player.sendSystemMessage(
                                Component.translatable("message.lormezo.scan",
                                        Math.round(infection),
                                        Component.translatable("infection.lormezo.stage" + (infection <= 0 ? 0 : stage)))
                                        .withStyle(infection <= 0 ? ChatFormatting.GREEN : stage >= 3 ? ChatFormatting.RED : ChatFormatting.GOLD));
                        // Protection left is shown in seconds by integer division of ticks, so
                        // 6000 shows 300 and anything under 20 shows 0. No line is sent when the
                        // data is zero or less.
                        if (player.getData(Infection.DECON) > 0) {
                            player.sendSystemMessage(Component.translatable("message.lormezo.scan_decon",
                                    player.getData(Infection.DECON) / 20).withStyle(ChatFormatting.AQUA));
                        }
                    }
                    return InteractionResult.sidedSuccess(level.isClientSide);
                }
            });

    public static final DeferredItem<BlockItem> MEDICAL_SCANNER_ITEM = LormeZo.ITEMS.registerSimpleBlockItem("medical_scanner",
            MEDICAL_SCANNER);
}
