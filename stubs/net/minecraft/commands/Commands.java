// Stand-in for Minecraft's Commands: the server's dispatcher, with the game's /give, /tp and /fill for
// the player itself (/give <item> [count], /tp <x> <y> <z> [<yaw> <pitch>], /gamemode <mode>,
// /fill <x1> <y1> <z1> <x2> <y2> <z2> <block>, ~ for relative) and what RegisterCommandsEvent adds, running a typed command with its
// failure reported to the source.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // No permission level is required, and /give, /tp and /gamemode act only on the running
        // player, unlike Minecraft, whose versions need operator permission and take target
        // players.
        dispatcher.register(literal("give").then(argument("item", StringArgumentType.word()).executes(ctx -> give(ctx, 1))
                .then(argument("count", IntegerArgumentType.integer(1, 6400))
                        .executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count"))))));
        dispatcher.register(literal("tp").then(argument("x", StringArgumentType.word()).then(argument("y", StringArgumentType.word())
                .then(argument("z", StringArgumentType.word()).executes(ctx -> teleport(ctx, false))
                        .then(argument("yaw", StringArgumentType.word()).then(argument("pitch", StringArgumentType.word())
                                .executes(ctx -> teleport(ctx, true))))))));
        RequiredArgumentBuilder<CommandSourceStack, String> fill = argument("block", StringArgumentType.word()).executes(Commands::fill);
        for (String c : new String[]{"z2", "y2", "x2", "z1", "y1", "x1"}) fill = argument(c, StringArgumentType.word()).then(fill);
        dispatcher.register(literal("fill").then(fill));
        dispatcher.register(literal("gamemode").then(argument("mode", StringArgumentType.word()).executes(Commands::gameMode)));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private static int fill(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "block");
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(name));
        if (block == null) throw CommandSyntaxException.simple("Unknown block '" + name + "'");
        BlockPos a = BlockPos.containing(coordinate(ctx, "x1", p.getX()), coordinate(ctx, "y1", p.getY()), coordinate(ctx, "z1", p.getZ()));
        BlockPos b = BlockPos.containing(coordinate(ctx, "x2", p.getX()), coordinate(ctx, "y2", p.getY()), coordinate(ctx, "z2", p.getZ()));
        int n = 0;
        // No volume limit is checked, so any box is filled, unlike Minecraft, which refuses a fill
        // larger than its block modification limit.
        for (BlockPos pos : BlockPos.betweenClosed(a, b)) if (p.level().setBlock(pos, block.defaultBlockState(), 3)) n++;
        int count = n;
        ctx.getSource().sendSuccess(() -> Component.literal("Successfully filled " + count + " block(s)"), true);
        return n;
    }

    private static int gameMode(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "mode");
        GameType mode = java.util.Arrays.stream(GameType.values()).filter(t -> t.name().equalsIgnoreCase(name)).findFirst()
                .orElseThrow(() -> CommandSyntaxException.simple("Unknown game mode '" + name + "'"));
        p.setGameMode(mode);
        ctx.getSource().sendSuccess(() -> Component.literal("Set own game mode to " + name.substring(0, 1).toUpperCase()
                + name.substring(1).toLowerCase() + " Mode"), true);
        return 1;
    }

    private static int teleport(CommandContext<CommandSourceStack> ctx, boolean turn) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        double x = coordinate(ctx, "x", p.getX()), y = coordinate(ctx, "y", p.getY()), z = coordinate(ctx, "z", p.getZ());
        float yaw = turn ? (float) coordinate(ctx, "yaw", p.getYRot()) : p.getYRot();
        float pitch = turn ? (float) coordinate(ctx, "pitch", p.getXRot()) : p.getXRot();
        p.teleportTo(p.serverLevel(), x, y, z, yaw, pitch);
        ctx.getSource().sendSuccess(() -> Component.literal(String.format("Teleported %s to %.2f, %.2f, %.2f",
                p.getScoreboardName(), x, y, z)), true);
        return 1;
    }

    private static double coordinate(CommandContext<CommandSourceStack> ctx, String name, double here) throws CommandSyntaxException {
        String s = StringArgumentType.getString(ctx, name);
        try {
            // Only the ~ relative form is read, so "~2" with here 10.5 gives 12.5 and a bare "~"
            // gives 10.5; the ^ local form Minecraft accepts fails here as an invalid number.
            return s.startsWith("~") ? here + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0) : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw CommandSyntaxException.simple("Invalid number '" + s + "'");
        }
    }

    private static int give(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "item");
        Item item = Items.AIR == null ? null : BuiltInRegistries.ITEM.get(ResourceLocation.parse(name));
        if (item == null || item == Items.AIR) throw CommandSyntaxException.simple("Unknown item '" + name + "'");
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ItemStack stack = new ItemStack(item, count);
        Component given = stack.getHoverName();
        if (!player.getInventory().add(stack)) player.drop(stack, false);
        ctx.getSource().sendSuccess(() -> Component.literal("Gave " + count + " [").append(given).append("] to " + player.getScoreboardName()), true);
        return 1;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs the command (with or without its slash); a syntax error goes back to the source. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(e.getRawMessage() instanceof Component c ? c : Component.literal(e.getMessage()));
            return 0;
        }
    }
}
