/*
 * Runs repeatable per-player contracts. All state lives in the player's Quests.DATA tag under keys
 * built from Contract.key(): a target position, a done flag and a claim count. A REQUEST Action
 * packet picks a target for the contract kind and stores it. The player tick (wreck, survey,
 * sounding), a Photo packet (fossil, wreck photo) or onEelScared then set the done flag through
 * complete. A CLAIM packet works only once done is set: it clears the target and flag, raises the
 * count and pays out, so the contract can be requested again.
 */
package com.lormezo.lormezo.quest;

import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.dimension.SeaChart;
import com.lormezo.lormezo.dimension.SunkenSubmarineFeature;
import com.lormezo.lormezo.dimension.WreckRegistry;
import com.lormezo.lormezo.entity.Submarine;
import com.lormezo.lormezo.infection.InfectionContent;
import com.lormezo.lormezo.item.ModGear;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Repeatable contracts. Each hands out a blood-ocean target; completion is detected on the
 * server (player tick, photo or eel event), and the reward is then claimed. After claiming,
 * the contract can be requested again. One of each at a time.
 */
public final class Contracts {
    /**
     * Static helpers only; never instantiated.
     */
    private Contracts() {}

    /** Serverbound contract action. */
    public static final byte REQUEST = 0;
    /**
     * Any action byte other than REQUEST or CLAIM is ignored by the packet handler.
     */
    public static final byte CLAIM = 1;

    /**
     * Each constant's ordinal is its network id in Action.contract, so reordering or inserting
     * constants changes what existing clients send.
     */
    public enum Contract {
        /**
         * Reward suppliers build fresh ItemStacks on each call, and registry holders such as
         * ANTISEPTIC are resolved only when a reward is claimed.
         */
        FOSSIL("fossil", 30,
                () -> List.of(new ItemStack(Items.IRON_INGOT, 6),
                        new ItemStack(InfectionContent.ANTISEPTIC.get(), 1)),
                state -> state.is(Blocks.BONE_BLOCK), 3, 12, 0xFFF4F4F4),
        WRECK("wreck", 60,
                () -> List.of(new ItemStack(ModGear.ROCKET_FUEL.get(), 2),
                        new ItemStack(Items.COPPER_INGOT, 8),
                        new ItemStack(Items.IRON_INGOT, 4)),
                state -> state.is(Blocks.OXIDIZED_CUT_COPPER), 3, 20, 0xFFE08A3C),
        SOUNDING("sounding", 25,
                () -> List.of(new ItemStack(Items.IRON_INGOT, 4),
                        new ItemStack(Items.COPPER_INGOT, 6)),
                state -> false, 3, 10, 0xFF60A0FF),
        EEL("eel", 50,
                () -> List.of(new ItemStack(Items.IRON_INGOT, 8),
                        new ItemStack(InfectionContent.ANTISEPTIC.get(), 2),
                        new ItemStack(ModGear.ROCKET_FUEL.get(), 1)),
                state -> false, 3, 8, 0xFFFF6060),
        WRECK_PHOTO("wreck_photo", 40,
                () -> List.of(new ItemStack(Items.COPPER_INGOT, 10),
                        new ItemStack(InfectionContent.ANTISEPTIC.get(), 1)),
                state -> state.is(Blocks.OXIDIZED_CUT_COPPER), 3, 20, 0xFFC8A060),
        SURVEY("survey", 35,
                () -> List.of(new ItemStack(Items.COPPER_INGOT, 6),
                        new ItemStack(Items.IRON_INGOT, 4)),
                state -> false, 5, 12, 0xFF9AE07A);

        public final String id;
        public final int xp;
        public final Supplier<List<ItemStack>> reward;
        /**
         * Block test used by search; SOUNDING, EEL and SURVEY use an always-false predicate
         * because request routes them elsewhere.
         */
        final Predicate<BlockState> target;
        /**
         * Distance range in chunks from the player; search draws an integer in [min, max],
         * openWater a real value scaled to blocks.
         */
        final int minChunks;
        final int maxChunks;
        /** Sonar colour for this contract. */
        public final int sonarColour;

        Contract(String id, int xp, Supplier<List<ItemStack>> reward,
                Predicate<BlockState> target, int minChunks, int maxChunks, int sonarColour) {
            this.id = id;
            this.xp = xp;
            this.reward = reward;
            this.target = target;
            this.minChunks = minChunks;
            this.maxChunks = maxChunks;
            this.sonarColour = sonarColour;
        }

        /**
         * Prefix for every NBT key of this contract: the target at key(), key()+"_done" and
         * key()+"_count".
         */
        public String key() { return "c_" + id; }
    }

    // --- Networking ---

    public record Action(int contract, byte action) implements CustomPacketPayload {
        /**
         * Clientbound code must register the same type id and codec for these packets to decode.
         */
        public static final Type<Action> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("lormezo", "contract_action"));
        /**
         * Encodes the contract ordinal as a varint followed by the action byte.
         */
        public static final StreamCodec<ByteBuf, Action> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Action::contract,
                ByteBufCodecs.BYTE, Action::action,
                Action::new);

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Photos count only within 40 blocks of the subject's block centre.
     */
    private static final double PHOTO_RANGE = 40;
    /**
     * About 0.866: the subject must lie within 30 degrees of the look direction.
     */
    private static final double PHOTO_ANGLE_COS = Math.cos(Math.toRadians(30));
    private static final double REACH = 8.0;
    private static final int STATION_CLEAR = 240;

    /**
     * Carries no data; the server judges the shot from the sender's own position and look angle.
     */
    public record Photo() implements CustomPacketPayload {
        public static final Type<Photo> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("lormezo", "contract_photo"));
        public static final StreamCodec<ByteBuf, Photo> STREAM_CODEC = StreamCodec.unit(new Photo());

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Payload handlers go on the mod bus, while the tick listener goes on the NeoForge game bus.
     */
    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, event -> {
            // Registrar version "1" must match on client and server.
            PayloadRegistrar r = event.registrar("1");
            r.playToServer(Action.TYPE, Action.STREAM_CODEC, (payload, context) -> {
                // Out-of-range ordinals are dropped before values() is indexed.
                if (context.player() instanceof ServerPlayer player
                        && payload.contract() >= 0 && payload.contract() < Contract.values().length) {
                    Contract c = Contract.values()[payload.contract()];
                    if (payload.action() == REQUEST) {
                        request(player, c);
                    } else if (payload.action() == CLAIM) {
                        claim(player, c);
                    }
                }
            });
            r.playToServer(Photo.TYPE, Photo.STREAM_CODEC, (payload, context) -> {
                if (context.player() instanceof ServerPlayer player) onPhoto(player);
            });
        });
        // Tick completion is checked for every player; onPlayerTick itself filters to server
        // players.
        NeoForge.EVENT_BUS.addListener(Contracts::onPlayerTick);
    }

    /**
     * Null when no contract of this kind is active, or when the stored position can't be read.
     */
    public static BlockPos target(CompoundTag data, Contract c) {
        return data.contains(c.key()) ? NbtUtils.readBlockPos(data, c.key()).orElse(null) : null;
    }

    /**
     * Missing key reads as false, so a contract never requested is not done.
     */
    public static boolean done(CompoundTag data, Contract c) {
        return data.getBoolean(c.key() + "_done");
    }

    /** How many times this contract kind has been claimed. */
    public static int count(CompoundTag data, Contract c) {
        // Missing key reads as 0.
        return data.getInt(c.key() + "_count");
    }

    /**
     * The stored tag is never edited in place; an edited copy replaces it and is then synced to
     * the client.
     */
    private static void update(ServerPlayer player, java.util.function.Consumer<CompoundTag> change) {
        CompoundTag data = player.getData(Quests.DATA).copy();
        change.accept(data);
        player.setData(Quests.DATA, data);
        Quests.sync(player);
    }

    private static void request(ServerPlayer player, Contract c) {
        CompoundTag data = player.getData(Quests.DATA);
        // A done but unclaimed contract blocks re-requesting; an active one that isn't done is
        // replaced by the new target.
        if (done(data, c)) return;
        if (!ModDimensions.isBloodOcean(player.level())) {
            player.sendSystemMessage(Component.translatable("contract.lormezo.need_ocean")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        ServerLevel level = (ServerLevel) player.level();
        BlockPos found = switch (c) {
            // The current wreck target is passed as the exclusion, so a re-request moves to a
            // different wreck.
            case WRECK, WRECK_PHOTO -> findWreck(level, player, target(data, c));
            case SOUNDING -> openWater(level, player, c);
            // No navigation target; the player's own position just marks the contract as active.
            case EEL -> player.blockPosition();
            case SURVEY -> uncharted(level, player, c);
            // In practice only FOSSIL reaches this branch.
            default -> search(level, player, c);
        };
        if (found == null) {
            player.sendSystemMessage(Component.translatable("contract.lormezo." + c.id + ".none")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        // Overwrites any previous target for this kind; the done flag isn't touched here.
        update(player, d -> d.put(c.key(), NbtUtils.writeBlockPos(found)));
        if (unmarked(c)) {
            player.sendSystemMessage(Component.translatable("contract.lormezo." + c.id + ".assigned")
                    .withStyle(ChatFormatting.AQUA));
        } else {
            // Straight-line distance to the target's block centre, truncated; for example an
            // offset of 30 and 40 blocks gives 50.
            int dist = (int) Math.sqrt(found.distToCenterSqr(player.position()));
            player.sendSystemMessage(Component.translatable(
                            "contract.lormezo." + c.id + ".assigned", dist)
                    .withStyle(ChatFormatting.AQUA));
        }
    }

    /** A contract wreck: a known one nearby, else one found in loaded chunks, else a freshly sunk one. */
    public static BlockPos findWreck(ServerLevel level, ServerPlayer player, BlockPos except) {
        // First tries a registered wreck within 48 blocks other than the excluded one.
        BlockPos known = WreckRegistry.get(level).nearest(player.position(), 48.0, except);
        if (known != null) return known;
        // New finds are registered so later requests can reuse them.
        BlockPos found = search(level, player, Contract.WRECK);
        if (found == null) found = sinkWreck(level, player);
        if (found != null) WreckRegistry.get(level).add(found);
        return found;
    }

    /** Sink a fresh wreck 48–128 blocks from the player, pushed out past the central area. */
    public static BlockPos sinkWreck(ServerLevel level, ServerPlayer player) {
        RandomSource random = player.getRandom();
        SunkenSubmarineFeature feature = ModDimensions.SUNKEN_SUBMARINE.get();
        // Up to 120 random spots; returns null if no placement succeeds.
        for (int attempt = 0; attempt < 120; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // Distance from the player is uniform in [48, 128) blocks.
            double dist = 48 + random.nextDouble() * 80;
            int x = Mth.floor(player.getX() + Math.cos(angle) * dist);
            int z = Mth.floor(player.getZ() + Math.sin(angle) * dist);
            // Inside the central area: move the spot out to 256–304 blocks along a bearing.
            if (Math.max(Math.abs(x), Math.abs(z)) < 248) {
                // Near the origin (|x|+|z| under 16) the player's bearing is undefined, so the
                // random angle is used; otherwise it is the player's bearing from the origin,
                // spread by up to ±0.6 radians.
                double bearing = Math.abs(player.getX()) + Math.abs(player.getZ()) < 16
                        ? angle
                        : Math.atan2(player.getZ(), player.getX()) + (random.nextDouble() - 0.5) * 1.2;
                double c = Math.cos(bearing), s = Math.sin(bearing);
                // Dividing by the larger of |cos| and |sin| puts the point on a square ring of
                // half-width 256–304 measured from the origin, not from the player. At bearing 0
                // with base 256, reach is 256 and the spot is (256, 0); at 45 degrees, reach is
                // about 362 and the spot is about (256, 256).
                double reach = (256 + random.nextDouble() * 48) / Math.max(Math.abs(c), Math.abs(s));
                x = Mth.floor(c * reach);
                z = Mth.floor(s * reach);
            }
            // Loads the target chunk so the fluid queries and feature placement below see real
            // terrain.
            level.getChunk(x >> 4, z >> 4);
            // Spots with no fluid at y 124 are skipped.
            int y = 124;
            if (level.getFluidState(new BlockPos(x, y, z)).isEmpty()) continue;
            // Walks down to the lowest fluid block above the floor, stopping one above the build
            // floor.
            while (y > level.getMinBuildHeight() + 1
                    && !level.getFluidState(new BlockPos(x, y - 1, z)).isEmpty()) y--;
            BlockPos origin = new BlockPos(x, y, z);
            // The sub is placed at the bottom of the water column, and the origin is returned only
            // if placement reports success.
            if (feature.place(new FeaturePlaceContext<NoneFeatureConfiguration>(Optional.empty(), level,
                    level.getChunkSource().getGenerator(), random, origin,
                    NoneFeatureConfiguration.INSTANCE))) return origin;
        }
        return null;
    }

    /** An uncharted spot to survey: open water whose surrounding 3×3 chunks the player
     *  hasn't charted at all. */
    private static BlockPos uncharted(ServerLevel level, ServerPlayer player, Contract c) {
        // Up to 30 openWater tries using the contract's 5–12 chunk range; null if none qualifies.
        for (int attempt = 0; attempt < 30; attempt++) {
            BlockPos p = openWater(level, player, c);
            if (p == null || surveyed(player, p)) continue;
            // Every chunk of the 3×3 square around the spot must be uncharted, not just its
            // centre.
            boolean fresh = true;
            for (int dx = -1; dx <= 1 && fresh; dx++)
                for (int dz = -1; dz <= 1 && fresh; dz++)
                    fresh = !SeaChart.isCharted(player, (p.getX() >> 4) + dx, (p.getZ() >> 4) + dz);
            if (fresh) return p;
        }
        return null;
    }

    /** 3×3 chunk square centred on p, all charted by the player. */
    private static boolean surveyed(ServerPlayer player, BlockPos p) {
        // Shifting by 4 floors toward negative infinity, so block x -1 maps to chunk -1 and block
        // x 0 to chunk 0.
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                if (!SeaChart.isCharted(player, (p.getX() >> 4) + dx, (p.getZ() >> 4) + dz))
                    return false;
        return true;
    }

    /** A point in a loaded chunk between the contract's min and max chunk distance, in water
     *  with at least 12 blocks of depth below sea level. */
    private static BlockPos openWater(ServerLevel level, ServerPlayer player, Contract c) {
        RandomSource random = player.getRandom();
        int sea = ModDimensions.BLOOD_OCEAN_SEA_LEVEL;
        for (int attempt = 0; attempt < 40; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // Chunk distance becomes blocks; SOUNDING's 3–10 gives 48 to 208 blocks.
            double dist = (c.minChunks + random.nextDouble() * (c.maxChunks - c.minChunks)) * 16;
            int x = Mth.floor(player.getX() + Math.cos(angle) * dist);
            int z = Mth.floor(player.getZ() + Math.sin(angle) * dist);
            // Only already-loaded chunks are used, so this never forces generation and can return
            // null far from loaded terrain.
            if (!level.hasChunk(x >> 4, z >> 4)) continue;
            // Sampling starts two blocks under the dimension's sea level, and spots that aren't in
            // fluid there are rejected.
            int y = sea - 2;
            if (level.getFluidState(new BlockPos(x, y, z)).isEmpty()) continue;
            while (y > level.getMinBuildHeight() + 1
                    && !level.getFluidState(new BlockPos(x, y - 1, z)).isEmpty()) y--;
            // Water depth is sea level minus the lowest fluid block; with a sea level of 63, a
            // bottom at 52 gives 11 and is rejected.
            if (sea - y < 12) continue;
            return new BlockPos(x, y, z);
        }
        return null;
    }

    /** Contracts assigned without a marked position. */
    public static boolean unmarked(Contract c) {
        // EEL's stored position is the player's location at request time and is never shown as a
        // destination.
        return c == Contract.EEL;
    }

    /** Completes an active eel contract. */
    public static void onEelScared(ServerPlayer player, Vec3 at) {
        CompoundTag data = player.getData(Quests.DATA);
        // Does nothing unless an eel contract is active and not yet done.
        if (target(data, Contract.EEL) != null && !done(data, Contract.EEL)) {
            complete(player, Contract.EEL);
        }
    }

    /** A target block in a random loaded chunk at the contract's distance; first hit wins.
     *  Columns are scanned from just below sea level down, stopping at the solid floor. */
    static BlockPos search(ServerLevel level, ServerPlayer player, Contract c) {
        RandomSource random = player.getRandom();
        int pcx = player.chunkPosition().x;
        int pcz = player.chunkPosition().z;
        // Uses the level's own sea level rather than the blood-ocean constant used by openWater.
        int top = level.getSeaLevel() - 2;
        // Wrecks: coarser column sampling, but more chunks tried.
        int step = (c == Contract.WRECK) ? 4 : 2;
        // WRECK samples every 4th column in each axis, 16 per chunk, over 200 chunk tries; other
        // kinds sample every 2nd column, 64 per chunk, over 60 tries.
        int attempts = (c == Contract.WRECK) ? 200 : 60;
        for (int attempt = 0; attempt < attempts; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // Chunk distance is an integer in [min, max] inclusive, for example 3 to 12 for
            // FOSSIL.
            int dist = c.minChunks + random.nextInt(c.maxChunks - c.minChunks + 1);
            int cx = pcx + Mth.floor(Math.cos(angle) * dist);
            int cz = pcz + Mth.floor(Math.sin(angle) * dist);
            // Unloaded chunks are skipped, not loaded.
            if (!level.hasChunk(cx, cz)) continue;
            for (int x = 0; x < 16; x += step)
                for (int z = 0; z < 16; z += step)
                    for (int y = top; y > level.getMinBuildHeight(); y--) {
                        BlockPos p = new BlockPos((cx << 4) + x, y, (cz << 4) + z);
                        BlockState s = level.getBlockState(p);
                        // The target test runs before the floor test, so a matching floor block
                        // still counts.
                        if (c.target.test(s)) return p;
                        // Reached the solid floor; stop this column.
                        if (s.getFluidState().isEmpty() && !s.isAir()
                                && (s.is(Blocks.MUD) || s.is(Blocks.PACKED_MUD)
                                || s.is(Blocks.DEEPSLATE) || s.is(Blocks.BEDROCK))) break;
                    }
        }
        return null;
    }

    /**
     * Checked once a second, since only ticks where tickCount is a multiple of 20 pass.
     */
    private static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.tickCount % 20 != 0 || !ModDimensions.isBloodOcean(player.level())) return;
        CompoundTag data = player.getData(Quests.DATA);

        BlockPos wreck = target(data, Contract.WRECK);
        // Wreck completes within 8 blocks (64 is 8 squared) of the target's block centre.
        if (wreck != null && !done(data, Contract.WRECK)
                && wreck.distToCenterSqr(player.position()) <= 64.0) {
            complete(player, Contract.WRECK);
        }
        // Survey completes once the 3×3 chunk square around the target is charted.
        BlockPos survey = target(data, Contract.SURVEY);
        if (survey != null && !done(data, Contract.SURVEY) && surveyed(player, survey)) {
            complete(player, Contract.SURVEY);
        }
        // Sounding: reach the spot in a sub.
        BlockPos sounding = target(data, Contract.SOUNDING);
        // Sounding needs the player riding a Submarine within 6 blocks (36 is 6 squared) of the
        // target.
        if (sounding != null && !done(data, Contract.SOUNDING)
                && player.getVehicle() instanceof Submarine
                && sounding.distToCenterSqr(player.position()) <= 36.0) {
            complete(player, Contract.SOUNDING);
        }
    }

    /**
     * Either photo contract can only complete from a Submarine.
     */
    private static void onPhoto(ServerPlayer player) {
        if (!(player.getVehicle() instanceof Submarine)) return;
        // One shot can complete both contracts if both subjects are in frame.
        for (Contract c : new Contract[]{Contract.FOSSIL, Contract.WRECK_PHOTO}) {
            // Re-read on each pass because complete replaces the stored tag.
            CompoundTag data = player.getData(Quests.DATA);
            BlockPos subject = target(data, c);
            if (subject == null || done(data, c)) continue;
            Vec3 eye = player.getEyePosition();
            Vec3 to = Vec3.atCenterOf(subject).subtract(eye);
            // In frame means within 40 blocks and within the 30-degree cone around the look
            // vector.
            if (to.length() <= PHOTO_RANGE
                    && to.normalize().dot(player.getLookAngle()) >= PHOTO_ANGLE_COS) {
                complete(player, c);
            } else if (to.length() <= PHOTO_RANGE * 2) {
                player.displayClientMessage(
                        Component.translatable("contract.lormezo." + c.id + ".missed"), true);
            }
        }
    }

    private static void complete(ServerPlayer player, Contract c) {
        // Only the done flag is set; the target stays until the contract is claimed.
        update(player, d -> d.putBoolean(c.key() + "_done", true));
        player.sendSystemMessage(Component.translatable("contract.lormezo." + c.id + ".complete")
                .withStyle(ChatFormatting.GREEN));
        // A null player makes the level-up sound audible to everyone nearby, the player included.
        player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP,
                SoundSource.PLAYERS, 0.6f, 1.6f);
    }

    private static void claim(ServerPlayer player, Contract c) {
        // Claiming before completion is silently ignored.
        if (!done(player.getData(Quests.DATA), c)) return;
        // State is cleared before rewards are given, so the contract can be requested again right
        // away.
        update(player, d -> {
            d.remove(c.key());
            d.remove(c.key() + "_done");
            d.putInt(c.key() + "_count", d.getInt(c.key() + "_count") + 1);
        });
        // The message reads the count before Inventory.add, which can shrink the stack as it
        // merges it in.
        for (ItemStack reward : c.reward.get()) {
            player.sendSystemMessage(Component.translatable("quest.lormezo.claimed",
                            reward.getCount(), reward.getHoverName())
                    .withStyle(ChatFormatting.GOLD));
            // Whatever didn't fit is dropped at the player.
            if (!player.getInventory().add(reward)) player.drop(reward, false);
        }
        // XP is given after the items, in the same claim.
        player.giveExperiencePoints(c.xp);
        player.sendSystemMessage(Component.translatable("quest.lormezo.claimed_xp", c.xp)
                .withStyle(ChatFormatting.GOLD));
        player.level().playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
                SoundSource.PLAYERS, 0.8f, 1.0f);
    }
}
