/*
 * Drives the mod's client screens end to end through a booted game. Each rendered frame comes back
 * as a list of draw-command lines, and the tests act on it by clicking where a given string was
 * drawn. The helpers parse those lines: at finds a text command and returns a point inside its
 * first letter, and click renders a fresh frame before clicking so it uses the screen's current
 * layout. Each test boots into the shared directory and then checks the terminal, gallery, chart,
 * customizer and config screens against the frame and against player, entity or file state.
 */
package com.lormezo.lormezo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormezo.example.Main;
import com.lormezo.lormezo.Config;
import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.dimension.SeaChart;
import com.lormezo.lormezo.dimension.WreckRegistry;
import com.lormezo.lormezo.entity.Submarine;
import com.lormezo.lormezo.entity.SubmarineTest;
import com.lormezo.lormezo.item.SubmarineUpgrades;
import com.lormezo.lormezo.quest.Quests;
import com.lormezo.lormezo.quest.WreckLogs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreensTest {
    /**
     * Static, so one directory serves every test in the class, and whatever one test writes there
     * is still present for the next.
     */
    @TempDir
    static Path dir;

    /** Where the text was drawn in the frame (just inside its first letter), or null. */
    static int[] at(List<String> frame, String text) {
        // The closing quote and space force an exact match, so "LOGS" does not match a line that
        // draws "LOGS 2".
        String start = "text \"" + text + "\" ";
        for (String l : frame)
            if (l.startsWith(start)) {
                // For a line such as text "MANUAL" 10,20 ..., the first token after the prefix is
                // "10,20", and the offsets turn it into 12,23.
                String[] xy = l.substring(start.length()).split(" ")[0].split(",");
                return new int[]{Integer.parseInt(xy[0]) + 2, Integer.parseInt(xy[1]) + 3};
            }
        // Callers assert on null; click would fail on it with a NullPointerException.
        return null;
    }

    /**
     * Resolves a translation key with its arguments to the exact string the screen draws, so
     * lookups follow the loaded language text.
     */
    static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    /** Draws a frame and clicks the given text on the screen. */
    static void click(Main.Game game, String text) {
        List<String> frame = game.minecraft.render();
        int[] p = at(frame, text);
        // Button 0 is the left mouse button.
        game.minecraft.screen.mouseClicked(p[0], p[1], 0);
    }

    /** A board row as the terminal's narrow list shows it: 16 characters at most. */
    static String row(String text) {
        // A title of 20 characters is cut to its first 16, and at() needs exactly the text that
        // was drawn.
        return text.length() > 16 ? text.substring(0, 16) : text;
    }

    static long bodyLines(List<String> frame) {
        // Counts only text drawn at x 165 in colour #FF4CE07A, which is where the terminal draws
        // the selected entry's body.
        return frame.stream().filter(l -> l.matches("text \".*\" 165,\\d+ #FF4CE07A")).count();
    }

    @Test
    void theArchiveListsTheEntriesAndLogsAndTypesTheSelectedOne() {
        Main.Game game = Main.boot(dir);
        Submarine sub = SubmarineTest.inTheOcean(game, 300.5, 100, 300.5);
        // Puts a wreck six blocks east of the sub, so a log is expected among the recovered ones
        // once the 20 ticks below have run.
        WreckRegistry.get((net.minecraft.server.level.ServerLevel) sub.level()).add(new BlockPos(306, 95, 300));
        game.tick(20);
        game.key("terminal");
        assertInstanceOf(ResearchTerminalScreen.class, game.minecraft.screen);
        List<String> frame = game.minecraft.render();
        for (String s : new String[]{"MANUAL", "STATION", "LOGS", "RESEARCH", "RECOVERED LOGS"}) assertTrue(at(frame, s) != null, s);
        long key = WreckLogs.recovered(Quests.clientData)[0];
        // The screen draws a log's subject inside quotes, so the search text adds them.
        assertTrue(at(frame, "\"" + WreckLogs.sub(key) + "\"") != null, "the recovered log");

        click(game, tr("terminal.lormezo.eels.title"));
        // Just after an entry is selected no body text is drawn, and it appears over the following
        // ticks.
        assertEquals(0, bodyLines(game.minecraft.render()));
        game.tick(2);
        long some = bodyLines(game.minecraft.render());
        game.tick(6);
        assertTrue(some > 0 && bodyLines(game.minecraft.render()) > some, "revealed line by line");
        // GLFW key 264 is the down arrow. It selects the next entry, whose body starts empty
        // again.
        game.minecraft.screen.keyPressed(264, 0, 0); // down
        assertTrue(at(game.minecraft.render(), tr("terminal.lormezo.launch.title")) != null);
        assertEquals(0, bodyLines(game.minecraft.render()));
        // A vertical scroll of -1 shows the whole body at once instead of waiting for the reveal.
        game.minecraft.screen.mouseScrolled(300, 100, 0, -1);
        assertTrue(bodyLines(game.minecraft.render()) > 3, "scrolled text shows at once");
        // The game's output records each sound played as "[sound] <id>".
        assertTrue(game.output.stream().anyMatch(l -> l.startsWith("[sound] minecraft:ui.button.click")));
    }

    @Test
    void theQuestBoardClaimsAQuestAndRequestsAContract() {
        Main.Game game = Main.boot(dir);
        SubmarineTest.inTheOcean(game, 300.5, 100, 300.5);
        game.tick(21); // arrival
        game.key("terminal");
        click(game, tr("terminal.lormezo.tab.quests"));
        // Row markers change with state: [!] before a claim and [x] after, [ ] before a contract
        // request and [>] after.
        click(game, row("[!] " + tr("quest.lormezo.arrival.title")));
        click(game, tr("terminal.lormezo.quest.claim"));
        // One tick lets the claim take effect before the client-side quest data is read.
        game.tick(1);
        assertTrue(Quests.claimed(Quests.clientData, Quests.Quest.ARRIVAL));
        assertTrue(at(game.minecraft.render(), row("[x] " + tr("quest.lormezo.arrival.title"))) != null);

        click(game, row("[ ] " + tr("contract.lormezo.sounding.title")));
        click(game, tr("terminal.lormezo.contract.request"));
        game.tick(1);
        assertTrue(at(game.minecraft.render(), row("[>] " + tr("contract.lormezo.sounding.title"))) != null);
    }

    @Test
    void theGalleryShowsFlipsAndDeletesThePhotos() throws IOException {
        Main.Game game = Main.boot(dir);
        game.key("gallery");
        // With no photos saved, the gallery draws only its empty message.
        assertTrue(at(game.minecraft.render(), tr("gui.lormezo.gallery.empty")) != null);
        game.minecraft.setScreen(null);
        SubmarineTest.board(game);
        // Takes two photos 41 ticks apart. The render captures each one, and the short sleep
        // separates the two captures in wall-clock time.
        for (int i = 0; i < 2; i++) {
            game.tick(41);
            game.key("photo");
            game.minecraft.render();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        game.key("gallery");
        List<String> grid = game.minecraft.render();
        // Each thumbnail is a blit of a lormezo:gallery/ texture, so two photos give two blits.
        assertEquals(2, grid.stream().filter(l -> l.startsWith("blit lormezo:gallery/")).count());
        // The third token is the thumbnail's x,y, and adding 4 puts the click inside it.
        int[] first = grid.stream().filter(l -> l.startsWith("blit lormezo:gallery/")).findFirst()
                .map(l -> l.split(" ")[2].split(",")).map(xy -> new int[]{Integer.parseInt(xy[0]) + 4, Integer.parseInt(xy[1]) + 4}).get();
        game.minecraft.screen.mouseClicked(first[0], first[1], 0);
        assertTrue(game.minecraft.render().stream().anyMatch(l -> l.startsWith("text \"1 / 2")));
        // GLFW 262 is the right arrow, which moves the viewer from "1 / 2" to "2 / 2".
        game.minecraft.screen.keyPressed(262, 0, 0); // right
        assertTrue(game.minecraft.render().stream().anyMatch(l -> l.startsWith("text \"2 / 2")));
        click(game, tr("gui.lormezo.gallery.delete"));
        // Deleting the viewed photo leaves one .png in the photo directory.
        try (Stream<Path> files = Files.list(PhotoGalleryScreen.photoDir())) {
            assertEquals(1, files.filter(p -> p.toString().endsWith(".png")).count());
        }
    }

    @Test
    void aBloodOceanPhotoViewedInTheGalleryMayGetItsLightDrawnIn() throws IOException {
        Main.Game game = Main.boot(dir);
        SubmarineTest.inTheOcean(game, 300.5, 100, 300.5);
        for (int i = 0; i < 2; i++) {
            game.tick(41);
            game.key("photo");
            game.minecraft.render();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // The gallery writes the names of photos that had their light drawn in to this file.
        Path lit = PhotoGalleryScreen.photoDir().resolve("lit_list.txt");
        List<Path> photos;
        try (Stream<Path> files = Files.list(PhotoGalleryScreen.photoDir())) {
            // The last path in sorted order is taken as the newest photo.
            photos = files.filter(p -> p.toString().endsWith(".png")).sorted().toList();
        }
        Path newest = photos.get(photos.size() - 1);
        byte[] before = Files.readAllBytes(newest);
        game.key("gallery");
        int[] first = game.minecraft.render().stream().filter(l -> l.startsWith("blit lormezo:gallery/")).findFirst()
                .map(l -> l.split(" ")[2].split(",")).map(xy -> new int[]{Integer.parseInt(xy[0]) + 4, Integer.parseInt(xy[1]) + 4}).get();
        game.minecraft.screen.mouseClicked(first[0], first[1], 0); // the newest, then back and forth: 4% a view
        // Alternates right (262) and left (263) for up to 800 presses, stopping once the list
        // names the newest photo. With two photos, half the presses return to the newest, so about
        // 400 views at 4% each leave a miss chance of 0.96^400, about 8 in 100 million.
        for (int i = 0; i < 800 && !(Files.exists(lit) && Files.readString(lit).contains(newest.getFileName().toString())); i++)
            game.minecraft.screen.keyPressed(i % 2 == 0 ? 262 : 263, 0, 0);
        assertTrue(Files.readString(lit).contains(newest.getFileName().toString()));
        // The photo file itself is rewritten, not just listed.
        assertFalse(java.util.Arrays.equals(before, Files.readAllBytes(newest)), "rewritten with its light");
    }

    @Test
    void theChartAsksForTheChartDrawsItAndZoomsAndPans() {
        Main.Game game = Main.boot(dir);
        game.key("chart");
        // Outside the ocean the chart key opens no screen and only shows an action-bar message.
        assertNull(game.minecraft.screen);
        assertTrue(game.output.contains("[action bar] " + tr("msg.lormezo.chart_ocean")));
        SubmarineTest.inTheOcean(game, 300.5, 100, 300.5);
        game.command("/lormezo chart reveal 3");
        game.key("chart");
        // Two ticks let the chart request reach the server and its reply reach the screen.
        game.tick(2);
        assertInstanceOf(SeaChartScreen.class, game.minecraft.screen);
        List<String> frame = game.minecraft.render();
        // 29 is the number of chunk offsets with dx²+dz² ≤ 9, a disc of radius 3.
        assertTrue(at(frame, tr("screen.lormezo.chart.count", 29)) != null);
        // Chart cells are drawn as fill commands, so zooming changes how many there are.
        long cells = frame.stream().filter(l -> l.startsWith("fill")).count();
        game.minecraft.screen.mouseScrolled(200, 120, 0, 1);
        assertNotEquals(cells, game.minecraft.render().stream().filter(l -> l.startsWith("fill")).count(), "zoomed");
        game.minecraft.screen.mouseDragged(200, 120, 0, 60, 0);
        // After a 60-pixel drag, the coordinate readout no longer reads X 301  Z 301.
        assertFalse(game.minecraft.render().stream().anyMatch(l -> l.startsWith("text \"X 301  Z 301")), "panned");
        // GLFW 77 is M, which closes the chart.
        game.minecraft.screen.keyPressed(77, 0, 0); // M
        assertNull(game.minecraft.screen);
        // The client's chunk array holds as many chunks as the server has charted for the player.
        assertEquals(SeaChart.count(game.player()), SeaChart.clientChunks.length);
    }

    @Test
    void thePaintKitOpensTheCustomizerWhoseColoursAndNameTheSubTakes() {
        Main.Game game = Main.boot(dir);
        Submarine sub = SubmarineTest.place(game, new ItemStack(LormeZo.SUBMARINE_ITEM.get()), false);
        // The paint kit goes into the hotbar slot 0 before the use key is pressed.
        game.player().getInventory().setItem(0, new ItemStack(SubmarineUpgrades.PAINT_KIT.get()));
        game.key("use");
        SubmarineCustomizeScreen screen = assertInstanceOf(SubmarineCustomizeScreen.class, game.minecraft.screen);
        List<String> frame = game.minecraft.render();
        // The wheel's blit position plus 40 on each axis gives the point the clicks are aimed
        // from.
        int[] wheel = frame.stream().filter(l -> l.startsWith("blit lormezo:dynamic/colour_wheel")).findFirst()
                .map(l -> l.split(" ")[2].split(",")).map(xy -> new int[]{Integer.parseInt(xy[0]) + 40, Integer.parseInt(xy[1]) + 40}).get();
        screen.mouseClicked(wheel[0] + 30, wheel[1], 0); // towards the wheel's red edge
        // The name box is found by its hint text in the frame drawn before the click.
        int[] box = at(frame, tr("screen.lormezo.customize.name_hint"));
        screen.mouseClicked(box[0], box[1], 0);
        for (char c : "Kraken".toCharArray()) screen.charTyped(c, 0);
        click(game, tr("screen.lormezo.customize.apply"));
        assertNull(game.minecraft.screen);
        game.tick(1);
        assertEquals("Kraken", sub.getCustomName().getString());
        // Red channel (bits 16–23) above blue (bits 0–7) means the clicked colour came out
        // reddish.
        assertTrue((sub.getPaint() >> 16 & 0xFF) > (sub.getPaint() & 0xFF), "reddish: " + Integer.toHexString(sub.getPaint()));
        // The test never touches the lamp, so it must keep white.
        assertEquals(0xFFFFFF, sub.getLampColour());
    }

    @Test
    void theConfigScreenSavesAChangedValueToTheFile() throws IOException {
        Main.Game game = Main.boot(dir);
        // The mod container supplies the factory that builds the configuration screen.
        var factory = Main.container().getExtensionPoint(IConfigScreenFactory.class);
        game.minecraft.setScreen(factory.createScreen(Main.container(), null));
        assertInstanceOf(ConfigurationScreen.class, game.minecraft.screen);
        List<String> frame = game.minecraft.render();
        for (String key : new String[]{"eelSpawning", "eelHealth", "eelDamage"})
            assertTrue(at(frame, tr("lormezo.configuration." + key)) != null, key);
        // The eelHealth field is found by its value, 200.0.
        int[] health = at(frame, "200.0");
        game.minecraft.screen.mouseClicked(health[0], health[1], 0);
        // GLFW 259 is backspace, and five presses clear the five characters of "200.0".
        for (int i = 0; i < 5; i++) game.minecraft.screen.keyPressed(259, 0, 0); // backspace
        for (char c : "120".toCharArray()) game.minecraft.screen.charTyped(c, 0);
        click(game, tr("gui.done"));
        assertEquals(120.0, Config.EEL_HEALTH.get());
        // The saved value also lands in the common config file under the booted directory.
        assertTrue(Files.readString(dir.resolve("config/lormezo-common.toml")).contains("eelHealth = 120.0"));
        // Config values are static, so the default is restored for later tests that boot into the
        // same directory.
        Config.EEL_HEALTH.set(200.0);
    }
}
