/*
 * Tests for the blood eel: each one boots a fresh game from the shared temporary directory, moves
 * the player into the Blood Ocean with swimInTheOcean, spawns an eel with eel() and advances time
 * with game.tick before checking health, movement, targeting, spawning, drops and the eel gear.
 * The config file that weakens every eel is written once in config(), which JUnit runs before any
 * test boots, so every Main.boot reads it. Several expected numbers follow from those two config
 * values.
 */
package com.lormezo.lormezo.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormezo.example.Main;
import com.lormezo.lormezo.Config;
import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.infection.Infection;
import com.lormezo.lormezo.item.ModGear;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BloodEelTest {
    @TempDir
    static Path dir;

    /** The eels of these tests are weaker than the default: 60 health, a bite of 5. */
    @BeforeAll
    static void config() throws IOException {
        // The config folder is created first because Files.writeString does not create missing
        // parent directories.
        Files.createDirectories(dir.resolve("config"));
        // These values feed later checks: 60 - 10 = 50 after the tail is hit, a hull losing
        // exactly 5 to one bite, and 40 being two thirds of 60 in the fleeing test.
        Files.writeString(dir.resolve("config/lormezo-common.toml"), "eelHealth = 60.0\neelDamage = 5.0\n");
    }

    /** The player swimming in the Blood Ocean's open water, far from the station. */
    static ServerLevel swimInTheOcean(Main.Game game) {
        ServerLevel ocean = game.server.getLevel(ModDimensions.BLOOD_OCEAN);
        // The block centre at x 300.5, z 300.5 is also the point the spawn-distance check measures
        // from.
        game.player().teleportTo(ocean, 300.5, 100, 300.5, 0, 0);
        // The tick runs a game step after the teleport, before the caller spawns anything in the
        // returned level.
        game.tick(1);
        return ocean;
    }

    static BloodEel eel(ServerLevel level, double x, double y, double z) {
        // create only builds the entity; it is positioned before addFreshEntity so it enters the
        // level at the requested spot.
        BloodEel eel = ModEntities.BLOOD_EEL.get().create(level);
        eel.moveTo(x, y, z, 0, 0);
        level.addFreshEntity(eel);
        return eel;
    }

    @Test
    void theEelTakesItsPartsAlongAndDiesSlowly() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = swimInTheOcean(game);
        BloodEel eel = eel(ocean, 330.5, 90, 330.5);
        assertEquals(60, eel.getMaxHealth(), 0.01);
        assertEquals(5, eel.getAttributeValue(Attributes.ATTACK_DAMAGE), 0.01);
        // Each part's id directly follows the eel's: with an eel id of 40, part 0 has id 41, part
        // 1 has id 42, and so on.
        for (int i = 0; i < eel.getParts().length; i++) assertEquals(eel.getId() + i + 1, eel.getParts()[i].getId());
        game.tick(1);
        BloodEelPart tail = eel.getParts()[eel.getParts().length - 1];
        assertTrue(tail.distanceTo(eel) > 5, "the tail trails behind");
        // Passes only when the client level holds an entity under the tail's id; otherwise the
        // expected value becomes null and the assertion fails.
        assertEquals(tail, game.minecraft.level.getEntity(tail.getId()) == null ? null : tail);
        tail.hurt(ocean.damageSources().magic(), 10);
        // Damage to a part lands on the eel itself: 60 - 10 = 50.
        assertEquals(50, eel.getHealth(), 0.01);

        eel.hurt(ocean.damageSources().magic(), 100);
        // The eel is still present 29 ticks after the lethal hit and removed by tick 31, so its
        // death lasts 30 or 31 ticks.
        game.tick(29);
        assertFalse(eel.isRemoved());
        game.tick(2);
        assertTrue(eel.isRemoved());
    }

    @Test
    void onTheClientItsBodyTrailsBehindIt() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = swimInTheOcean(game);
        BloodEel eel = eel(ocean, 330.5, 90, 330.5);
        // A yaw of 90 faces west (toward negative x), so a trailing body should lie east of the
        // head, which is what behind.x > 0.5 demands.
        eel.setYRot(90); // facing west
        eel.yBodyRot = 90;
        game.tick(2);
        BloodEelPart tail = eel.getParts()[eel.getParts().length - 1];
        Entity seen = game.minecraft.level.getEntity(tail.getId());
        // multiply(1, 0, 1) drops the vertical part before normalising, so only the horizontal
        // direction from head to tail is compared.
        Vec3 behind = tail.position().subtract(eel.position()).multiply(1, 0, 1).normalize();
        Vec3 shown = seen.position().subtract(game.minecraft.level.getEntity(eel.getId()).position()).multiply(1, 0, 1).normalize();
        // A dot product above 0.9 between two unit vectors means the client's body direction is
        // within about 26 degrees of the server's.
        assertTrue(behind.x > 0.5 && shown.dot(behind) > 0.9, "shown toward " + shown + ", trails toward " + behind);
        float before = ((BloodEel) game.minecraft.level.getEntity(eel.getId())).turn; // a first swim may have turned it a little
        // Turning from 90 to -180 must raise the client eel's turn value by more than 0.1 within
        // one tick.
        eel.setYRot(-180); // swinging round to face north
        eel.yBodyRot = -180;
        game.tick(1);
        assertTrue(((BloodEel) game.minecraft.level.getEntity(eel.getId())).turn - before > 0.1, "the turn cue bends the body");
    }

    @Test
    void onLandItDrownsAndFlopsTowardWater() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = swimInTheOcean(game);
        // Lays a solid mud block 24 wide (x 280 to 303), 7 high (y 119 to 125) and 21 deep (z 290
        // to 310); its east face at x 304 is where the open water begins.
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(280, 119, 290), new BlockPos(303, 125, 310)))
            ocean.setBlock(p, net.minecraft.world.level.block.Blocks.MUD.defaultBlockState(), 3);
        // The eel starts on the mud's top surface at y 126, 7.5 blocks from the east edge.
        BloodEel eel = eel(ocean, 296.5, 126, 300.5);
        // With no air it takes drowning damage on land, which the check at tick 25 expects.
        eel.setAirSupply(0);
        // The path target lies under the deck, south of the eel; the loop requires that, while out
        // of water, z stays at 300.5, so this path never moves it on land.
        eel.getNavigation().moveTo(296.5, 118, 290.5, 1.0); // a swim to the blood under the deck, as it picks one
        for (int i = 1; i <= 85; i++) {
            game.tick(1);
            if (i == 25) assertTrue(eel.getHealth() < eel.getMaxHealth());
            if (!eel.isInWater()) assertEquals(300.5, eel.getZ(), 1e-6, "on land only its hops move it, tick " + i);
        }
        // Any x beyond 304 is past the last mud block, so the eel reached the water by hopping
        // east.
        assertTrue(eel.getX() > 304, "hops east, into the water");
    }

    @Test
    void itHuntsASwimmerBitesAndInfects() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = swimInTheOcean(game);
        eel(ocean, 300.5, 95, 320.5);
        boolean dark = false;
        // Runs at most 1200 ticks (one minute at 20 ticks per second) and stops at the first tick
        // the player loses health.
        for (int i = 0; i < 1200 && game.player().getHealth() == game.player().getMaxHealth(); i++) {
            game.tick(1);
            // The effect is OR-ed in every tick, so darkness seen at any point counts even if it
            // has worn off when the loop ends.
            dark |= game.player().hasEffect(MobEffects.DARKNESS);
        }
        assertTrue(game.player().getHealth() < game.player().getMaxHealth(), "bitten");
        assertTrue(dark, "the charge's roar darkens");
        assertTrue(Infection.get(game.player()) > 0);
    }

    @Test
    void itBitesASubmarinesHull() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = swimInTheOcean(game);
        Submarine sub = new Submarine(ocean, 300.5, 99, 300.5);
        ocean.addFreshEntity(sub);
        game.player().startRiding(sub);
        eel(ocean, 300.5, 95, 320.5);
        // Stops at the first tick the hull changes, so exactly one bite is measured.
        for (int i = 0; i < 1200 && sub.getHull() == Submarine.MAX_HULL; i++) game.tick(1);
        // The bite costs the hull the eel's configured 5 damage, and the rider's health stays
        // full.
        assertEquals(Submarine.MAX_HULL - 5, sub.getHull(), 0.01);
        assertEquals(game.player().getMaxHealth(), game.player().getHealth());
    }

    @Test
    void aPlayersHitProvokesACharge() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = swimInTheOcean(game);
        // The eel is 2 blocks ahead (yaw 0 faces positive z) and 2 blocks below the player, which
        // the 20 degree downward pitch aims at.
        BloodEel eel = eel(ocean, 300.5, 98, 302.5);
        game.player().setXRot(20);
        game.tick(1);
        game.key("attack");
        // Two ticks let the client's attack reach the server and the eel react.
        game.tick(2);
        assertEquals(game.player(), eel.getTarget());
        assertTrue(game.player().hasEffect(MobEffects.DARKNESS), "charges at once, roaring");
    }

    @Test
    void aWoundedEelFleesAndHeals() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = swimInTheOcean(game);
        BloodEel eel = eel(ocean, 300.5, 95, 320.5);
        eel.setTarget(game.player());
        // 20 is one third of the configured 60 health.
        eel.setHealth(20);
        game.tick(100);
        assertTrue(eel.getHealth() > 20);
        // After 100 ticks of fleeing it has healed and moves at 0.7, the speed the test treats as
        // not charging.
        assertEquals(0.7, eel.getAttributeValue(Attributes.MOVEMENT_SPEED), 0.01, "not charging");
        eel.setHealth(40); // two thirds: enough to hunt again
        game.tick(2);
        assertTrue(eel.getAttributeValue(Attributes.MOVEMENT_SPEED) > 0.7, "charges again");
    }

    @Test
    void itsDropsGoToTheKiller() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = swimInTheOcean(game);
        BloodEel eel = eel(ocean, 300.5, 95, 320.5);
        // A 100-point player attack kills the 60-health eel at once, and the tooth is checked for
        // in the inventory with no tick in between.
        eel.hurt(game.player().damageSources().playerAttack(game.player()), 100);
        assertTrue(game.player().getInventory().items.stream().anyMatch(s -> s.is(ModGear.BLOOD_EEL_TOOTH.get())));
    }

    @Test
    void eelsSpawnNearPlayersInOpenWaterOncePerArea() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = swimInTheOcean(game);
        game.tick(100);
        List<BloodEel> eels = ocean.getEntitiesOfClass(BloodEel.class, game.player().getBoundingBox().inflate(70));
        assertEquals(1, eels.size());
        // Horizontal distance from the player's spot; the spawner must place the eel 16 to 64
        // blocks away.
        double d = Math.sqrt(Math.pow(eels.get(0).getX() - 300.5, 2) + Math.pow(eels.get(0).getZ() - 300.5, 2));
        assertTrue(d >= 16 && d <= 64, "at " + d);
        assertTrue(eels.get(0).getTags().contains("lormezo_natural"));
        // After this eel is discarded, another 100 ticks in the same place must bring no
        // replacement.
        eels.get(0).discard();
        game.tick(100);
        assertTrue(ocean.getEntitiesOfClass(BloodEel.class, game.player().getBoundingBox().inflate(70)).isEmpty(), "once a day per area");
    }

    @Test
    void noEelsWhenSpawningIsOffOrNearTheStationOrAfterAScare() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = swimInTheOcean(game);
        // A 2000 by 2000 box around the origin, covering both the station area and the open water
        // used here.
        AABB all = new AABB(-1000, 0, -1000, 1000, 256, 1000);
        game.player().teleportTo(ocean, 0.5, 100, 30.5, 0, 0);
        game.tick(100);
        assertTrue(ocean.getEntitiesOfClass(BloodEel.class, all).isEmpty(), "near the station");
        swimInTheOcean(game);
        Config.EEL_SPAWNING.set(false);
        game.tick(100);
        // Spawning is turned back on before the scare check, so that check fails only because of
        // the scare and not the flag.
        Config.EEL_SPAWNING.set(true);
        assertTrue(ocean.getEntitiesOfClass(BloodEel.class, all).isEmpty(), "spawning off");
        BloodEelSpawner.noteScared(game.player());
        game.tick(100);
        assertTrue(ocean.getEntitiesOfClass(BloodEel.class, all).isEmpty(), "after a scare");
    }

    @Test
    void spawnRules() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = swimInTheOcean(game);
        var type = ModEntities.BLOOD_EEL.get();
        assertTrue(BloodEel.checkBloodEelSpawnRules(type, ocean, MobSpawnType.NATURAL, new BlockPos(0, 100, 0), ocean.random));
        // For natural spawns y 100 passes while 120 and 20 are refused; a spawner ignores the
        // height limit, and peaceful difficulty refuses even y 100.
        assertFalse(BloodEel.checkBloodEelSpawnRules(type, ocean, MobSpawnType.NATURAL, new BlockPos(0, 120, 0), ocean.random));
        assertFalse(BloodEel.checkBloodEelSpawnRules(type, ocean, MobSpawnType.NATURAL, new BlockPos(0, 20, 0), ocean.random));
        assertTrue(BloodEel.checkBloodEelSpawnRules(type, ocean, MobSpawnType.SPAWNER, new BlockPos(0, 20, 0), ocean.random));
        game.server.setDifficulty(Difficulty.PEACEFUL);
        assertFalse(BloodEel.checkBloodEelSpawnRules(type, ocean, MobSpawnType.NATURAL, new BlockPos(0, 100, 0), ocean.random));
    }

    @Test
    void theDiverHatchesFromItsEgg() {
        Main.Game game = Main.boot(dir);
        game.player().getInventory().setItem(0, new ItemStack(LormeZo.INFECTED_DIVER_SPAWN_EGG.get()));
        // Pitching 60 degrees down aims the spawn egg at the ground near the player.
        game.player().setXRot(60);
        game.tick(1);
        game.key("use");
        game.tick(1);
        InfectedDiver diver = game.player().serverLevel().getEntitiesOfClass(InfectedDiver.class,
                game.player().getBoundingBox().inflate(8)).get(0);
        assertNotNull(diver.getAttribute(Attributes.ATTACK_DAMAGE));
    }

    @Test
    void theGearIsUsable() {
        Main.Game game = Main.boot(dir);
        game.player().setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModGear.BLOOD_EEL_HELMET.get()));
        game.player().getInventory().setItem(0, new ItemStack(ModGear.BLOOD_EEL_CHESTPLATE.get()));
        game.key("use");
        game.tick(1);
        assertTrue(game.player().getMainHandItem().isEmpty(), "worn from the hand");
        // Helmet and chestplate worn together give 13 armour points.
        assertEquals(13, game.player().getArmorValue());
        game.player().getInventory().setItem(0, new ItemStack(ModGear.BLOOD_EEL_FANG_SWORD.get()));
        game.tick(1);
        // The expected 10 includes the player's base attack damage of 1.
        assertEquals(1 + 6 + 3, game.player().getAttributeValue(Attributes.ATTACK_DAMAGE), 0.01);
        assertTrue(ModGear.BLOOD_EEL_CHESTPLATE.get().getMaterial().value().repairIngredient().get()
                .test(new ItemStack(ModGear.BLOOD_EEL_HIDE.get())));
    }
}
