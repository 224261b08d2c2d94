/*
 * Builds an operator-only command tree under /lormezo and attaches it to NeoForge's event bus. The
 * tree can edit a submarine's oxygen, hull and upgrade bits, mark contracts or quests complete or
 * reset for players, reveal or clear sea charts, and sink a wreck. The sub commands find their
 * target through sub(). The contract and quest commands share listNode, idArg and applyList and
 * differ only in the ListAction they pass, which writes an edited copy of the player's quest data
 * back. Each id or upgrade argument also accepts the word "all", which withAll adds to the
 * suggestions.
 */
package com.lormezo.lormezo;

import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.dimension.SeaChart;
import com.lormezo.lormezo.dimension.WreckRegistry;
import com.lormezo.lormezo.entity.Submarine;
import com.lormezo.lormezo.infection.Infection;
import com.lormezo.lormezo.item.SubmarineUpgrades;
import com.lormezo.lormezo.quest.Contracts;
import com.lormezo.lormezo.quest.Quests;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Admin commands: {@code /lormezo ...}. The infection subtree comes from Infection;
 * contracts and quests are addressed by their string id.
 *
 * <p>Sub targeting: use the sub you are driving, or — when your hands are free — the
 * nearest submarine within 16 blocks.
 */
public final class LormeZoCommands {
    /**
     * Thrown by sub() when the player is not riding a submarine and none lies within the search
     * box.
     */
    private static final SimpleCommandExceptionType NO_SUB =
            new SimpleCommandExceptionType(Component.translatable("commands.lormezo.no_sub"));
    /**
     * Thrown when an upgrade name or a contract or quest id matches no known entry and is not
     * "all".
     */
    private static final SimpleCommandExceptionType UNKNOWN =
            new SimpleCommandExceptionType(Component.translatable("commands.lormezo.unknown"));
    /**
     * Thrown by chart reveal and wreck spawn when the player's level fails
     * ModDimensions.isBloodOcean.
     */
    private static final SimpleCommandExceptionType NOT_OCEAN =
            new SimpleCommandExceptionType(Component.translatable("commands.lormezo.not_ocean"));

    /**
     * UPGRADES and UPGRADE_BITS are parallel arrays, so name i pairs with bit i and both must keep
     * the same length. This order also sets the order of names in upgradeNames output and in
     * suggestions.
     */
    private static final String[] UPGRADES = {"plating", "capacitor", "amplifier", "claw", "turbine"};
    private static final int[] UPGRADE_BITS = {SubmarineUpgrades.HULL_PLATING, SubmarineUpgrades.FLASH_CAPACITOR,
            SubmarineUpgrades.SONAR_AMPLIFIER, SubmarineUpgrades.SALVAGE_CLAW, SubmarineUpgrades.TURBINE};

    private LormeZoCommands() {}

    /**
     * Must run during mod setup so that onRegister is listening when the server fires
     * RegisterCommandsEvent.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(LormeZoCommands::onRegister);
    }

    /**
     * The permission check on the root literal covers every subcommand, including the infection
     * node.
     */
    private static void onRegister(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("lormezo")
                .requires(src -> src.hasPermission(2))
                .then(Infection.commandNode())
                .then(subNode())
                .then(listNode("contract", contractIds(), LormeZoCommands::contract))
                .then(listNode("quest", questIds(), LormeZoCommands::quest))
                .then(chartNode())
                .then(Commands.literal("wreck").then(Commands.literal("spawn").executes(LormeZoCommands::spawnWreck))));
    }

    // --- /lormezo sub ---

    private static LiteralArgumentBuilder<CommandSourceStack> subNode() {
        return Commands.literal("sub")
                .then(Commands.literal("info").executes(ctx -> {
                    Submarine sub = sub(ctx);
                    // The hull fraction is scaled to a whole percent, so 0.456 shows as 46, and
                    // oxygen is rounded to the nearest whole number.
                    ctx.getSource().sendSuccess(() -> Component.translatable("commands.lormezo.sub.info",
                            Math.round(sub.getHullFraction() * 100), Math.round(sub.getOxygen()),
                            Submarine.depthOf(sub), sub.crushDepth(), upgradeNames(sub.getUpgrades())), false);
                    return 1;
                }))
                .then(Commands.literal("oxygen")
                        .then(Commands.argument("percent", FloatArgumentType.floatArg(0, 100)).executes(ctx -> {
                            // floatArg(0, 100) makes the parser reject values outside 0 to 100
                            // before this runs, so commandSetOxygen only sees that range.
                            float v = FloatArgumentType.getFloat(ctx, "percent");
                            sub(ctx).commandSetOxygen(v);
                            ctx.getSource().sendSuccess(() -> Component.translatable("commands.lormezo.sub.oxygen",
                                    Math.round(v)), true);
                            return 1;
                        })))
                .then(Commands.literal("hull")
                        .then(Commands.argument("percent", FloatArgumentType.floatArg(0, 100)).executes(ctx -> {
                            // The same 0 to 100 bound applies here, and the value is taken as a
                            // percentage, not as a fraction.
                            float v = FloatArgumentType.getFloat(ctx, "percent");
                            sub(ctx).commandSetHullPercent(v);
                            ctx.getSource().sendSuccess(() -> Component.translatable("commands.lormezo.sub.hull",
                                    Math.round(v)), true);
                            return 1;
                        })))
                .then(Commands.literal("repair").executes(ctx -> {
                    Submarine sub = sub(ctx);
                    // Repair is the hull and oxygen setters both called with 100 on the same
                    // resolved submarine.
                    sub.commandSetHullPercent(100);
                    sub.commandSetOxygen(100);
                    ctx.getSource().sendSuccess(() -> Component.translatable("commands.lormezo.sub.repair"), true);
                    return 1;
                }))
                .then(Commands.literal("upgrade")
                        .then(Commands.literal("add").then(upgradeArg(true)))
                        .then(Commands.literal("remove").then(upgradeArg(false))));
    }

    /**
     * The add flag is fixed when the tree is built, so the add and remove branches each get their
     * own argument node.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> upgradeArg(boolean add) {
        return Commands.argument("upgrade", StringArgumentType.word())
                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(withAll(UPGRADES), b))
                .executes(ctx -> {
                    String name = StringArgumentType.getString(ctx, "upgrade");
                    // "all" matches every index, so bits becomes the OR of all five flags, while a
                    // single name such as "claw" sets only SALVAGE_CLAW.
                    int bits = 0;
                    for (int i = 0; i < UPGRADES.length; i++) {
                        if (name.equals("all") || name.equals(UPGRADES[i])) bits |= UPGRADE_BITS[i];
                    }
                    // Zero bits means the name matched nothing. The check comes before sub(), so
                    // an unknown name fails even when no submarine is near.
                    if (bits == 0) throw UNKNOWN.create();
                    Submarine sub = sub(ctx);
                    // Add ORs the flags in, and remove clears them with AND NOT. For example,
                    // plating|claw with "claw" removed leaves only plating.
                    sub.commandSetUpgrades(add ? sub.getUpgrades() | bits : sub.getUpgrades() & ~bits);
                    // The message reads getUpgrades again after the setter, so it shows the
                    // resulting set.
                    ctx.getSource().sendSuccess(() -> Component.translatable("commands.lormezo.sub.upgrades",
                            upgradeNames(sub.getUpgrades())), true);
                    return 1;
                });
    }

    /**
     * Joins the names of the set flags in array order and puts ", " only before the second and
     * later names. Capacitor plus turbine gives "capacitor, turbine". Bits outside UPGRADE_BITS
     * are ignored, and "none" is returned when no listed bit is set.
     */
    private static String upgradeNames(int bits) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < UPGRADES.length; i++) {
            if ((bits & UPGRADE_BITS[i]) != 0) s.append(s.isEmpty() ? "" : ", ").append(UPGRADES[i]);
        }
        return s.isEmpty() ? "none" : s.toString();
    }

    private static Submarine sub(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Needs a player as the source, so the console or command blocks get the standard
        // player-required error.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // A submarine being ridden always wins, even if another submarine is closer.
        if (player.getVehicle() instanceof Submarine sub) return sub;
        // On foot: the nearest sub within 16 blocks.
        return player.level().getEntitiesOfClass(Submarine.class, player.getBoundingBox().inflate(16)).stream()
                .min(Comparator.comparingDouble(s -> s.distanceToSqr(player)))
                .orElseThrow(NO_SUB::create);
    }

    // --- /lormezo contract|quest ---

    private interface ListAction {
        /**
         * Called once per targeted player for each matching id. A true complete marks that id
         * done, and false clears its stored progress.
         */
        void apply(ServerPlayer player, String id, boolean complete);
    }

    /**
     * Gives one literal with complete and reset branches, both sharing the same id list and
     * action.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> listNode(String name, String[] ids, ListAction action) {
        return Commands.literal(name)
                .then(Commands.literal("complete").then(idArg(ids, action, true)))
                .then(Commands.literal("reset").then(idArg(ids, action, false)));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> idArg(
            String[] ids, ListAction action, boolean complete) {
        // Without a players argument only the executing player is affected, and with it the
        // selector's players are.
        return Commands.argument("id", StringArgumentType.word())
                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(withAll(ids), b))
                .executes(ctx -> applyList(ctx, ids, action, complete,
                        List.of(ctx.getSource().getPlayerOrException())))
                .then(Commands.argument("players", EntityArgument.players())
                        .executes(ctx -> applyList(ctx, ids, action, complete,
                                EntityArgument.getPlayers(ctx, "players"))));
    }

    private static int applyList(CommandContext<CommandSourceStack> ctx, String[] ids,
                                 ListAction action, boolean complete, Collection<ServerPlayer> players)
            throws CommandSyntaxException {
        // The id is checked before any player is touched, so an unknown id changes nothing.
        String id = StringArgumentType.getString(ctx, "id");
        if (!id.equals("all") && !Arrays.asList(ids).contains(id)) throw UNKNOWN.create();
        // For "all", the action runs for every id in array order, and Quests.sync runs once per
        // player after all of that player's ids.
        for (ServerPlayer player : players) {
            for (String one : ids) {
                if (id.equals("all") || id.equals(one)) action.apply(player, one, complete);
            }
            Quests.sync(player);
        }
        ctx.getSource().sendSuccess(() -> Component.translatable(complete
                ? "commands.lormezo.completed" : "commands.lormezo.reset", id, players.size()), true);
        // The result is the number of targeted players, so a selector matching three players
        // returns 3.
        return players.size();
    }

    /**
     * Evaluated once when the tree is built, so suggestions and validation use the enum values at
     * that time.
     */
    private static String[] contractIds() {
        return Arrays.stream(Contracts.Contract.values()).map(c -> c.id).toArray(String[]::new);
    }

    private static String[] questIds() {
        return Arrays.stream(Quests.Quest.values()).map(q -> q.id).toArray(String[]::new);
    }

    private static void contract(ServerPlayer player, String id, boolean complete) {
        // orElseThrow cannot fail from applyList, because applyList only passes ids taken from
        // contractIds().
        Contracts.Contract c = Arrays.stream(Contracts.Contract.values())
                .filter(x -> x.id.equals(id)).findFirst().orElseThrow();
        // Edits a copy of the player's data and stores it back with setData as a whole tag.
        CompoundTag data = player.getData(Quests.DATA).copy();
        if (complete) {
            // The player's current block position is written under the contract key only if that
            // key is absent, so an existing stored position is kept. The "_done" flag is then set.
            if (!data.contains(c.key())) data.put(c.key(), NbtUtils.writeBlockPos(player.blockPosition()));
            data.putBoolean(c.key() + "_done", true);
        } else {
            // Reset removes the key, "_done" and "_count" entries for this contract.
            data.remove(c.key());
            data.remove(c.key() + "_done");
            data.remove(c.key() + "_count");
        }
        player.setData(Quests.DATA, data);
    }

    private static void quest(ServerPlayer player, String id, boolean complete) {
        // Like contract(), the lookup always finds the id because the ids come from questIds().
        Quests.Quest q = Arrays.stream(Quests.Quest.values()).filter(x -> x.id.equals(id)).findFirst().orElseThrow();
        CompoundTag data = player.getData(Quests.DATA).copy();
        if (complete) {
            // Completing writes the quest's goal as its progress value. Resetting removes both the
            // progress and the "_claimed" marker.
            data.putInt(q.id, q.goal);
        } else {
            data.remove(q.id);
            data.remove(q.id + "_claimed");
        }
        player.setData(Quests.DATA, data);
    }

    // --- /lormezo chart / wreck ---

    private static LiteralArgumentBuilder<CommandSourceStack> chartNode() {
        return Commands.literal("chart")
                .then(Commands.literal("reveal").then(Commands.argument("radius", IntegerArgumentType.integer(1, 32))
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            if (!ModDimensions.isBloodOcean(player.level())) throw NOT_OCEAN.create();
                            // The count returned by SeaChart.reveal is both reported in the
                            // message and used as the command result.
                            int added = SeaChart.reveal(player, IntegerArgumentType.getInteger(ctx, "radius"));
                            ctx.getSource().sendSuccess(() -> Component.translatable(
                                    "commands.lormezo.chart.reveal", added), true);
                            return added;
                        })))
                .then(Commands.literal("clear")
                        .executes(ctx -> clearCharts(ctx, List.of(ctx.getSource().getPlayerOrException())))
                        .then(Commands.argument("players", EntityArgument.players())
                                .executes(ctx -> clearCharts(ctx, EntityArgument.getPlayers(ctx, "players")))));
    }

    private static int clearCharts(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> players) {
        // Clears each targeted player's chart and returns the player count.
        for (ServerPlayer player : players) SeaChart.clear(player);
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "commands.lormezo.chart.clear", players.size()), true);
        return players.size();
    }

    private static int spawnWreck(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        if (!ModDimensions.isBloodOcean(player.level())) throw NOT_OCEAN.create();
        // A null position from sinkWreck means no wreck was placed. The command then reports
        // failure, returns 0 and leaves the registry unchanged.
        BlockPos at = Contracts.sinkWreck((ServerLevel) player.level(), player);
        if (at == null) {
            ctx.getSource().sendFailure(Component.translatable("commands.lormezo.wreck.failed"));
            return 0;
        }
        // Record the placed wreck in the level's WreckRegistry.
        WreckRegistry.get((ServerLevel) player.level()).add(at);
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "commands.lormezo.wreck.spawned", at.getX(), at.getY(), at.getZ()), true);
        return 1;
    }

    /**
     * Copies the ids into an array one slot longer and puts "all" last, leaving the input
     * untouched. Five upgrade names become six entries ending in "all".
     */
    private static String[] withAll(String[] ids) {
        String[] out = Arrays.copyOf(ids, ids.length + 1);
        out[ids.length] = "all";
        return out;
    }
}
