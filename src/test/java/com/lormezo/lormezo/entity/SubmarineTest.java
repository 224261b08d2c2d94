/*
 * Tests for the submarine: placing it from its item, boarding, driving, oxygen, pressure and hull
 * damage, repairs, upgrades, customisation, saving, the sub command, the headlight, the flash, the
 * claw, salvage and the station winch. Most tests start in the overworld water with place or
 * board, which drive the real use key from slot 0; the Blood Ocean tests use inTheOcean, and
 * eelAhead puts an eel in front for the flash and claw. Input is simulated with game.key and hold,
 * and results are read from the sub, from game.output through shown(), or from commands whose text
 * the tests check. An unplated sub's full hull is 45: the hull command sets a percentage of it (40
 * gives 18, 50 gives 22.5) and repair returns it to 45.
 */
package com.lormezo.lormezo.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormezo.example.Main;
import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.item.SubmarineUpgrades;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.station.Station;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SubmarineTest {
    @TempDir
    static Path dir;

    /** The player puts the stack in hand, places it on the water ahead with the use key and, if asked, boards it. */
    public static Submarine place(Main.Game game, ItemStack stack, boolean board) {
        game.player().getInventory().setItem(0, stack);
        // A 35 degree downward pitch aims the use key at the water a few blocks ahead; 70 degrees
        // would hit the player's own feet.
        game.player().setXRot(35);
        game.tick(1);
        game.key("use");
        // The second use press comes before the tick, so both reach the game together and the
        // second one boards the newly placed sub.
        if (board) game.key("use");
        game.tick(1);
        List<Submarine> subs = game.player().serverLevel().getEntitiesOfClass(Submarine.class, game.player().getBoundingBox().inflate(8));
        // Null when nothing was placed within 8 blocks, for example when placement was refused.
        return subs.isEmpty() ? null : subs.get(0);
    }

    public static Submarine board(Main.Game game) {
        return place(game, new ItemStack(LormeZo.SUBMARINE_ITEM.get()), true);
    }

    static void hold(Main.Game game, KeyMapping key, int ticks) {
        // The key stays down for all the given ticks and is released afterwards, so the effect
        // covers exactly that many ticks of input.
        key.setDown(true);
        game.tick(ticks);
        key.setDown(false);
    }

    static String text(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    static boolean shown(Main.Game game, String key, Object... args) {
        // Accepts the message as either an action-bar or a chat line, matched as a whole line.
        return game.output.contains("[action bar] " + text(key, args)) || game.output.contains("[chat] " + text(key, args));
    }

    static ItemStack hand(Main.Game game, Item item) {
        ItemStack stack = new ItemStack(item);
        // Slot 0 is the slot these tests treat as the main hand.
        game.player().getInventory().setItem(0, stack);
        return stack;
    }

    @Test
    void placingRestoresTheItemsData() {
        Main.Game game = Main.boot(dir);
        ItemStack stack = new ItemStack(LormeZo.SUBMARINE_ITEM.get());
        CompoundTag tag = new CompoundTag();
        tag.putInt("Upgrades", 9);
        tag.putInt("Paint", 0x123456);
        tag.putInt("LampColour", 0xABCDEF);
        tag.putFloat("Hull", 20);
        tag.putFloat("Oxygen", 50);
        // All the sub's stored values travel in the item's custom data component; placing reads
        // them back into the new entity.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("Nautilus"));
        Submarine sub = place(game, stack, false);
        assertTrue(sub.isInWater());
        assertEquals(9, sub.getUpgrades());
        assertEquals(0x123456, sub.getPaint());
        assertEquals(0xABCDEF, sub.getLampColour());
        // The stored hull is restored as the raw value 20, not a percentage.
        assertEquals(20, sub.getHull(), 0.01);
        assertEquals("Nautilus", sub.getName().getString());
        assertTrue(game.player().getMainHandItem().isEmpty());
    }

    @Test
    void placingWhereItCollidesFails() {
        Main.Game game = Main.boot(dir);
        game.player().getInventory().setItem(0, new ItemStack(LormeZo.SUBMARINE_ITEM.get()));
        game.player().setXRot(70); // at the player's own feet
        game.tick(1);
        game.key("use");
        game.tick(1);
        assertTrue(shown(game, "msg.lormezo.no_room"));
        assertTrue(game.player().serverLevel().getEntitiesOfClass(Submarine.class, new AABB(-20, 0, -20, 20, 100, 20)).isEmpty());
        assertFalse(game.player().getMainHandItem().isEmpty());
    }

    @Test
    void theTooltipShowsHullAndUpgrades() {
        Main.Game game = Main.boot(dir);
        Submarine sub = new Submarine(game.player().level(), 0, 60, 0);
        // 5 has bits 1 and 4 set, and the tooltip lists one line per set bit, after a hull line of
        // 45 for a fresh sub.
        sub.commandSetUpgrades(5);
        List<Component> lines = new ArrayList<>();
        ItemStack stack = sub.toItem();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        assertEquals(List.of(text("item.lormezo.submarine.hull", 45), "+ " + text("hud.lormezo.upgrade.1"),
                "+ " + text("hud.lormezo.upgrade.4")), lines.stream().map(Component::getString).toList());
    }

    @Test
    void boardingSneakingAndGettingOut() {
        Main.Game game = Main.boot(dir);
        KeyMapping sneak = game.minecraft.options.keyShift;
        // Holding sneak while the second use is pressed places the sub without boarding it.
        sneak.setDown(true);
        Submarine sub = place(game, new ItemStack(LormeZo.SUBMARINE_ITEM.get()), true);
        sneak.setDown(false);
        assertNull(game.player().getVehicle()); // sneaking doesn't board

        game.tick(1);
        game.key("use");
        game.tick(1);
        assertEquals(sub, game.player().getVehicle());
        // The seat is 0.6 above the sub's origin.
        assertEquals(sub.getY() + 0.6, game.player().getY(), 0.01);
        game.key("sneak");
        game.tick(1);
        assertNull(game.player().getVehicle());
        assertNull(game.minecraft.player.getVehicle());
        // Getting out puts the player on top of the hull, not inside it.
        assertTrue(game.player().getY() >= sub.getBoundingBox().maxY - 0.01, "on top of the hull");
    }

    @Test
    void drivingTurnsMovesDivesAndCoasts() {
        Main.Game game = Main.boot(dir);
        Submarine sub = board(game);
        double z = sub.getZ(), y = sub.getY();
        hold(game, game.minecraft.options.keyUp, 20);
        // Yaw 0 faces positive z, so forward is along z.
        assertTrue(sub.getZ() > z + 1, "forward along the heading");
        hold(game, game.minecraft.options.keyLeft, 4);
        game.tick(1); // the last input reaches the server
        // Four ticks of turning left plus one tick of delivery leave the heading at -10 degrees.
        assertEquals(-10, sub.getYRot(), 0.01);
        hold(game, game.minecraft.options.keyJump, 10);
        // At the surface there is no water above, so jump cannot raise the sub.
        assertEquals(y, sub.getY(), 0.01, "no rising without water above");
        hold(game, game.minecraft.options.keySprint, 30);
        // Sprint makes the sub dive.
        assertTrue(sub.getY() < y - 1, "dives");
        game.tick(60);
        assertFalse(sub.isMoving(), "coasts to a stop");
        // The client's copy of the vehicle must agree with the server's height to within 0.01.
        assertTrue(game.minecraft.player.getVehicle() instanceof Submarine client && Math.abs(client.getY() - sub.getY()) < 0.01);

        game.player().stopRiding();
        // At y 70, above the water, the empty sub falls once ticked.
        sub.setPos(sub.getX(), 70, sub.getZ());
        game.tick(5);
        assertTrue(sub.getY() < 70, "falls out of water");
    }

    @Test
    void oxygenDrainsUnderwaterWithAlarmsAndRefillsAtTheSurface() {
        Main.Game game = Main.boot(dir);
        Submarine sub = board(game);
        sub.setPos(sub.getX(), 55, sub.getZ());
        // The command returns 1 on success; starting just above 75 means two ticks of drain take
        // it below 75, when the alarm sound is expected.
        assertEquals(1, game.command("/lormezo sub oxygen 75.01"));
        game.tick(2);
        assertTrue(sub.getOxygen() < 75);
        assertTrue(game.output.stream().anyMatch(l -> l.startsWith("[sound] lormezo:oxygen_alarm")), game.output.toString());
        // At y 62.4 the sub is near the surface, where three ticks must refill it past 76.
        sub.setPos(sub.getX(), 62.4, sub.getZ());
        game.tick(3);
        assertTrue(sub.getOxygen() > 76);
    }

    @Test
    void theRidersBreathHoldsWhileThereIsOxygenThenDrowns() {
        Main.Game game = Main.boot(dir);
        Submarine sub = board(game);
        sub.setPos(sub.getX(), 55, sub.getZ());
        game.player().setAirSupply(0);
        game.tick(1);
        // While the sub has oxygen, the rider's air is refilled to the maximum within one tick.
        assertEquals(game.player().getMaxAirSupply(), game.player().getAirSupply());
        game.command("/lormezo sub oxygen 0");
        game.player().setAirSupply(0);
        // With no oxygen left and no air, 42 ticks are enough for drowning damage.
        game.tick(42);
        assertTrue(game.player().getHealth() < game.player().getMaxHealth());
    }

    @Test
    void pressureBreaksTheHullBelowCrushDepthUnlessPlated() {
        Main.Game game = Main.boot(dir);
        Submarine sub = inTheOcean(game, 0.5, 50, 0.5); // depth 76
        // 260 ticks at this depth must wear the hull down.
        game.tick(260);
        assertTrue(sub.getHull() < Submarine.MAX_HULL);
        game.command("/lormezo sub repair");
        game.command("/lormezo sub upgrade add plating");
        float hull = sub.getHull();
        // After a repair and plating, 261 ticks at the same depth must leave the hull unchanged.
        game.tick(261);
        assertEquals(hull, sub.getHull(), 0.01);
    }

    @Test
    void hitsOnTheRiderGoToTheHullWhichBreaksApartAtZero() {
        Main.Game game = Main.boot(dir);
        Submarine sub = board(game);
        InfectedDiver zombie = ModEntities.INFECTED_DIVER.get().create(game.player().level());
        game.player().hurt(game.player().damageSources().mobAttack(zombie), 5);
        // The 5 damage goes to the hull (45 - 5 = 40) and none to the rider.
        assertEquals(40, sub.getHull(), 0.01);
        assertEquals(game.player().getMaxHealth(), game.player().getHealth());
        // 1 percent of 45 is 0.45, so the next 5-point hit breaks the sub apart.
        game.command("/lormezo sub hull 1");
        game.player().hurt(game.player().damageSources().mobAttack(zombie), 5);
        assertTrue(sub.isRemoved());
        assertNull(game.player().getVehicle());
        game.tick(1);
        // The wreck drops copper or iron ingots near where the sub stood.
        assertTrue(game.player().serverLevel().getEntitiesOfClass(ItemEntity.class, sub.getBoundingBox().inflate(2))
                .stream().anyMatch(i -> i.getItem().is(Items.COPPER_INGOT) || i.getItem().is(Items.IRON_INGOT)));
    }

    @Test
    void rammingAWallAtSpeedDamagesTheHull() {
        Main.Game game = Main.boot(dir);
        Submarine sub = board(game);
        game.command("/lormezo sub upgrade add turbine");
        sub.setPos(sub.getX(), 55, sub.getZ());
        // A mud wall 9 wide (x -4 to 4) and 13 high (y 50 to 62) at z 16, across the sub's forward
        // path at y 55.
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-4, 50, 16), new BlockPos(4, 62, 16)))
            sub.level().setBlock(p, Blocks.MUD.defaultBlockState(), 3);
        // With the turbine upgrade, 80 ticks of forward thrust drive the sub into the wall fast
        // enough to hurt it.
        hold(game, game.minecraft.options.keyUp, 80);
        assertTrue(sub.getHull() < Submarine.MAX_HULL);
    }

    @Test
    void anIronIngotRepairsTheHull() {
        Main.Game game = Main.boot(dir);
        Submarine sub = place(game, new ItemStack(LormeZo.SUBMARINE_ITEM.get()), false);
        game.command("/lormezo sub hull 50");
        hand(game, Items.IRON_INGOT);
        game.key("use");
        game.tick(1);
        // 50 percent of 45 is 22.5, and one iron ingot adds 8.
        assertEquals(22.5 + 8, sub.getHull(), 0.01);
        assertTrue(game.player().getMainHandItem().isEmpty());
    }

    @Test
    void aPlayersHitDropsItToBePickedUpAndPlacedAgainAndACreativeHitRemovesIt() {
        Main.Game game = Main.boot(dir);
        Submarine sub = place(game, new ItemStack(LormeZo.SUBMARINE_ITEM.get()), false);
        // The claw is bit 8, which must survive being dropped, picked up and placed again.
        game.command("/lormezo sub upgrade add claw");
        game.key("attack");
        game.tick(1);
        assertTrue(sub.isRemoved());
        ItemEntity drop = game.player().serverLevel().getEntitiesOfClass(ItemEntity.class, sub.getBoundingBox().inflate(2)).get(0);
        game.command("/tp " + drop.getX() + " " + drop.getY() + " " + drop.getZ());
        game.tick(10);
        assertTrue(drop.isRemoved(), "picked up");
        game.command("/tp 0.5 63 0.5");
        // The picked-up item is in the main hand, so placing it again reads back the saved
        // upgrades.
        Submarine again = place(game, game.player().getMainHandItem(), false);
        assertTrue(again.has(8), "with its claw");

        game.command("/gamemode creative");
        game.key("attack");
        game.tick(1);
        assertTrue(again.isRemoved());
        // A hit in creative mode removes the sub and leaves no item.
        assertTrue(game.player().serverLevel().getEntitiesOfClass(ItemEntity.class, again.getBoundingBox().inflate(2)).isEmpty());
    }

    @Test
    void upgradesInstallOnce() {
        Main.Game game = Main.boot(dir);
        Submarine sub = place(game, new ItemStack(LormeZo.SUBMARINE_ITEM.get()), false);
        // A stack of 2 lets the test see that exactly one plating is used per install.
        game.player().getInventory().setItem(0, new ItemStack(SubmarineUpgrades.PLATING.get(), 2));
        game.key("use");
        game.tick(1);
        assertTrue(sub.has(1));
        // Plating raises the fresh hull from 45 to 60.
        assertEquals(60, sub.getHull(), 0.01);
        assertEquals(1, game.player().getMainHandItem().getCount());
        game.key("use");
        game.tick(1);
        assertTrue(shown(game, "msg.lormezo.upgrade_already"));
        // A second plating is refused and not taken from the stack.
        assertEquals(1, game.player().getMainHandItem().getCount());
    }

    @Test
    void customizingNeedsThePaintKitNearby() {
        Main.Game game = Main.boot(dir);
        Submarine sub = place(game, new ItemStack(LormeZo.SUBMARINE_ITEM.get()), false);
        PacketDistributor.sendToServer(new SubmarineCustomizePayload(sub.getId(), 0xFF0000, 0x00FF00, " Orca "));
        game.tick(1);
        // Without the paint kit in hand the request is ignored and the paint stays white.
        assertEquals(0xFFFFFF, sub.getPaint());
        hand(game, SubmarineUpgrades.PAINT_KIT.get());
        PacketDistributor.sendToServer(new SubmarineCustomizePayload(sub.getId(), 0xFF0000, 0x00FF00, " Orca "));
        game.tick(1);
        assertEquals(0xFF0000, sub.getPaint());
        assertEquals(0x00FF00, sub.getLampColour());
        // The name is trimmed: " Orca " becomes "Orca".
        assertEquals("Orca", sub.getCustomName().getString());
        PacketDistributor.sendToServer(new SubmarineCustomizePayload(sub.getId(), 0, 0, ""));
        game.tick(1);
        // An empty name clears the custom name.
        assertFalse(sub.hasCustomName());
        sub.setPos(sub.getX() + 20, sub.getY(), sub.getZ());
        PacketDistributor.sendToServer(new SubmarineCustomizePayload(sub.getId(), 0x0000FF, 0, ""));
        game.tick(1);
        // Twenty blocks away the request for blue is ignored; 0 is the paint left by the previous
        // request.
        assertEquals(0, sub.getPaint());
    }

    @Test
    void itsDataSurvivesSaving() {
        Main.Game game = Main.boot(dir);
        Submarine sub = place(game, new ItemStack(LormeZo.SUBMARINE_ITEM.get()), false);
        // "all" installs five upgrades, bits 1, 2, 4, 8 and 16, summing to 31.
        game.command("/lormezo sub upgrade add all");
        game.command("/lormezo sub oxygen 40");
        sub.customize(0x112233, 0x445566, "Ark");
        // The light starts on, so one toggle saves it as off.
        sub.toggleLight();
        Submarine loaded = ModEntities.SUBMARINE.get().create(sub.level());
        // Round trip through saveWithoutId and load on a fresh entity of the same type.
        loaded.load(sub.saveWithoutId(new CompoundTag()));
        assertEquals(31, loaded.getUpgrades());
        assertEquals(40, loaded.getOxygen(), 0.01);
        assertEquals(0x112233, loaded.getPaint());
        assertEquals("Ark", loaded.getName().getString());
        assertFalse(loaded.isLightOn());
    }

    @Test
    void subCommands() {
        Main.Game game = Main.boot(dir);
        // The command returns 0 and reports no_sub while no sub is placed.
        assertEquals(0, game.command("/lormezo sub repair"));
        assertTrue(shown(game, "commands.lormezo.no_sub"));
        Submarine sub = place(game, new ItemStack(LormeZo.SUBMARINE_ITEM.get()), false);
        game.command("/lormezo sub hull 40");
        assertEquals(18, sub.getHull(), 0.01);
        game.command("/lormezo sub repair");
        assertEquals(45, sub.getHull(), 0.01);
        game.command("/lormezo sub upgrade add sonar");
        // An upgrade name the command does not know is reported as unknown.
        assertTrue(shown(game, "commands.lormezo.unknown"));
        game.command("/lormezo sub upgrade add amplifier");
        game.command("/lormezo sub upgrade add claw");
        game.command("/lormezo sub upgrade remove amplifier");
        // After adding amplifier and claw and removing amplifier, only the claw's bit 8 remains.
        assertEquals(8, sub.getUpgrades());
        game.output.clear();
        assertEquals(1, game.command("/lormezo sub info"));
        // Output was cleared first, so the hull line must be the first thing the info command
        // prints.
        assertTrue(game.output.get(0).startsWith("[chat] Hull 100%"), game.output.toString());
    }

    /** An eel in the water the given distance ahead of the sub. */
    public static BloodEel eelAhead(Submarine sub, double distance) {
        BloodEel eel = ModEntities.BLOOD_EEL.get().create(sub.level());
        // Yaw 180 turns the eel to face the sub, which looks along positive z; the height is fixed
        // at y 58.
        eel.moveTo(sub.getX(), 58, sub.getZ() + distance, 180, 0);
        sub.level().addFreshEntity(eel);
        return eel;
    }

    /** A sub in the Blood Ocean at the given place, with the player aboard. */
    public static Submarine inTheOcean(Main.Game game, double x, double y, double z) {
        ServerLevel ocean = game.server.getLevel(ModDimensions.BLOOD_OCEAN);
        // The player is put one block above the sub's spot before mounting it.
        game.player().teleportTo(ocean, x, y + 1, z, 0, 0);
        Submarine sub = new Submarine(ocean, x, y, z);
        ocean.addFreshEntity(sub);
        game.player().startRiding(sub);
        game.tick(1);
        return sub;
    }

    static long lights(Submarine sub) {
        long n = 0;
        // Scans a box 91 wide, 21 high and 91 deep centred on the sub, which grows linearly with
        // its size per call.
        for (BlockPos p : BlockPos.betweenClosed(sub.blockPosition().offset(-45, -10, -45), sub.blockPosition().offset(45, 10, 45)))
            if (sub.level().getBlockState(p).is(Blocks.LIGHT)) n++;
        return n;
    }

    @Test
    void theHeadlightLightsItsBeamAndTakesBackOnlyItsOwnLights() {
        Main.Game game = Main.boot(dir);
        // A light placed by hand before the sub exists, inside the coming headlight beam.
        BlockPos foreign = new BlockPos(0, 63, 6); // in the beam of the sub about to be placed
        game.player().level().setBlock(foreign, Blocks.LIGHT.defaultBlockState(), 3);
        Submarine sub = board(game);
        game.tick(2);
        assertTrue(lights(sub) > 20);
        // The beam leaves a light block 9.5 blocks ahead of the sub at y 63.5.
        assertTrue(sub.level().getBlockState(BlockPos.containing(sub.getX(), 63.5, sub.getZ() + 9.5)).is(Blocks.LIGHT));
        game.key("headlight");
        game.tick(3);
        assertFalse(sub.isLightOn());
        // Switching off removes the beam's lights but not the foreign one, leaving exactly 1.
        assertEquals(1, lights(sub));
        assertTrue(sub.level().getBlockState(foreign).is(Blocks.LIGHT));
    }

    @Test
    void theFlashCountsPassesOnAnEelInSightAndRecharges() {
        Main.Game game = Main.boot(dir);
        Submarine sub = board(game);
        game.key("flash");
        game.tick(2);
        // With no eel in sight the flash reports a miss.
        assertTrue(shown(game, "hud.lormezo.flash_miss"));
        game.output.clear();
        game.key("flash");
        game.tick(2);
        // A second flash two ticks later prints nothing because the flash is still recharging.
        assertTrue(game.output.stream().noneMatch(l -> l.startsWith("[action bar]")), "still recharging");
        // 90 ticks are enough to recharge before the next flash.
        game.tick(90);
        BloodEel eel = eelAhead(sub, 10);
        game.key("flash");
        game.tick(2);
        // The message reports 1 flash out of the eel's flashesToScare.
        assertTrue(shown(game, "hud.lormezo.flash_hit", 1, eel.flashesToScare()), game.output.toString());
        game.tick(90);
        // Holding the flash key for 41 ticks fires an overcharged flash; the eel is put back 10
        // ahead because it may have swum off meanwhile.
        hold(game, KeyMapping.byName("flash"), 41);
        eel.setPos(sub.getX(), 58, sub.getZ() + 10);
        game.tick(2);
        assertTrue(shown(game, "hud.lormezo.overcharge_hit", 1));
        assertEquals(eel.getMaxHealth() - Submarine.OVERCHARGE_DAMAGE, eel.getHealth(), 0.01);
    }

    @Test
    void theFifthFlashScaresTheEelOff() {
        Main.Game game = Main.boot(dir);
        Submarine sub = board(game);
        BloodEel eel = eelAhead(sub, 10);
        for (int i = 0; i < 5; i++) {
            // The eel is reset in front before each flash, and 92 ticks per pass leave more than
            // the 90-tick recharge.
            eel.setPos(sub.getX(), 58, sub.getZ() + 10);
            game.key("flash");
            game.tick(92);
        }
        assertTrue(shown(game, "hud.lormezo.flash_scared"));
        assertNull(eel.getTarget());
        // A fleeing eel counts no further flashes and returns 0.
        assertEquals(0, eel.onFlashed(sub, false), "already fleeing");
        // Driving the eel off advances the DRIVE_OFF quest by one.
        assertEquals(1, com.lormezo.lormezo.quest.Quests.progress(game.player().getData(com.lormezo.lormezo.quest.Quests.DATA),
                com.lormezo.lormezo.quest.Quests.Quest.DRIVE_OFF));
    }

    @Test
    void theClawNeedsItsUpgradeAndHitsAnEelAhead() {
        Main.Game game = Main.boot(dir);
        Submarine sub = board(game);
        game.key("attack");
        game.tick(1);
        // Without the claw upgrade the attack key only reports claw_none.
        assertTrue(shown(game, "hud.lormezo.claw_none"));
        game.command("/lormezo sub upgrade add claw");
        game.key("attack");
        game.tick(1);
        // With the claw but nothing ahead it reports a miss.
        assertTrue(shown(game, "hud.lormezo.claw_miss"));
        BloodEel eel = eelAhead(sub, 5);
        game.tick(50);
        eel.setPos(sub.getX(), 58, sub.getZ() + 5); // where it was, whatever it did meanwhile
        game.key("attack");
        game.tick(1);
        assertTrue(shown(game, "hud.lormezo.claw_hit"), game.output.toString());
        // A hit takes exactly CLAW_DAMAGE from a full-health eel.
        assertEquals(eel.getMaxHealth() - Submarine.CLAW_DAMAGE, eel.getHealth(), 0.01);
    }

    @Test
    void salvageEmptiesAWreckChestIntoThePilot() {
        Main.Game game = Main.boot(dir);
        Submarine sub = inTheOcean(game, 0.5, 100, 30.5);
        BlockPos chest = sub.blockPosition().offset(3, -1, 0);
        // A waterlogged chest 3 blocks east and 1 below the sub, so it sits in the water like a
        // wreck chest.
        sub.level().setBlock(chest, Blocks.CHEST.defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, true), 3);
        ((ChestBlockEntity) sub.level().getBlockEntity(chest)).setItem(0, new ItemStack(Items.COPPER_INGOT, 3));
        game.tick(10);
        game.key("salvage");
        game.tick(1);
        assertTrue(shown(game, "msg.lormezo.salvaged", 3));
        // All 3 ingots move to the pilot as a single stack of 3.
        assertTrue(game.player().getInventory().items.stream().anyMatch(i -> i.is(Items.COPPER_INGOT) && i.getCount() == 3));
        game.key("salvage");
        game.tick(1);
        // Salvaging the now-empty chest reports salvage_empty.
        assertTrue(shown(game, "msg.lormezo.salvage_empty"));
    }

    @Test
    void theWinchLowersADockedSubAndHoistsItBack() {
        Main.Game game = Main.boot(dir);
        board(game);
        game.key("travel");
        game.tick(1);
        // Outside the Blood Ocean the travel key points the player to the rocket instead.
        assertTrue(shown(game, "msg.lormezo.use_rocket"));
        Submarine sub = inTheOcean(game, 30.5, 100, 30.5);
        game.key("travel");
        game.tick(1);
        // In the ocean but away from the dock the winch refuses with not_at_winch.
        assertTrue(shown(game, "msg.lormezo.not_at_winch"));

        sub.moveTo(Station.DOCK);
        game.key("travel");
        game.tick(300);
        assertEquals(Submarine.TRAVEL_NONE, sub.getTravel());
        // After lowering, travel is back to none and the sub is at or below the release height.
        assertTrue(sub.getY() <= Station.RELEASE_Y);
        game.key("travel");
        game.tick(240);
        // A second travel press and 240 ticks hoist the sub back onto the dock.
        assertTrue(Station.isDocked(sub.position()));
    }
}
