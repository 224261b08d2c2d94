/*
 * Tests the station blocks and the station builder on a booted game. onDeck lays a 25 by 25 mud
 * floor at y 62 around the origin and stands the player on it at a chosen pitch. use puts a stack
 * in hotbar slot 0 and presses use for one tick, and InfectionTest relies on both helpers. The
 * tests check the 5 by 5 launch pad, the launch console's fuel, the flicker lamp and the research
 * terminal. They also check Station.ensureBuilt, which builds the ocean station once and patches
 * data saved at an older version.
 */
package com.lormezo.lormezo.station;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormezo.example.Main;
import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.client.ResearchTerminalScreen;
import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.infection.InfectionContent;
import com.lormezo.lormezo.item.ModGear;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class StationTest {
    @TempDir
    static Path dir;

    /** A mud deck at sea level around the player, who looks ahead and down at it. */
    public static Main.Game onDeck(Path dir, float pitch) {
        Main.Game game = Main.boot(dir);
        ServerLevel level = game.player().serverLevel();
        // Corners -12 and 12 inclusive give 25 by 25 blocks. The player stands on top at y 63
        // facing positive z with yaw 0, and the pitch decides which block ahead the crosshair
        // meets.
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-12, 62, -12), new BlockPos(12, 62, 12)))
            level.setBlock(p, Blocks.MUD.defaultBlockState(), 3);
        game.player().teleportTo(level, 0.5, 63, 0.5, 0, pitch);
        // One tick lets the teleport take effect before the caller acts.
        game.tick(1);
        return game;
    }

    public static void use(Main.Game game, ItemStack stack) {
        // Slot 0 is the hotbar slot held by default, so the stack lands in the main hand.
        game.player().getInventory().setItem(0, stack);
        game.key("use");
        game.tick(1);
    }

    static boolean shown(Main.Game game, String key, Object... args) {
        // Exact match on an action bar line with the translated text and arguments.
        return game.output.contains("[action bar] " + Component.translatable(key, args).getString());
    }

    @Test
    void thePadIsLaidWholeAndBreaksWhole() {
        Main.Game game = onDeck(dir, 25);
        // At pitch 25, using the pad item lays it centred on 0, 63, 4.
        use(game, new ItemStack(LormeZo.LAUNCH_PAD_ITEM.get()));
        BlockPos centre = new BlockPos(0, 63, 4);
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++) {
                BlockState s = game.player().level().getBlockState(centre.offset(dx, 0, dz));
                // PART numbers the 25 blocks row by row as dx + 2 + 5 * (dz + 2), from 0 at dx -2,
                // dz -2 to 24 at 2, 2, with 12 at the centre. centreOf must recover the centre
                // from any part's position and state.
                assertEquals(dx + 2 + 5 * (dz + 2), s.getValue(LaunchPadBlock.PART));
                assertEquals(centre, LaunchPadBlock.centreOf(centre.offset(dx, 0, dz), s));
            }
        // Breaking the block in view must clear all 25 blocks and drop at least one item within
        // eight blocks.
        game.key("attack");
        game.tick(1);
        for (BlockPos p : BlockPos.betweenClosed(centre.offset(-2, 0, -2), centre.offset(2, 0, 2)))
            assertTrue(game.player().level().getBlockState(p).isAir());
        assertFalse(game.player().serverLevel().getEntitiesOfClass(ItemEntity.class, game.player().getBoundingBox().inflate(8)).isEmpty());
    }

    @Test
    void theConsoleTakesFuelUpToEight() {
        Main.Game game = onDeck(dir, 25);
        BlockPos at = new BlockPos(0, 63, 3);
        // With the console at 7 of 8 fuel, using a stack of two rocket fuel takes only one and
        // caps the console at 8.
        game.player().level().setBlock(at, LormeZo.LAUNCH_CONSOLE.get().defaultBlockState().setValue(LaunchConsoleBlock.FUEL, 7), 3);
        use(game, new ItemStack(ModGear.ROCKET_FUEL.get(), 2));
        assertEquals(8, game.player().level().getBlockState(at).getValue(LaunchConsoleBlock.FUEL));
        assertTrue(shown(game, "msg.lormezo.console_fuel", 8, 8));
        assertEquals(1, game.player().getMainHandItem().getCount());
        // Another use at full fuel shows console_full and takes nothing from the hand.
        game.key("use");
        game.tick(1);
        assertTrue(shown(game, "msg.lormezo.console_full"));
        assertEquals(1, game.player().getMainHandItem().getCount());
        // The output is cleared so the empty-hand check cannot match the earlier fuel message; an
        // empty hand must show the fuel readout.
        game.output.clear();
        use(game, ItemStack.EMPTY);
        assertTrue(shown(game, "msg.lormezo.console_fuel", 8, 8));
    }

    @Test
    void theFlickerLampFlickers() {
        Main.Game game = onDeck(dir, 25);
        BlockPos at = new BlockPos(0, 63, 3);
        game.player().level().setBlock(at, LormeZo.FLICKER_LAMP.get().defaultBlockState(), 3);
        // off is the first tick the lamp was seen unlit, and dark is the number of ticks until it
        // was seen lit again. The loop ends when both are known or after 1500 ticks.
        int off = -1, dark = 0;
        for (int i = 0; i < 1500 && (off < 0 || dark == 0); i++) {
            game.tick(1);
            BlockState s = game.player().level().getBlockState(at);
            if (!s.getValue(FlickerLampBlock.LIT)) { if (off < 0) off = i; }
            else if (off >= 0) dark = i - off;
        }
        assertTrue(dark >= 2 && dark <= 9, "back on quickly: " + dark);
        // A lit lamp must give light level 13, and going out must play the copper bulb turn-off
        // sound.
        assertEquals(13, LormeZo.FLICKER_LAMP.get().defaultBlockState().setValue(FlickerLampBlock.LIT, true).getLightEmission());
        assertTrue(game.output.stream().anyMatch(l -> l.startsWith("[sound] minecraft:block.copper_bulb.turn_off")));
    }

    @Test
    void theTerminalClicksAndOpensItsScreen() {
        Main.Game game = onDeck(dir, 30);
        // At pitch 30 the crosshair meets the terminal placed at 0, 63, 3, so an empty-hand use
        // opens its screen with a click sound.
        game.player().level().setBlock(new BlockPos(0, 63, 3), LormeZo.RESEARCH_TERMINAL.get().defaultBlockState(), 3);
        use(game, ItemStack.EMPTY);
        assertInstanceOf(ResearchTerminalScreen.class, game.minecraft.screen);
        assertTrue(game.output.stream().anyMatch(l -> l.startsWith("[sound] minecraft:ui.button.click")));
        game.minecraft.screen.keyPressed(256, 0, 0); // Escape
        // With the screen closed, attacking the terminal for a tick must leave it in place.
        game.key("attack");
        game.tick(1);
        assertTrue(game.player().level().getBlockState(new BlockPos(0, 63, 3)).is(LormeZo.RESEARCH_TERMINAL.get()), "unbreakable");
    }

    @Test
    void theStationIsBuiltOnceAndOlderOnesArePatched() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = game.server.getLevel(ModDimensions.BLOOD_OCEAN);
        // After one build, the console at 5, -19 on the floor must hold the full 8 fuel and the
        // pad centre must be part 12. The terminal must stand at 34, 2, and the chest at 5, -21
        // must start with rocket fuel in slot 0.
        Station.ensureBuilt(ocean);
        BlockState console = ocean.getBlockState(new BlockPos(5, Station.FLOOR_Y + 1, -19));
        assertEquals(8, console.getValue(LaunchConsoleBlock.FUEL));
        assertEquals(12, ocean.getBlockState(Station.LAUNCH_PAD_CENTRE).getValue(LaunchPadBlock.PART));
        assertTrue(ocean.getBlockState(new BlockPos(34, Station.FLOOR_Y + 1, 2)).is(LormeZo.RESEARCH_TERMINAL.get()));
        ChestBlockEntity fuel = (ChestBlockEntity) ocean.getBlockEntity(new BlockPos(5, Station.FLOOR_Y + 1, -21));
        assertTrue(fuel.getItem(0).is(ModGear.ROCKET_FUEL.get()));

        BlockPos scanner = new BlockPos(-15, Station.FLOOR_Y + 1, 4);
        assertTrue(ocean.getBlockState(scanner).is(InfectionContent.MEDICAL_SCANNER.get()));
        // After the scanner is removed, building again must leave air, so a second call with a
        // current version changes nothing.
        ocean.setBlock(scanner, Blocks.AIR.defaultBlockState(), 3);
        Station.ensureBuilt(ocean);
        assertTrue(ocean.getBlockState(scanner).isAir(), "built once");
        BlockPos bay = new BlockPos(-12, Station.FLOOR_Y + 1, 3);
        // The assertion on version 10 below shows that computeIfAbsent with the lormezo_station
        // key returns the same data object ensureBuilt uses, so editing it steers the next call.
        Station.Data data = ocean.getDataStorage().computeIfAbsent(new SavedData.Factory<>(Station.Data::new, Station.Data::load, null),
                "lormezo_station");
        // With the version set back to 5, the next build must add the version 6 medical bay
        // scanner at -12, 3 and raise the stored version to 10.
        data.version = 5;
        Station.ensureBuilt(ocean);
        assertTrue(ocean.getBlockState(bay).is(InfectionContent.MEDICAL_SCANNER.get()), "the medical bay of version 6");
        assertEquals(10, data.version);

        // DOCK must count as docked, and at y 116 a point at x 0.5 must be under the shaft while
        // one at x 30.5 must not.
        assertTrue(Station.isDocked(Station.DOCK));
        assertTrue(Station.isUnderShaft(new Vec3(0.5, 116, 0.5)));
        assertFalse(Station.isUnderShaft(new Vec3(30.5, 116, 0.5)));
    }
}
