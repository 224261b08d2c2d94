package com.lormezo.lormezo.infection;

import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.entity.InfectedDiver;
import com.lormezo.lormezo.entity.ModEntities;
import com.lormezo.lormezo.entity.Submarine;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Infection level, 0-100, stored as a NeoForge attachment on living entities.
 * Crossing 25/50/80 moves the entity into the next stage.
 *
 * <p>Server-authoritative. The client only reads the synced values for its HUD.
 */
public final class Infection {
    /** Upper bound; reaching it kills. */
    public static final float MAX = 100f;
    /** Stage 2 onset. */
    public static final float EARLY = 25f;
    /** Stage 3 onset: hunger drain and spreading to those nearby. */
    public static final float ADVANCED = 50f;
    /** Stage 4 onset. */
    public static final float TERMINAL = 80f;

    /** The attachment type registry. Registered on the mod bus via {@link #register}. */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "lormezo");

    /**
     * Defaults to 0 and is saved with the entity. Writes go through set, which clamps the value to
     * 0..MAX.
     */
    public static final Supplier<AttachmentType<Float>> LEVEL = ATTACHMENTS.register("infection",
            () -> AttachmentType.<Float>builder(() -> 0f).serialize(Codec.FLOAT).build());

    /**
     * Ticks left during which infection gain is suppressed. Counts down every player
     * tick; it never lowers {@link #LEVEL} itself.
     */
    public static final Supplier<AttachmentType<Integer>> DECON = ATTACHMENTS.register("decontaminated",
            () -> AttachmentType.<Integer>builder(() -> 0).serialize(Codec.INT).build());

    /** Damage type used when the level reaches {@link #MAX}. */
    public static final ResourceKey<DamageType> DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("lormezo", "infection"));

    /** Client-side cache of the local player's level, fed by {@link Sync}. */
    public static float clientLevel;

    /** Whether the local player is under decontamination, fed by {@link Sync}. */
    public static boolean clientDecon;

    /**
     * Other entities' levels as last broadcast ({@link Visible}); an entry is removed
     * when its level drops to 0.
     */
    public static final Map<Integer, Float> clientOthers =
            new ConcurrentHashMap<>();

    /** Bumped on every {@link Sync} arrival. */
    public static int clientSyncs;

    private Infection() {}

    public static void register(IEventBus modBus) {
        ATTACHMENTS.register(modBus);
        // Both payloads are client-bound under protocol version "1". The handlers only write the
        // static client fields above.
        modBus.addListener(RegisterPayloadHandlersEvent.class, event ->
                event.registrar("1").playToClient(Sync.TYPE, Sync.STREAM_CODEC,
                        (payload, context) -> {
                            clientLevel = payload.level();
                            // The counter lets HUD code notice a fresh packet even when the level
                            // is unchanged.
                            clientSyncs++;
                            clientDecon = payload.decon();
                        }));
        modBus.addListener(RegisterPayloadHandlersEvent.class, event ->
                event.registrar("1").playToClient(Visible.TYPE, Visible.STREAM_CODEC,
                        (payload, context) -> {
                            // Keyed by entity id. A level of 0 or less drops the entry, so the map
                            // holds only infected entities.
                            if (payload.level() <= 0f) clientOthers.remove(payload.entity());
                            else clientOthers.put(payload.entity(), payload.level());
                        }));

        NeoForge.EVENT_BUS.addListener(Infection::onEntityTick);
        NeoForge.EVENT_BUS.addListener(Infection::onDeath);
    }

    // -------------------------------------------------------------------------
    // Server API
    // -------------------------------------------------------------------------

    public static float get(LivingEntity entity) {
        return entity.getData(LEVEL);
    }

    public static void set(LivingEntity entity, float level) {
        // Clamps to 0..MAX: -5 stores 0 and 130 stores 100.
        entity.setData(LEVEL, Math.max(0f, Math.min(MAX, level)));
    }

    /**
     * Raise infection by an exposure's worth.
     *
     * <p>Ignored on the client, while a decontamination hold is active, and for
     * creative or spectator players.
     */
    public static void expose(LivingEntity entity, float amount) {
        if (entity.level().isClientSide) return;
        // The creative and spectator check applies to players only. The decontamination hold
        // applies to any living entity.
        boolean creative = entity instanceof Player p && (p.isCreative() || p.isSpectator());
        if (entity.getData(DECON) > 0 || creative) return;
        set(entity, get(entity) + amount);
    }

    /** Stage number for a given level: 1 to 4. */
    public static int stage(float level) {
        // Thresholds are inclusive: 25 is stage 2 and 24.99 is stage 1. Level 0 also gives 1, so
        // callers that show stage 0 test for it themselves.
        if (level >= TERMINAL) return 4;
        if (level >= ADVANCED) return 3;
        if (level >= EARLY) return 2;
        return 1;
    }

    // -------------------------------------------------------------------------
    // Drift
    // -------------------------------------------------------------------------

    private static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        // Only alive living entities on the server are handled here. The client never changes
        // infection.
        if (entity.level().isClientSide || !entity.isAlive()) return;

        if (entity instanceof ServerPlayer player) {
            tickPlayer(player);
        } else if (entity instanceof Villager villager && entity.tickCount % 20 == 0
                && get(villager) > 0f) {
            // an infected villager worsens every second and turns into a diver at the top
            set(villager, get(villager) + 1f);
            // Only villagers already above 0 progress. At 1 per second, a villager caught at 1
            // reaches MAX after 99 seconds and is converted.
            if (get(villager) >= MAX) {
                villager.convertTo(ModEntities.INFECTED_DIVER.get(), false);
            }
        }
    }

    private static void tickPlayer(ServerPlayer player) {
        int decon = player.getData(DECON);
        // Counts down every tick, ahead of the once-a-second gate, so a hold of 20 lasts one
        // second.
        if (decon > 0) player.setData(DECON, decon - 1);
        if (player.tickCount % 20 != 0) return;   // the rest runs once a second

        // The blood ocean taints; swimming outside a submarine taints faster.
        if (ModDimensions.isBloodOcean(player.level())) {
            // Per second: 0.5 in water outside a submarine, which takes 0 to MAX in 200 seconds,
            // and 0.06 otherwise.
            expose(player, player.isInWater() && !(player.getVehicle() instanceof Submarine)
                    ? 0.5f : 0.06f);
        }

        // A critically damaged submarine no longer protects its crew.
        if (player.getVehicle() instanceof Submarine sub
                && sub.isCritical()) {
            // Adds to the blood ocean exposure within the same second.
            expose(player, 0.4f);
        }

        // From stage 2 on, infection keeps rising by itself.
        float level = get(player);
        // This calls set directly, so the creative, spectator and decontamination guards of expose
        // are repeated here. At 0.03 per second, going from stage 2 to stage 3 takes about 833
        // seconds.
        if (level >= EARLY && player.getData(DECON) == 0
                && !player.isCreative() && !player.isSpectator()) {
            set(player, level + 0.03f);
        }

        // From stage 3 on: hunger drain, and spreading to players and villagers nearby.
        level = get(player);
        // Re-read so that this second's drift counts toward the stage 3 check.
        if (level >= ADVANCED) {
            player.causeFoodExhaustion(0.15f);
            // Inflating by 3 reaches about 3 blocks beyond the player's hitbox. The player itself
            // and dead entities are excluded.
            for (LivingEntity near : player.level().getEntitiesOfClass(LivingEntity.class,
                    player.getBoundingBox().inflate(3.0),
                    e -> e != player && e.isAlive()
                            && (e instanceof Player || e instanceof Villager))) {
                // Villagers only roll when they are at exactly 0; once infected they progress in
                // their own tick. Players go through expose, so its guards apply to them.
                if (near instanceof Villager) {
                    // a healthy villager catches it with a 1-in-15 chance per second
                    if (get(near) == 0f && player.getRandom().nextInt(15) == 0) {
                        set(near, 1f);
                    }
                } else {
                    expose(near, 0.15f);
                }
            }
        }

        // Uses the level read before the spread loop. Float.MAX_VALUE damage exceeds any health.
        // If the player dies, onDeath sees the level still at MAX and leaves a diver.
        if (level >= MAX) {
            player.hurt(new DamageSource(player.level().registryAccess()
                    .registryOrThrow(Registries.DAMAGE_TYPE)
                    .getHolderOrThrow(DAMAGE)), Float.MAX_VALUE);
        }

        // Send the level to its owner and to everyone tracking the player.
        PacketDistributor.sendToPlayer(player,
                new Sync(get(player), player.getData(DECON) > 0));
        // Watchers get the level every second even when it is unchanged. A 0 clears their entry.
        PacketDistributor.sendToPlayersTrackingEntity(player,
                new Visible(player.getId(), get(player)));
    }

    // -------------------------------------------------------------------------
    // infection command
    // -------------------------------------------------------------------------

    /** infection [get|set|stage|clear] [players]. */
    public static LiteralArgumentBuilder<CommandSourceStack> commandNode() {
        final var players = EntityArgument.players();
        // Each subcommand without a players argument targets the executor. getPlayerOrException
        // fails when the source is not a player.
        return Commands.literal("infection")
        .then(Commands.literal("get")
        .executes(ctx -> report(ctx.getSource(), List.of(ctx.getSource().getPlayerOrException())))
        .then(Commands.argument("players", players)
        .executes(ctx -> report(ctx.getSource(), EntityArgument.getPlayers(ctx, "players")))))
        .then(Commands.literal("set")
        .then(Commands.argument("level", FloatArgumentType.floatArg(0f, MAX))
        .executes(ctx -> apply(ctx.getSource(),
                List.of(ctx.getSource().getPlayerOrException()),
                FloatArgumentType.getFloat(ctx, "level")))
        .then(Commands.argument("players", players)
        .executes(ctx -> apply(ctx.getSource(),
                EntityArgument.getPlayers(ctx, "players"),
                FloatArgumentType.getFloat(ctx, "level"))))))
        .then(Commands.literal("stage")
        .then(Commands.argument("stage", IntegerArgumentType.integer(1, 4))
        .executes(ctx -> apply(ctx.getSource(),
                List.of(ctx.getSource().getPlayerOrException()),
                stageStart(IntegerArgumentType.getInteger(ctx, "stage"))))
        .then(Commands.argument("players", players)
        .executes(ctx -> apply(ctx.getSource(),
                EntityArgument.getPlayers(ctx, "players"),
                stageStart(IntegerArgumentType.getInteger(ctx, "stage")))))))
        .then(Commands.literal("clear")
        .executes(ctx -> apply(ctx.getSource(),
                List.of(ctx.getSource().getPlayerOrException()), 0f))
        .then(Commands.argument("players", players)
        .executes(ctx -> apply(ctx.getSource(),
                EntityArgument.getPlayers(ctx, "players"), 0f))));
    }

    /** The level each stage starts at (1 for the first, so it is not 0). */
    private static float stageStart(int stage) {
        // Values match the thresholds in stage(), so stage(stageStart(n)) equals n for 1 to 4.
        return switch (stage) {
            case 1 -> 1f;           // visibly NOT 0 - crossed the line
            case 2 -> EARLY;
            case 3 -> ADVANCED;
            default -> TERMINAL;
        };
    }

    private static int apply(CommandSourceStack source,
                             Collection<ServerPlayer> targets, float level) {
        for (ServerPlayer player : targets) {
            set(player, level);
            // Clearing also ends any decontamination hold, so exposure resumes at once.
            if (level <= 0f) player.setData(DECON, 0);
            // send the new level right away instead of waiting for the next drift tick
            PacketDistributor.sendToPlayer(player,
                    new Sync(get(player), player.getData(DECON) > 0));
            PacketDistributor.sendToPlayersTrackingEntity(player,
                    new Visible(player.getId(), get(player)));
            // The message uses the requested level. Command arguments are already bounded to
            // 0..MAX, so it matches what set stored. A level of 0 shows stage 0.
            source.sendSuccess(() -> Component.translatable(
                    "commands.lormezo.infection.set",
                    player.getDisplayName(), Math.round(level),
                    Component.translatable("infection.lormezo.stage"
                            + (level <= 0f ? 0 : stage(level)))), true);
        }
        // The command result is the number of players affected.
        return targets.size();
    }

    private static int report(CommandSourceStack source,
                              Collection<ServerPlayer> targets) {
        for (ServerPlayer player : targets) {
            float level = get(player);
            source.sendSuccess(() -> Component.translatable(
                    "commands.lormezo.infection.get",
                    player.getDisplayName(), Math.round(level),
                    Component.translatable("infection.lormezo.stage"
                            + (level <= 0f ? 0 : stage(level)))), false);
        }
        return targets.size();
    }

    /**
     * An entity dying at full infection leaves an infected diver in its place; a
     * player's diver is named after them.
     */
    private static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Only server-side deaths at full infection leave a diver; that includes villagers and
        // players.
        if (!(dead.level() instanceof ServerLevel level) || get(dead) < MAX) return;
        InfectedDiver diver = ModEntities.INFECTED_DIVER.get().create(level);
        // create can return null, and then no diver spawns.
        if (diver == null) return;
        diver.moveTo(dead.getX(), dead.getY(), dead.getZ(), dead.getYRot(), 0f);
        // finalizeSpawn runs before the custom name is set, so the player's name is applied last.
        diver.finalizeSpawn(level, level.getCurrentDifficultyAt(dead.blockPosition()),
                MobSpawnType.CONVERSION, null);
        if (dead instanceof Player p) {
            diver.setCustomName(Component.translatable(
                    "entity.lormezo.infected_diver.named", p.getName()));
        }
        level.addFreshEntity(diver);
    }

    /** Watcher-visible level for one tracked player. */
    public record Visible(int entity, float level) implements CustomPacketPayload {
        public static final Type<Visible> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("lormezo", "infection_visible"));

        /**
         * The entity id is sent as a var-int and the level as a raw float.
         */
        public static final StreamCodec<ByteBuf, Visible> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Visible::entity,
                ByteBufCodecs.FLOAT, Visible::level,
                Visible::new);

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Server → owner's client: level and decontamination state for the HUD. */
    public record Sync(float level, boolean decon) implements CustomPacketPayload {
        public static final Type<Sync> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("lormezo", "infection_sync"));

        public static final StreamCodec<ByteBuf, Sync> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.FLOAT, Sync::level,
                ByteBufCodecs.BOOL, Sync::decon,
                Sync::new);

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
