/*
 * Tracks quest progress for each player on the server and pays out rewards. Progress, claim flags
 * and other keys share one CompoundTag attachment. Every write copies the tag, edits the copy,
 * sets it back, then sends the whole tag to that player's client as a Sync payload, which the
 * client keeps in clientData. Progress comes from a once-a-second player tick in the blood ocean
 * dimension and from blood eel deaths, both through advance. The client asks for a reward by
 * sending a Claim with the quest's ordinal, and claim checks it against the server-side tag before
 * paying.
 */
package com.lormezo.lormezo.quest;

import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.entity.BloodEel;
import com.lormezo.lormezo.entity.Submarine;
import com.lormezo.lormezo.infection.InfectionContent;
import com.lormezo.lormezo.item.ModGear;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Station quests. Progress is counted in {@link #DATA}, an attachment on the
 * player that is copied over on death.
 */
public final class Quests {
    /**
     * Deferred register for attachment types in the lormezo namespace; register attaches it to the
     * mod event bus, and DATA can only be resolved after that registration has run.
     */
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "lormezo");

    /**
     * Each player starts with an empty compound. The CODEC keeps it in saves, and copyOnDeath
     * carries it to the respawned player. Quest ids, their _claimed flags, WRECK_PING and the
     * heard_logs list from WreckLogs all live as keys in this one tag.
     */
    public static final Supplier<AttachmentType<CompoundTag>> DATA = ATTACHMENTS.register("quests",
            () -> AttachmentType.builder(() -> new CompoundTag())
                    .serialize(CompoundTag.CODEC)
                    .copyOnDeath()
                    .build());

    /** Data key that is cleared when the wreck quest advances. */
    public static final String WRECK_PING = "wreck_ping";

    /** Keep in declaration order — claim packets identify a quest by index. */
    public enum Quest {
        /**
         * Columns are id, goal, xp and reward. The id is also the NBT key for progress and part of
         * the translation keys built in advance. Rewards are suppliers, so new stacks are built on
         * each claim and the item entries are only looked up when a reward is claimed.
         */
        ARRIVAL      ("arrival",       1, 0,   () -> List.of(new ItemStack(InfectionContent.ANTISEPTIC.get(), 2))),
        DEEP_DIVE    ("deep_dive",     1, 0,   () -> List.of(new ItemStack(Items.IRON_INGOT, 8))),
        WRECK        ("wreck",         1, 0,   () -> List.of(new ItemStack(Items.COPPER_INGOT, 16))),
        DECONTAMINATE("decontaminate", 1, 0,   () -> List.of(new ItemStack(InfectionContent.ANTISEPTIC.get(), 1))),
        SCAN         ("scan",          1, 0,   () -> List.of(new ItemStack(InfectionContent.INFECTION_MONITOR.get(), 1))),
        DRIVE_OFF    ("drive_off",     1, 0,   () -> List.of(new ItemStack(ModGear.ROCKET_FUEL.get(), 2))),
        FIRST_KILL   ("first_kill",    1, 100, () -> List.of(
                new ItemStack(ModGear.BLOOD_EEL_TOOTH.get(), 4),
                new ItemStack(ModGear.BLOOD_EEL_HIDE.get(), 2),
                new ItemStack(InfectionContent.ANTISEPTIC.get(), 4))),
        /**
         * The only quest with a goal above one: three blood eel kills, each counted by onDeath.
         */
        EEL_HUNTER   ("eel_hunter",    3, 300, () -> List.of(
                new ItemStack(ModGear.BLOOD_EEL_FANG_SWORD.get()),
                new ItemStack(ModGear.BLOOD_EEL_HIDE.get(), 4),
                new ItemStack(ModGear.ROCKET_FUEL.get(), 4)));

        public final String id;
        /**
         * Count that marks the quest done; progress reports are clamped to it.
         */
        public final int goal;
        /** Experience granted on claim, on top of {@link #reward}. */
        public final int xp;
        /**
         * Called once per claim, and every stack it returns is handed to the player.
         */
        public final Supplier<List<ItemStack>> reward;

        Quest(String id, int goal, int xp, Supplier<List<ItemStack>> reward) {
            this.id = id;
            this.goal = goal;
            this.xp = xp;
            this.reward = reward;
        }
    }

    private Quests() {}

    /**
     * Needs the mod event bus. It registers the attachment, registers both payloads under protocol
     * version "1", and adds the three game-bus listeners. The client handler replaces clientData
     * outright on each Sync. The server handler ignores a Claim unless the sender is a
     * ServerPlayer.
     */
    public static void register(IEventBus modEventBus) {
        ATTACHMENTS.register(modEventBus);
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, event -> {
            var r = event.registrar("1");
            r.playToClient(Sync.TYPE, Sync.STREAM_CODEC, (payload, ctx) -> clientData = payload.data());
            r.playToServer(Claim.TYPE, Claim.STREAM_CODEC, (payload, ctx) -> {
                if (ctx.player() instanceof ServerPlayer player) claim(player, payload.quest());
            });
        });
        NeoForge.EVENT_BUS.addListener(Quests::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(Quests::onDeath);
        NeoForge.EVENT_BUS.addListener(Quests::onLogin);
    }

    // -- Progress ------------------------------------------------------------

    public static int progress(CompoundTag data, Quest q) {
        // A missing key reads as 0, and the clamp keeps the result at or below goal, so a stored 5
        // for EEL_HUNTER reports 3.
        return Math.min(q.goal, data.getInt(q.id));
    }

    public static boolean done(CompoundTag data, Quest q) {
        return progress(data, q) >= q.goal;
    }

    public static boolean claimed(CompoundTag data, Quest q) {
        // The flag is stored under the quest id plus _claimed, for example eel_hunter_claimed; if
        // it is absent, the quest counts as unclaimed.
        return data.getBoolean(q.id + "_claimed");
    }

    /** Advance a quest by one. Already-complete quests are untouched. */
    public static void advance(ServerPlayer player, Quest q) {
        // Works on a copy and sets it back, so the attachment only changes through setData.
        CompoundTag data = player.getData(DATA).copy();
        int now = data.getInt(q.id);
        // Keeps a finished quest from counting past its goal, so the completion message and sound
        // are not repeated.
        if (now >= q.goal) return;
        data.putInt(q.id, now + 1);
        player.setData(DATA, data);

        // True only on the step that reaches the goal. For EEL_HUNTER, the third kill moves 2 to 3
        // and brings the message and level-up sound.
        if (now + 1 >= q.goal) {
            player.sendSystemMessage(Component.translatable("quest.lormezo.complete",
                            Component.translatable("quest.lormezo." + q.id + ".title"))
                    .withStyle(ChatFormatting.GREEN));
            player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP,
                    SoundSource.PLAYERS, 0.6f, 1.6f);
        }
        // Sends the new tag to the client after every counted step, not only on completion.
        sync(player);
    }

    private static void claim(ServerPlayer player, int index) {
        // The index comes from the client, so values outside the enum's range are dropped before
        // values() is indexed.
        if (index < 0 || index >= Quest.values().length) return;
        Quest q = Quest.values()[index];
        CompoundTag data = player.getData(DATA).copy();
        // Paying out needs a finished, unclaimed quest; a repeated Claim for the same quest finds
        // the flag set and does nothing.
        if (!done(data, q) || claimed(data, q)) return;

        // The flag is written and set before any reward is handed out.
        data.putBoolean(q.id + "_claimed", true);
        player.setData(DATA, data);

        for (ItemStack reward : q.reward.get()) {
            // The message reads the stack count before the inventory is offered the stack, so it
            // shows the full amount of the reward.
            player.sendSystemMessage(Component.translatable("quest.lormezo.claimed",
                            reward.getCount(), reward.getHoverName())
                    .withStyle(ChatFormatting.GOLD));
            // Whatever the inventory could not take is dropped at the player.
            if (!player.getInventory().add(reward)) player.drop(reward, false);
        }
        // Quests with xp 0 give no experience and no xp message; FIRST_KILL adds 100 points and
        // EEL_HUNTER adds 300.
        if (q.xp > 0) {
            player.giveExperiencePoints(q.xp);
            player.sendSystemMessage(Component.translatable("quest.lormezo.claimed_xp", q.xp)
                    .withStyle(ChatFormatting.GOLD));
        }
        player.level().playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
                SoundSource.PLAYERS, 0.8f, 1.0f);
        sync(player);
    }

    /** The client's copy, written by the sync payload. */
    public static CompoundTag clientData = new CompoundTag();

    public static void sync(ServerPlayer player) {
        // Sends the whole attachment, including the heard_logs list, to that one player.
        PacketDistributor.sendToPlayer(player, new Sync(player.getData(DATA)));
    }

    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Gives a newly joined client its tag, since clientData starts empty.
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }

    // -- Ticking triggers ----------------------------------------------------

    private static void onPlayerTick(PlayerTickEvent.Post event) {
        // Runs once every 20 ticks for each server player, and only in the blood ocean dimension.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) return;
        if (!ModDimensions.isBloodOcean(player.level())) return;

        // This snapshot only feeds the done checks below; advance reads the attachment again and
        // repeats its own goal check.
        CompoundTag data = player.getData(DATA);

        if (!done(data, Quest.ARRIVAL)) advance(player, Quest.ARRIVAL);

        // Needs the player riding a Submarine whose depthOf is 20 or more; with goal 1, one pass
        // that meets this completes the quest.
        if (!done(data, Quest.DEEP_DIVE) && player.getVehicle() instanceof Submarine sub && Submarine.depthOf(sub) >= 20) {
            advance(player, Quest.DEEP_DIVE);
        }

        // Reaching a wreck clears the wreck ping and advances the quest.
        if (!done(data, Quest.WRECK) && player.tickCount % 40 == 0 && nearWreck((ServerLevel) player.level(), player.blockPosition())) {
            // The extra tickCount % 40 test above runs the block scan on every second pass, once
            // per 40 ticks. WRECK_PING is removed and set first, so advance then copies the tag
            // without it.
            CompoundTag d = player.getData(DATA).copy();
            d.remove(WRECK_PING);
            player.setData(DATA, d);
            advance(player, Quest.WRECK);
        }
    }

    /** A wreck is near when oxidised cut copper lies within six blocks, below sea level. */
    private static boolean nearWreck(ServerLevel level, BlockPos at) {
        // A player at or above sea level never counts as near a wreck.
        if (at.getY() >= level.getSeaLevel()) return false;
        // Scans a 13 by 13 by 13 cube centred on the player, 2197 positions, so "six blocks" means
        // six along each axis rather than a sphere; the first match returns at once.
        for (BlockPos p : BlockPos.betweenClosed(at.offset(-6, -6, -6), at.offset(6, 6, 6))) {
            // Only blocks at least two below sea level count: if sea level were 63, copper at y 61
            // would count and copper at y 62 would not.
            if (p.getY() < level.getSeaLevel() - 1 && level.getBlockState(p).is(Blocks.OXIDIZED_CUT_COPPER)) return true;
        }
        return false;
    }

    private static void onDeath(LivingDeathEvent event) {
        // Only kills whose damage source entity is a server player count. Each eel kill feeds both
        // kill quests, so the first kill completes FIRST_KILL and also brings EEL_HUNTER to 1.
        if (event.getEntity() instanceof BloodEel && event.getSource().getEntity() instanceof ServerPlayer player) {
            advance(player, Quest.FIRST_KILL);
            advance(player, Quest.EEL_HUNTER);
        }
    }

    // -- Sync ----------------------------------------------------------------

    public record Sync(CompoundTag data) implements CustomPacketPayload {
        /**
         * Payload from server to client carrying the whole quest tag.
         */
        public static final Type<Sync> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("lormezo", "quest_sync"));
        public static final StreamCodec<ByteBuf, Sync> STREAM_CODEC = ByteBufCodecs.COMPOUND_TAG.map(Sync::new, Sync::data);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Request from client to server; the int is the Quest ordinal, sent as a VarInt and
     * range-checked in claim.
     */
    public record Claim(int quest) implements CustomPacketPayload {
        public static final Type<Claim> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("lormezo", "quest_claim"));
        public static final StreamCodec<ByteBuf, Claim> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(Claim::new, Claim::quest);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
