/*
 * Drives the infection feature through a booted game harness. The tests change infection with the
 * mod's commands or Infection.set, advance server ticks, and then check values, entities and the
 * harness's captured output lines. They cover gain in the blood ocean dimension, the creative-mode
 * exemption, growth on its own and spread to a villager, death at the top with a diver spawned,
 * the antiseptic item, the decontamination shower, the medical scanner and the command replies.
 * StationTest.onDeck supplies the mud floor under the player where blocks are placed.
 */
package com.lormezo.lormezo.infection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormezo.example.Main;
import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.entity.InfectedDiver;
import com.lormezo.lormezo.quest.Quests;
import com.lormezo.lormezo.station.StationTest;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InfectionTest {
    /**
     * One temporary directory serves the whole class because the field is static, and every test
     * boots its game in it.
     */
    @TempDir
    static Path dir;

    /**
     * Matches a whole captured line: the prefix, such as "[chat] " or "[action bar] ", then the
     * translated text with its arguments filled in. A message with different numbers does not
     * count.
     */
    static boolean said(Main.Game game, String prefix, String key, Object... args) {
        return game.output.contains(prefix + Component.translatable(key, args).getString());
    }

    /**
     * Spawns a fresh villager one block along +x from the player at the same height, close enough
     * for the spread check.
     */
    static Villager villagerBeside(Main.Game game) {
        Villager villager = EntityType.VILLAGER.create(game.player().level());
        villager.moveTo(game.player().getX() + 1, game.player().getY(), game.player().getZ(), 0, 0);
        game.player().level().addFreshEntity(villager);
        return villager;
    }

    @Test
    void swimmingInTheBloodOceanInfectsAndTheClientHearsOfIt() {
        Main.Game game = Main.boot(dir);
        ServerLevel ocean = game.server.getLevel(ModDimensions.BLOOD_OCEAN);
        // At 300.5, 100, 300.5 in the blood ocean, 40 ticks are expected to bring the player's
        // infection to exactly 1.0.
        game.player().teleportTo(ocean, 300.5, 100, 300.5, 0, 0);
        game.tick(40);
        assertEquals(1.0f, Infection.get(game.player()), 0.001f);
        // Infection.clientLevel must equal the server value, which shows the level was sent to the
        // client side.
        assertEquals(Infection.get(game.player()), Infection.clientLevel, 0.001f);

        // After switching to creative, 40 more ticks must leave the value at 1.0, so the gain
        // stops in creative mode.
        game.player().setGameMode(GameType.CREATIVE);
        game.tick(40);
        assertEquals(1.0f, Infection.get(game.player()), 0.001f, "not in creative");
    }

    @Test
    void fromAQuarterItGrowsByItselfAndFromHalfItSpreads() {
        Main.Game game = StationTest.onDeck(dir, 0);
        game.command("/lormezo infection set 30");
        game.tick(20);
        // Starting from 30 with no outside source, twenty ticks are expected to add 0.03, a gain
        // of 0.0015 per tick.
        assertEquals(30.03f, Infection.get(game.player()), 0.001f);
        // Stage 3 is set before the villager appears. The loop then ticks one at a time for up to
        // 3000 ticks and stops as soon as the villager has any infection, so slow or random
        // spreading still passes.
        game.command("/lormezo infection stage 3");
        Villager villager = villagerBeside(game);
        for (int i = 0; i < 3000 && Infection.get(villager) == 0; i++) game.tick(1);
        assertTrue(Infection.get(villager) > 0, "the villager caught it");
        // Pushing the villager to 99.5 must, within 20 ticks, remove it and leave an InfectedDiver
        // inside its last bounding box grown by one block.
        Infection.set(villager, 99.5f);
        game.tick(20);
        assertTrue(villager.isRemoved());
        assertFalse(game.player().serverLevel().getEntitiesOfClass(InfectedDiver.class, villager.getBoundingBox().inflate(1)).isEmpty());
    }

    @Test
    void atTheTopThePlayerDiesAndADiverRisesInTheirName() {
        Main.Game game = Main.boot(dir);
        // At 100, the highest value the set command accepts, the player must be dead or dying
        // within 20 ticks.
        game.command("/lormezo infection set 100");
        game.tick(20);
        assertTrue(game.player().isDeadOrDying());
        // The diver is looked for within two blocks of the dead player. It must carry the player's
        // name, "Diver" in this harness, through the named translation key.
        InfectedDiver diver = game.player().serverLevel().getEntitiesOfClass(InfectedDiver.class,
                game.player().getBoundingBox().inflate(2)).get(0);
        assertEquals(Component.translatable("entity.lormezo.infected_diver.named", "Diver").getString(), diver.getName().getString());
        // The diver also speaks in chat under that name. The whole output is the failure message,
        // so a miss shows what was said.
        assertTrue(game.output.stream().anyMatch(l -> l.startsWith("[chat] Diver")), game.output.toString());
        // The lormezo:infection damage type must be present in the world's damage type registry.
        assertNotNull(game.player().level().registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.DAMAGE_TYPE)
                .get(ResourceLocation.fromNamespaceAndPath("lormezo", "infection")));
    }

    @Test
    void antisepticIsDrunkDownToABottle() {
        Main.Game game = Main.boot(dir);
        game.command("/lormezo infection set 40");
        game.player().addEffect(new MobEffectInstance(MobEffects.POISON, 200));
        game.player().getInventory().setItem(0, new ItemStack(InfectionContent.ANTISEPTIC.get()));
        // Holding use for 34 ticks drinks the antiseptic: the value falls from 40 to about 5,
        // poison is cleared, and the held stack becomes a glass bottle.
        game.key("use", 34);
        assertEquals(5, Infection.get(game.player()), 0.1);
        assertFalse(game.player().hasEffect(MobEffects.POISON));
        assertTrue(game.player().getMainHandItem().is(Items.GLASS_BOTTLE));
    }

    @Test
    void theShowerDecontaminatesAndHaltsTheInfection() {
        Main.Game game = StationTest.onDeck(dir, 25);
        game.command("/lormezo infection set 30");
        // The shower replaces the mud block under the point where onDeck stands the player.
        game.player().level().setBlock(new BlockPos(0, 62, 0), InfectionContent.DECON_SHOWER.get().defaultBlockState(), 3);
        // A y of 62.125 puts the player's feet inside the shower block at y 62 rather than on the
        // deck top at 63.
        game.command("/tp 0.5 62.125 0.5");
        game.tick(20);
        assertTrue(said(game, "[action bar] ", "message.lormezo.decontaminated"));
        assertTrue(Quests.done(game.player().getData(Quests.DATA), Quests.Quest.DECONTAMINATE));
        // The value must stay at 30 after 20 ticks, so the growth checked in the test above is
        // halted. clientDecon shows that the state reached the client.
        assertEquals(30, Infection.get(game.player()), 0.001f, "no growth while decontaminated");
        assertTrue(Infection.clientDecon);
    }

    @Test
    void theScannerReadsTheInfection() {
        Main.Game game = StationTest.onDeck(dir, 30);
        game.command("/lormezo infection set 55");
        // At pitch 30 the crosshair meets the block at 0, 63, 3, where the scanner goes; an empty
        // hand then uses it.
        game.player().level().setBlock(new BlockPos(0, 63, 3), InfectionContent.MEDICAL_SCANNER.get().defaultBlockState(), 3);
        StationTest.use(game, ItemStack.EMPTY);
        // The chat line must match 55 as a whole number together with the stage 3 label.
        assertTrue(said(game, "[chat] ", "message.lormezo.scan", 55, Component.translatable("infection.lormezo.stage3")));
        assertTrue(Quests.done(game.player().getData(Quests.DATA), Quests.Quest.SCAN));
        // Only the registration of the infection_monitor item is checked, by its id.
        assertTrue(BuiltInRegistries.ITEM.keySet().contains(ResourceLocation.fromNamespaceAndPath("lormezo", "infection_monitor")));
    }

    @Test
    void infectionCommands() {
        Main.Game game = Main.boot(dir);
        game.command("/lormezo infection stage 2");
        // Stage 2 sets the value to 25, and the reply names the player, the value and the stage
        // label.
        assertTrue(said(game, "[chat] ", "commands.lormezo.infection.set", "Diver", 25, Component.translatable("infection.lormezo.stage2")));
        game.command("/lormezo infection get @s");
        assertTrue(said(game, "[chat] ", "commands.lormezo.infection.get", "Diver", 25, Component.translatable("infection.lormezo.stage2")));
        // clear returns a command result of 1 and leaves 0. A set of 101 is rejected with a result
        // of 0.
        assertEquals(1, game.command("/lormezo infection clear"));
        assertEquals(0, Infection.get(game.player()), 0.001f);
        assertEquals(0, game.command("/lormezo infection set 101"));
    }
}
