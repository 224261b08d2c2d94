/*
 * Exercises quests, contracts and wreck logs by driving a booted game. Tests move the player into
 * the blood ocean and send the mod's client-to-server packets, Contracts.Action and Quests.Claim,
 * through PacketDistributor. They tick once so the server handles each packet, then read the
 * player's quest tag through Quests.DATA or its client copy Quests.clientData. Contracts are
 * requested, completed by reaching a place, charting, photographing or flashing an eel, and then
 * claimed; quests advance from in-world triggers or from commands. The helpers below keep that
 * request-then-tick order, and photograph stages the aiming geometry that photo contracts expect.
 */
package com.lormezo.lormezo.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormezo.example.Main;
import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.dimension.WreckRegistry;
import com.lormezo.lormezo.entity.BloodEel;
import com.lormezo.lormezo.entity.ModEntities;
import com.lormezo.lormezo.entity.Submarine;
import com.lormezo.lormezo.entity.SubmarineTest;
import com.lormezo.lormezo.infection.InfectionContent;
import com.lormezo.lormezo.quest.Contracts.Contract;
import com.lormezo.lormezo.quest.Quests.Quest;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuestTest {
    @TempDir
    static Path dir;

    /**
     * Exact match on a chat line holding the translated text with its arguments.
     */
    static boolean said(Main.Game game, String key, Object... args) {
        return game.output.contains("[chat] " + Component.translatable(key, args).getString());
    }

    /**
     * This is the server-side quest and contract tag of the player; the client's copy is
     * Quests.clientData.
     */
    static CompoundTag data(Main.Game game) {
        return game.player().getData(Quests.DATA);
    }

    /**
     * Ticks once after the teleport so the move has taken effect before the caller continues.
     */
    static ServerLevel toTheOcean(Main.Game game, double x, double y, double z) {
        ServerLevel ocean = game.server.getLevel(ModDimensions.BLOOD_OCEAN);
        game.player().teleportTo(ocean, x, y, z, 0, 0);
        game.tick(1);
        return ocean;
    }

    /**
     * Sends the contract's ordinal with REQUEST or CLAIM, then ticks once so the server has
     * handled it before the caller reads the data.
     */
    static void request(Main.Game game, Contract c, byte action) {
        PacketDistributor.sendToServer(new Contracts.Action(c.ordinal(), action));
        game.tick(1);
    }

    /** Requests until a target is found: a search can come back empty ("none") and be asked again. */
    static BlockPos assign(Main.Game game, Contract c) {
        // Makes at most 20 requests and returns null if every one came back empty.
        for (int i = 0; i < 20 && Contracts.target(data(game), c) == null; i++) request(game, c, Contracts.REQUEST);
        return Contracts.target(data(game), c);
    }

    /** The player aboard the sub, 12 blocks south of the subject and 4 above it, aims at it and takes a photo. */
    static void photograph(Main.Game game, Submarine sub, BlockPos subject) {
        // The subject is 4 below and 12 away along z, so the downward pitch is atan2(4, 12), about
        // 18.4 degrees. Yaw 0 faces positive z, which points the view at the subject's centre.
        Vec3 eye = Vec3.atCenterOf(subject).add(0, 4, -12);
        // The sub is placed 1.6 below the eye point, the offset this helper assumes between the
        // sub and its rider's view.
        sub.moveTo(eye.x, eye.y - 1.6, eye.z, 0, 0);
        game.player().startRiding(sub);
        game.player().setYRot(0);
        game.player().setXRot((float) Math.toDegrees(Math.atan2(4, 12)));
        game.tick(2);
        // A frame is rendered after the photo key and before the two ticks the result needs to
        // show up in the output.
        game.key("photo");
        game.minecraft.render();
        game.tick(2);
    }

    /**
     * Quest titles follow quest.lormezo.<id>.title, the component the completion message embeds.
     */
    static Component title(Quest q) {
        return Component.translatable("quest.lormezo." + q.id + ".title");
    }

    @Test
    void questsAdvanceFromTheirTriggersAndReachTheClient() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = toTheOcean(game, 300.5, 100, 300.5);
        // Twenty ticks in the ocean must complete ARRIVAL and bring its progress of 1 to the
        // client copy.
        game.tick(20);
        assertTrue(said(game, "quest.lormezo.complete", title(Quest.ARRIVAL)));
        assertEquals(1, Quests.progress(Quests.clientData, Quest.ARRIVAL));

        Submarine sub = new Submarine(ocean, 300.5, 100, 300.5); // 26 deep
        ocean.addFreshEntity(sub);
        game.player().startRiding(sub);
        // The copper block is three blocks along +x and three below the sub. Riding for 40 ticks
        // must complete both DEEP_DIVE and WRECK.
        ocean.setBlock(new BlockPos(303, 97, 300), Blocks.OXIDIZED_CUT_COPPER.defaultBlockState(), 3);
        game.tick(40);
        assertTrue(Quests.done(data(game), Quest.DEEP_DIVE));
        assertTrue(Quests.done(data(game), Quest.WRECK));

        // Each of three eels takes 1000 player-attack damage. One tick later FIRST_KILL is done
        // and EEL_HUNTER reads 3, which completes it.
        for (int i = 0; i < 3; i++) {
            BloodEel eel = ModEntities.BLOOD_EEL.get().create(ocean);
            eel.moveTo(310, 90, 310, 0, 0);
            ocean.addFreshEntity(eel);
            eel.hurt(game.player().damageSources().playerAttack(game.player()), 1000);
        }
        game.tick(1);
        assertTrue(Quests.done(data(game), Quest.FIRST_KILL));
        assertEquals(3, Quests.progress(data(game), Quest.EEL_HUNTER));
        assertTrue(said(game, "quest.lormezo.complete", title(Quest.EEL_HUNTER)));

        // The player dies from magic damage and gets 25 ticks. The quest data, fetched afresh from
        // the player, must still show EEL_HUNTER done.
        game.player().hurt(game.player().damageSources().magic(), 1000);
        game.tick(25);
        assertTrue(Quests.done(game.player().getData(Quests.DATA), Quest.EEL_HUNTER), "kept through death");
    }

    @Test
    void aFinishedQuestIsClaimedOnce() {
        Main.Game game = Main.boot(dir);
        // A claim for a quest not yet finished must leave it unclaimed.
        PacketDistributor.sendToServer(new Quests.Claim(Quest.FIRST_KILL.ordinal()));
        game.tick(1);
        assertFalse(Quests.claimed(data(game), Quest.FIRST_KILL), "not finished");
        game.command("/lormezo quest complete first_kill");
        // All 36 slots are filled with full iron stacks, and slot 0 is then emptied. That leaves
        // one free slot, so only part of the reward fits.
        for (int i = 0; i < 36; i++) game.player().getInventory().setItem(i, new ItemStack(Items.IRON_INGOT, 64));
        game.player().getInventory().setItem(0, ItemStack.EMPTY);
        PacketDistributor.sendToServer(new Quests.Claim(Quest.FIRST_KILL.ordinal()));
        game.tick(1);
        // The claim must add 100 experience, put 4 teeth in slot 0, and drop the rest of the
        // reward as 2 item entities within three blocks.
        assertTrue(Quests.claimed(Quests.clientData, Quest.FIRST_KILL));
        assertTrue(said(game, "quest.lormezo.claimed_xp", 100));
        assertEquals(100, game.player().totalExperience);
        assertEquals(4, game.player().getInventory().getItem(0).getCount(), "the teeth");
        assertEquals(2, game.player().serverLevel().getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class,
                game.player().getBoundingBox().inflate(3)).size(), "the rest at the player's feet");
        // A second claim of the same quest adds no experience.
        PacketDistributor.sendToServer(new Quests.Claim(Quest.FIRST_KILL.ordinal()));
        game.tick(1);
        assertEquals(100, game.player().totalExperience);
    }

    @Test
    void contractsAreAssignedOnlyInTheOceanAndReRolled() {
        Main.Game game = Main.boot(dir);
        // Outside the ocean, a request yields only the need_ocean message.
        request(game, Contract.SOUNDING, Contracts.REQUEST);
        assertTrue(said(game, "contract.lormezo.need_ocean"));
        toTheOcean(game, 1000.5, 100, 1000.5);
        // Every contract must get a target here; the contract id is the failure message.
        for (Contract c : Contract.values()) assertNotNull(assign(game, c), c.id);
        assertTrue(said(game, "contract.lormezo.eel.assigned"));
        BlockPos sounding = Contracts.target(data(game), Contract.SOUNDING);
        // The sounding message reports the straight-line distance in whole blocks. The player
        // sinks between the request and this check, so anything from d - 1 to d + 1 is accepted.
        int d = (int) Math.sqrt(sounding.distToCenterSqr(game.player().position()));
        assertTrue(java.util.stream.IntStream.rangeClosed(d - 1, d + 1) // the player has sunk a little since
                .anyMatch(n -> said(game, "contract.lormezo.sounding.assigned", n)));
        // Horizontally, the target must lie between 48 blocks (three chunks) and 168 blocks (ten
        // and a half chunks) from the player.
        double across = Math.hypot(sounding.getX() + 0.5 - game.player().getX(), sounding.getZ() + 0.5 - game.player().getZ());
        assertTrue(across >= 3 * 16 && across <= 10 * 16 + 8, "at " + across);
        // The fossil target must be a bone block in the world.
        assertTrue(game.player().level().getBlockState(Contracts.target(data(game), Contract.FOSSIL)).is(Blocks.BONE_BLOCK));
        // Requesting again must replace the sounding target with a different one.
        request(game, Contract.SOUNDING, Contracts.REQUEST);
        assertNotEquals(sounding, Contracts.target(data(game), Contract.SOUNDING));
    }

    @Test
    void contractsCompleteByReachingChartingAndPhotographingAndAreClaimed() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = toTheOcean(game, 1000.5, 100, 1000.5);
        // WRECK and SOUNDING are requested only once, while SURVEY and FOSSIL go through the
        // retrying helper.
        request(game, Contract.WRECK, Contracts.REQUEST);
        request(game, Contract.SOUNDING, Contracts.REQUEST);
        assign(game, Contract.SURVEY);
        assign(game, Contract.FOSSIL);
        BlockPos wreck = Contracts.target(data(game), Contract.WRECK);
        // Standing four blocks above the wreck target for 20 ticks must complete the wreck
        // contract.
        game.command("/tp " + wreck.getX() + " " + (wreck.getY() + 4) + " " + wreck.getZ());
        game.tick(20);
        assertTrue(said(game, "contract.lormezo.wreck.complete"));

        BlockPos sounding = Contracts.target(data(game), Contract.SOUNDING);
        // Riding a sub three blocks above the sounding target completes that contract. The same
        // sub is reused for the fossil photo below.
        Submarine sub = new Submarine(ocean, sounding.getX() + 0.5, sounding.getY() + 3, sounding.getZ() + 0.5);
        ocean.addFreshEntity(sub);
        game.player().teleportTo(ocean, sub.getX(), sub.getY(), sub.getZ(), 0, 0);
        game.player().startRiding(sub);
        game.tick(20);
        assertTrue(Contracts.done(data(game), Contract.SOUNDING));

        BlockPos survey = Contracts.target(data(game), Contract.SURVEY);
        game.player().teleportTo(ocean, survey.getX(), 100, survey.getZ(), 0, 0);
        game.tick(1); // the chunks around the target load before they are charted
        // chart reveal 2 runs with the player at the survey target, and 20 ticks later the survey
        // contract must report complete.
        game.command("/lormezo chart reveal 2");
        game.tick(20);
        assertTrue(said(game, "contract.lormezo.survey.complete"));

        photograph(game, sub, Contracts.target(data(game), Contract.FOSSIL));
        assertTrue(said(game, "contract.lormezo.fossil.complete"), game.output.toString());

        // Claiming WRECK must clear its target, count one completion and grant exactly
        // Contract.WRECK.xp. The equality also shows that nothing earlier in the test gave
        // experience.
        request(game, Contract.WRECK, Contracts.CLAIM);
        assertNull(Contracts.target(data(game), Contract.WRECK));
        assertEquals(1, Contracts.count(data(game), Contract.WRECK));
        assertEquals(Contract.WRECK.xp, game.player().totalExperience);
        // Claiming a contract that is not done leaves its count at 0.
        request(game, Contract.EEL, Contracts.CLAIM);
        assertEquals(0, Contracts.count(data(game), Contract.EEL), "not done");
    }

    @Test
    void theEelContractIsDoneWhenTheFlashDrivesAnEelOff() {
        Main.Game game = Main.boot(dir);
        toTheOcean(game, 1000.5, 100, 1000.5);
        // Only EEL is requested; the sub and an eel 10 blocks ahead come from the SubmarineTest
        // helpers.
        request(game, Contract.EEL, Contracts.REQUEST);
        Submarine sub = SubmarineTest.inTheOcean(game, 1000.5, 100, 1000.5);
        BloodEel eel = SubmarineTest.eelAhead(sub, 10);
        // Each of five rounds moves the eel back to 10 blocks along +z from the sub, fires the
        // flash and waits 92 ticks. Together they must complete the contract.
        for (int i = 0; i < 5; i++) {
            eel.setPos(sub.getX(), sub.getY(), sub.getZ() + 10);
            game.key("flash");
            game.tick(92);
        }
        assertTrue(said(game, "contract.lormezo.eel.complete"));
        request(game, Contract.EEL, Contracts.CLAIM);
        assertEquals(1, Contracts.count(data(game), Contract.EEL));
    }

    @Test
    void theWreckPhotoContractIsDoneByPhotographingTheMarkedWreck() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = toTheOcean(game, 1000.5, 100, 1000.5);
        // The assigned wreck is photographed from the staged position that photograph sets up.
        BlockPos wreck = assign(game, Contract.WRECK_PHOTO);
        Submarine sub = new Submarine(ocean, 1000.5, 100, 1000.5);
        ocean.addFreshEntity(sub);
        game.tick(40); // the camera's cooldown
        photograph(game, sub, wreck);
        assertTrue(said(game, "contract.lormezo.wreck_photo.complete"));
        request(game, Contract.WRECK_PHOTO, Contracts.CLAIM);
        assertEquals(1, Contracts.count(data(game), Contract.WRECK_PHOTO));
    }

    @Test
    void aPhotoMissingItsSubjectSaysSo() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = toTheOcean(game, 1000.5, 100, 1000.5);
        BlockPos fossil = assign(game, Contract.FOSSIL);
        // The sub sits 30.5 blocks along -z of the fossil and 3 above it, and the player faces yaw
        // 180, away from it. The photo must therefore show the fossil's missed message on the
        // action bar.
        Submarine sub = new Submarine(ocean, fossil.getX() + 0.5, fossil.getY() + 3, fossil.getZ() - 30.5);
        ocean.addFreshEntity(sub);
        game.player().teleportTo(ocean, sub.getX(), sub.getY(), sub.getZ(), 180, 0); // looking away
        game.player().startRiding(sub);
        game.tick(40); // the camera's cooldown
        game.key("photo");
        game.minecraft.render();
        game.tick(2);
        assertTrue(game.output.contains("[action bar] " + Component.translatable("contract.lormezo.fossil.missed").getString()));
    }

    @Test
    void wreckLogsAreRecoveredOncePerSector() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = toTheOcean(game, 1000.5, 100, 1000.5);
        // The wreck is added straight to the registry next to the player rather than assigned
        // through a contract.
        BlockPos wreck = new BlockPos(1008, 95, 1004);
        WreckRegistry.get(ocean).add(wreck);
        game.tick(20);
        // The sector key divides x and z by 24 with floorDiv, so 1008 gives 42 and 1004 gives 41,
        // packed with y 0.
        long key = BlockPos.asLong(Math.floorDiv(1008, 24), 0, Math.floorDiv(1004, 24));
        // Finding the log must put its sub text in chat and add one recovered entry to the client
        // copy.
        assertTrue(said(game, "log.lormezo.found", WreckLogs.sub(key)));
        assertEquals(1, WreckLogs.recovered(Quests.clientData).length);
        // With the output cleared, 40 more ticks in the same sector must not mention that log
        // again.
        game.output.clear();
        game.tick(40);
        assertFalse(game.output.stream().anyMatch(l -> l.contains(WreckLogs.sub(key))));
        // Log text depends only on the key: the same key always gives the same string, and the
        // next key gives a different one.
        assertEquals(WreckLogs.text(key).getString(), WreckLogs.text(key).getString());
        assertNotEquals(WreckLogs.text(key).getString(), WreckLogs.text(key + 1).getString());
    }

    @Test
    void questAndContractCommands() {
        Main.Game game = Main.boot(dir);
        // complete all must mark every quest done on the client, and the reply carries "all" and
        // 1.
        game.command("/lormezo quest complete all @s");
        for (Quest q : Quest.values()) assertTrue(Quests.done(Quests.clientData, q));
        assertTrue(said(game, "commands.lormezo.completed", "all", 1));
        // reset must put EEL_HUNTER progress back to 0.
        game.command("/lormezo quest reset eel_hunter");
        assertEquals(0, Quests.progress(data(game), Quest.EEL_HUNTER));
        // Completing a contract by command sets its target to the player's block position, and
        // reset clears it to null.
        game.command("/lormezo contract complete sounding");
        assertTrue(Contracts.done(data(game), Contract.SOUNDING));
        assertEquals(game.player().blockPosition(), Contracts.target(data(game), Contract.SOUNDING));
        game.command("/lormezo contract reset sounding");
        assertNull(Contracts.target(data(game), Contract.SOUNDING));
        // An unknown contract name returns 0 and shows the unknown message.
        assertEquals(0, game.command("/lormezo contract complete kraken"));
        assertTrue(said(game, "commands.lormezo.unknown"));
    }
}
