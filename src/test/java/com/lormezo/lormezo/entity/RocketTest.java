/*
 * Tests for the rocket: placing it on a launch pad, boarding and leaving it, refused launches, and
 * the round flight between the overworld deck and the Blood Ocean station. Each test starts from
 * StationTest.onDeck, then onThePad lays a pad and a rocket with the use helper, and aboard also
 * sets a fuelled console and seats the player. Launches are started with the "travel" key, and
 * outcomes are read back through the rocket's state, the console's fuel property and the
 * action-bar lines checked by shown().
 */
package com.lormezo.lormezo.entity;

import static com.lormezo.lormezo.station.StationTest.onDeck;
import static com.lormezo.lormezo.station.StationTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormezo.example.Main;
import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.station.LaunchConsoleBlock;
import com.lormezo.lormezo.station.Station;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class RocketTest {
    @TempDir
    static Path dir;

    /**
     * The pad block's centre, x 0.5 and z 4.5, is where a placed rocket must sit.
     */
    static final BlockPos PAD = new BlockPos(0, 63, 4);
    static final BlockPos CONSOLE = new BlockPos(4, 63, 0);

    static boolean shown(Main.Game game, String key, Object... args) {
        // game.output is compared whole-line, so the translated text must match the action-bar
        // line exactly, arguments included.
        return game.output.contains("[action bar] " + Component.translatable(key, args).getString());
    }

    static List<Rocket> rockets(Main.Game game) {
        // Only rockets within 12 blocks of the player are found.
        return game.player().level().getEntitiesOfClass(Rocket.class, game.player().getBoundingBox().inflate(12));
    }

    /** On the deck: a pad laid from the hand, then a rocket put on it from the hand. */
    static Rocket onThePad(Main.Game game) {
        // The pad must be laid before the rocket, since a rocket off a pad is refused.
        use(game, new ItemStack(LormeZo.LAUNCH_PAD_ITEM.get()));
        use(game, new ItemStack(LormeZo.ROCKET_ITEM.get()));
        game.tick(1);
        return rockets(game).get(0);
    }

    /** Aboard the rocket, with the console set to the fuel. */
    public static Rocket aboard(Main.Game game, int fuel) {
        Rocket rocket = onThePad(game);
        // The console's fuel is a block state property, so setting the block with this value is
        // how the tests fuel a launch.
        game.player().level().setBlock(CONSOLE, LormeZo.LAUNCH_CONSOLE.get().defaultBlockState().setValue(LaunchConsoleBlock.FUEL, fuel), 3);
        game.player().startRiding(rocket);
        game.tick(1);
        return rocket;
    }

    @Test
    void theRocketGoesOnThePadsCentre() {
        Main.Game game = onDeck(dir, 25);
        Rocket rocket = onThePad(game);
        // The rocket rests 0.375 above the deck at y 63, centred on the pad.
        assertEquals(new Vec3(0.5, 63.375, 4.5), rocket.position());
        assertTrue(game.player().getMainHandItem().isEmpty());
    }

    @Test
    void offAPadOrUnderARoofItIsRefused() {
        Main.Game game = onDeck(dir, 25);
        use(game, new ItemStack(LormeZo.ROCKET_ITEM.get()));
        assertTrue(shown(game, "msg.lormezo.rocket_needs_pad"));
        use(game, new ItemStack(LormeZo.LAUNCH_PAD_ITEM.get()));
        // A block 5 above the pad is enough to block placement with the no_room_rocket message.
        game.player().level().setBlock(PAD.above(5), Blocks.MUD.defaultBlockState(), 3);
        use(game, new ItemStack(LormeZo.ROCKET_ITEM.get()));
        assertTrue(shown(game, "msg.lormezo.no_room_rocket"));
        assertTrue(rockets(game).isEmpty());
    }

    @Test
    void boardedItCarriesThePlayerAndAHitGivesItBack() {
        Main.Game game = onDeck(dir, 25);
        Rocket rocket = onThePad(game);
        game.player().setXRot(0); // looking at its hull
        game.tick(1);
        game.key("use");
        game.tick(1);
        assertEquals(rocket, game.player().getVehicle());
        // The rider sits 5 blocks above the rocket's origin.
        assertEquals(rocket.getY() + 5, game.player().getY(), 0.01);
        game.key("sneak");
        game.tick(1);
        assertNull(game.player().getVehicle());
        // From x 0.5, z 0.5 facing south with pitch 0, the rocket on the pad 4 blocks ahead is
        // what the attack hits.
        game.player().teleportTo(game.player().serverLevel(), 0.5, 63, 0.5, 0, 0);
        game.tick(1);
        game.key("attack");
        game.tick(1);
        assertTrue(rocket.isRemoved());
        assertTrue(game.player().serverLevel().getEntitiesOfClass(ItemEntity.class, rocket.getBoundingBox().inflate(2))
                .stream().anyMatch(i -> i.getItem().is(LormeZo.ROCKET_ITEM.get())));
    }

    @Test
    void aLaunchNeedsAConsoleFuelAndClearSky() {
        Main.Game game = onDeck(dir, 25);
        onThePad(game);
        game.player().startRiding(rockets(game).get(0));
        game.key("travel");
        game.tick(1);
        assertTrue(shown(game, "msg.lormezo.need_console"));
        game.player().level().setBlock(CONSOLE, LormeZo.LAUNCH_CONSOLE.get().defaultBlockState().setValue(LaunchConsoleBlock.FUEL, 3), 3);
        // A block 20 above the pad closes the sky; with fuel 3 both checks fail.
        game.player().level().setBlock(PAD.above(20), Blocks.MUD.defaultBlockState(), 3);
        game.key("travel");
        game.tick(1);
        // Both failed checks are joined with ", " in one message, fuel first and sky second.
        Component reasons = Component.translatable("check.lormezo.fuel", 3).append(", ").append(Component.translatable("check.lormezo.sky"));
        assertTrue(shown(game, "msg.lormezo.launch_aborted", reasons), game.output.toString());
        assertEquals(Rocket.IDLE, rockets(game).get(0).getState());
    }

    @Test
    void itFliesToTheStationWithTheSubAsCargoAndBackHome() {
        Main.Game game = onDeck(dir, 25);
        Submarine sub = new Submarine(game.player().level(), 8.5, 63, 8.5);
        game.player().level().addFreshEntity(sub);
        Rocket rocket = aboard(game, 8);
        game.key("travel");
        game.tick(1);
        assertEquals(Rocket.COUNTDOWN, rocket.getState());
        // Starting the countdown takes 4 fuel from the console: 8 becomes 4.
        assertEquals(4, game.player().level().getBlockState(CONSOLE).getValue(LaunchConsoleBlock.FUEL));
        assertTrue(game.player().getPersistentData().contains("lormezo_home"));
        // The extra 5 ticks give room past the countdown and ascent for the landing.
        game.tick(Rocket.COUNTDOWN_TICKS + Rocket.ASCENT_TICKS + 5);
        Level ocean = game.player().level();
        assertEquals(ModDimensions.BLOOD_OCEAN, ocean.dimension());
        Rocket landed = assertInstanceOf(Rocket.class, game.player().getVehicle());
        assertEquals(Rocket.STATION_BERTH, landed.position());
        assertTrue(landed.atStation());
        // The submarine standing near the pad arrives as cargo at the station dock.
        assertEquals(1, ocean.getEntitiesOfClass(Submarine.class, new net.minecraft.world.phys.AABB(Station.DOCK, Station.DOCK).inflate(1)).size());
        assertEquals(ModDimensions.BLOOD_OCEAN, game.minecraft.level.dimension());

        game.key("travel");
        game.tick(Rocket.COUNTDOWN_TICKS + Rocket.ASCENT_TICKS + 5);
        assertEquals(game.server.overworld(), game.player().level());
        // The return flight lands back on the overworld pad at the same position the rocket was
        // placed.
        assertEquals(new Vec3(0.5, 63.375, 4.5), game.player().getVehicle().position());
    }

    @Test
    void leavingDuringTheCountdownCancelsAndRefunds() {
        Main.Game game = onDeck(dir, 25);
        Rocket rocket = aboard(game, 8);
        game.key("travel");
        // Twenty ticks into the countdown the player leaves with the sneak key.
        game.tick(20);
        game.key("sneak");
        game.tick(2);
        assertEquals(Rocket.IDLE, rocket.getState());
        // The 4 fuel taken at launch goes back, restoring the console to 8.
        assertEquals(8, game.player().level().getBlockState(CONSOLE).getValue(LaunchConsoleBlock.FUEL));
        assertTrue(shown(game, "msg.lormezo.launch_cancelled"));
    }
}
