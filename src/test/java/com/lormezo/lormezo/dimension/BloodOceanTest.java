/*
 * Exercises the blood ocean dimension: lighting bone-frame portals and travelling through them
 * both ways, the slowed swimming in its fluid, wreck generation and WreckRegistry persistence
 * across saves and restarts, and sea charting through piloting, commands and client sync. The
 * helpers build portal frames, measure a fixed stretch of swimming and look for translated chat
 * lines in the game's output.
 */
package com.lormezo.lormezo.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormezo.example.Main;
import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.entity.Rocket;
import com.lormezo.lormezo.entity.Submarine;
import com.lormezo.lormezo.station.StationTest;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BloodOceanTest {
    @TempDir
    static Path dir;

    static boolean said(Main.Game game, String key, Object... args) {
        // Matches the translated line with its arguments filled in, as the game writes chat to its
        // output.
        return game.output.contains("[chat] " + Component.translatable(key, args).getString());
    }

    /** A bone frame facing the player, its inner opening the given size, its floor at y. */
    static void frame(Level level, int x0, int y, int z, int width, int height) {
        // Fills a rectangle one block wider than the opening on each side and one row taller above
        // and below. Only the inner opening is air. For example, frame(level, -1, 63, 3, 2, 3)
        // covers x -2..1 and y 63..67, leaving air at x -1..0, y 64..66.
        for (int x = x0 - 1; x <= x0 + width; x++)
            for (int dy = 0; dy <= height + 1; dy++)
                level.setBlock(new BlockPos(x, y + dy, z), x < x0 || x >= x0 + width || dy == 0 || dy == height + 1
                        ? Blocks.BONE_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState(), 3);
    }

    static ServerLevel ocean(Main.Game game) {
        return game.server.getLevel(ModDimensions.BLOOD_OCEAN);
    }

    @Test
    void flintAndSteelLightsABoneFrameAndThePortalCarriesBothWays() {
        Main.Game game = StationTest.onDeck(dir, 12);
        Level level = game.player().level();
        // The opening is at x -1..0 and y 64..66, the exact box the assertions below check for
        // portal blocks.
        frame(level, -1, 63, 3, 2, 3);
        StationTest.use(game, new ItemStack(Items.FLINT_AND_STEEL));
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-1, 64, 3), new BlockPos(0, 66, 3))) {
            assertTrue(level.getBlockState(p).is(LormeZo.BLOOD_PORTAL.get()), p.toString());
            assertEquals(Direction.Axis.X, level.getBlockState(p).getValue(BloodPortalBlock.AXIS));
        }
        // Lighting spends one point of the flint and steel's durability.
        assertEquals(1, game.player().getMainHandItem().getDamageValue());

        // Stepping into the portal at x 0 arrives at Rocket.STATION_BERTH in the blood ocean after
        // two ticks.
        game.command("/tp 0 64 3.5");
        game.tick(2);
        assertEquals(ocean(game), game.player().level());
        assertEquals(Rocket.STATION_BERTH, game.player().position());
        assertEquals(ModDimensions.BLOOD_OCEAN, game.minecraft.level.dimension());

        // A second frame in the ocean, with its opening at x 3..4 and y 152..154. tryLight is
        // given a position inside that opening.
        frame(ocean(game), 3, 151, -22, 2, 3);
        assertTrue(BloodPortalShape.tryLight(ocean(game), new BlockPos(3, 152, -22)));
        game.tick(10); // the portal cooldown
        game.command("/tp 4 152 -21.5");
        game.tick(2);
        assertEquals(game.server.overworld(), game.player().level());
        // The return trip lands at 0.5, 63, 0.5, not at the first portal.
        assertEquals(new Vec3(0.5, 63, 0.5), game.player().position());

        // x -2 is part of the left pillar. Removing it must clear the whole portal, down to its
        // far corner at 0, 66.
        level.setBlock(new BlockPos(-2, 65, 3), Blocks.AIR.defaultBlockState(), 3);
        assertTrue(level.getBlockState(new BlockPos(0, 66, 3)).isAir(), "goes out with its frame");
    }

    @Test
    void aFrameTooNarrowStaysDark() {
        Main.Game game = StationTest.onDeck(dir, 12);
        // An opening one block wide is too narrow, so nothing is lit.
        frame(game.player().level(), 0, 63, 3, 1, 3);
        StationTest.use(game, new ItemStack(Items.FLINT_AND_STEEL));
        assertTrue(game.player().level().getBlockState(new BlockPos(0, 64, 3)).isAir());
    }

    /** How far the player swims, ahead and up, in 40 ticks of the forward and jump keys, from under the surface. */
    static Vec3 swim(Main.Game game, ServerLevel level, double y) {
        // Returns the displacement from the start after one settling tick and 40 ticks of forward
        // with jump held.
        game.player().teleportTo(level, 300.5, y, 300.5, 0, 0);
        game.tick(1);
        game.hold("jump", true);
        game.key("forward", 40);
        game.hold("jump", false);
        return game.player().position().subtract(300.5, y, 300.5);
    }

    @Test
    void thickBloodSlowsSwimming() {
        Main.Game game = Main.boot(dir);
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("lormezo", "thick_blood");
        // Swims under the surface in both places: overworld water at y 45 and blood at y 100.
        Vec3 water = swim(game, game.server.overworld(), 45);
        Vec3 blood = swim(game, ocean(game), 100);
        assertTrue(game.player().getAttribute(NeoForgeMod.SWIM_SPEED).hasModifier(id));
        // Blood must cut both horizontal and upward travel by at least 20% compared with water,
        // and water must cover more than 2 blocks.
        assertTrue(water.horizontalDistance() > 2 && blood.horizontalDistance() < water.horizontalDistance() * 0.8,
                "blood " + blood + ", water " + water);
        assertTrue(water.y > 2 && blood.y < water.y * 0.8, "rising: blood " + blood.y + ", water " + water.y);
        // At y 140 the player is out of the fluid, and the swim-speed modifier is removed.
        game.command("/tp 300.5 140 300.5");
        game.tick(1);
        assertFalse(game.player().getAttribute(NeoForgeMod.SWIM_SPEED).hasModifier(id));
    }

    @Test
    void newChunksGetSunkenSubmarinesAwayFromTheOriginAndTheRegistryKeepsThem() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = ocean(game);
        int chests = 0;
        // Chunks 0..14 cover blocks 0..239 near the origin. Chunks 100..119 cover blocks
        // 1600..1919.
        for (int cx = 0; cx < 15; cx++)
            for (int cz = 0; cz < 15; cz++) ocean.getChunk(cx, cz);
        for (int cx = 100; cx < 120; cx++)
            for (int cz = 100; cz < 120; cz++) ocean.getChunk(cx, cz);
        game.tick(1);
        WreckRegistry wrecks = WreckRegistry.get(ocean);
        BlockPos far = wrecks.nearest(new Vec3(1760, 60, 1760), 0, null);
        assertNotNull(far);
        assertTrue(far.getX() >= 1600 && far.getZ() >= 1600);
        BlockPos central = wrecks.nearest(new Vec3(0, 60, 0), 0, null);
        // A nearest wreck at least 240 blocks out on an axis means none were generated in the
        // loaded origin chunks.
        assertTrue(Math.max(Math.abs(central.getX()), Math.abs(central.getZ())) >= 240, "none near the origin");
        // Scans a 17 by 11 by 17 box around the wreck for waterlogged chests, and each one must
        // use the sunken-submarine loot table.
        for (BlockPos p : BlockPos.betweenClosed(far.offset(-8, -4, -8), far.offset(8, 6, 8))) {
            if (ocean.getBlockState(p).is(Blocks.CHEST) && ocean.getBlockState(p).getValue(BlockStateProperties.WATERLOGGED)) {
                chests++;
                assertEquals(ResourceLocation.fromNamespaceAndPath("lormezo", "chests/sunken_submarine"),
                        ((ChestBlockEntity) ocean.getBlockEntity(p)).getLootTable().location());
            }
        }
        assertEquals(1, chests);
        int bones = 0;
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(1600, 28, 1600), new BlockPos(1919, 40, 1919)))
            if (ocean.getBlockState(p).is(Blocks.BONE_BLOCK)) bones++;
        assertTrue(bones > 0, "bone remains on the sea floor");

        // A save followed by a reload must give back the same nearest wreck.
        ocean.getDataStorage().save();
        ocean.getDataStorage().reload();
        assertEquals(far, WreckRegistry.get(ocean).nearest(new Vec3(1760, 60, 1760), 0, null));

        // wrecks sunk just before the world closes stay with it, not with the next world
        for (int cx = 200; cx < 215; cx++)
            for (int cz = 200; cz < 215; cz++) ocean.getChunk(cx, cz);
        // Chunks 200..214 reach blocks 3200..3439. Their wreck must be on disk after the stop,
        // even though it was generated just before it.
        game.server.stopServer();
        ocean.getDataStorage().reload();
        assertTrue(WreckRegistry.get(ocean).nearest(new Vec3(3300, 60, 3300), 0, null).getX() >= 3200);
        // A fresh boot into the same directory must not see that wreck.
        Main.Game next = Main.boot(dir);
        next.tick(1);
        assertNull(WreckRegistry.get(ocean(next)).nearest(new Vec3(3300, 60, 3300), 0, null));
    }

    @Test
    void pilotingChartsTheSeaAndTheChartReachesTheClient() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = ocean(game);
        game.player().teleportTo(ocean, 300.5, 101, 300.5, 0, 0);
        Submarine sub = new Submarine(ocean, 300.5, 100, 300.5);
        ocean.addFreshEntity(sub);
        game.player().startRiding(sub);
        // 41 ticks of piloting chart the sub's own chunk (300 >> 4 = 18) but not chunk 0, 0.
        game.tick(41);
        assertTrue(SeaChart.isCharted(game.player(), 300 >> 4, 300 >> 4));
        assertFalse(SeaChart.isCharted(game.player(), 0, 0));
        // The client asks for the chart, and two ticks let the reply fill clientChunks and
        // clientDepths.
        PacketDistributor.sendToServer(new SeaChart.Request());
        game.tick(2);
        assertEquals(SeaChart.count(game.player()), SeaChart.clientChunks.length);
        assertEquals(125 - 31, SeaChart.clientDepths[0]);
    }

    @Test
    void chartAndWreckCommands() {
        Main.Game game = Main.boot(dir);
        // Outside the ocean the command returns 0 and replies with the not_ocean message.
        assertEquals(0, game.command("/lormezo chart reveal 2"));
        assertTrue(game.output.contains("[chat] " + Component.translatable("commands.lormezo.not_ocean").getString()));
        game.player().teleportTo(ocean(game), 300.5, 100, 300.5, 0, 0);
        game.tick(1);
        game.command("/lormezo chart reveal 2");
        // 13 is the number of chunk offsets with dx²+dz² ≤ 4.
        assertTrue(said(game, "commands.lormezo.chart.reveal", 13), game.output.toString());
        game.command("/lormezo chart clear");
        assertEquals(0, SeaChart.count(game.player()));
        game.command("/lormezo wreck spawn");
        // Keeps only digits, spaces and minus signs from the last output line and splits it. This
        // relies on the message's only numbers being the x, y and z of the wreck.
        String[] at = game.output.get(game.output.size() - 1).replaceAll("[^0-9 -]", "").trim().split(" +");
        BlockPos wreck = new BlockPos(Integer.parseInt(at[0]), Integer.parseInt(at[1]), Integer.parseInt(at[2]));
        assertTrue(said(game, "commands.lormezo.wreck.spawned", wreck.getX(), wreck.getY(), wreck.getZ()), game.output.toString());
        // Asking from the wreck's centre must return the spawned wreck, which shows it was added
        // to the registry.
        assertEquals(wreck, WreckRegistry.get(ocean(game)).nearest(Vec3.atCenterOf(wreck), 0, null));
    }
}
