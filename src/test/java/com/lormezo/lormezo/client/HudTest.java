/*
 * Drives a booted game through the mod's client features and reads back what was drawn and heard.
 * render() gives the frame as text lines, and game.output collects chat lines and sounds as
 * "[sound] …" lines. Each test sets a scene through helper classes or the mod's commands, then
 * ticks a few times so the server and client both run. It then looks for translated text, texture
 * names, colours or sounds. Every test boots its own world in the shared static temporary
 * directory.
 */
package com.lormezo.lormezo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormezo.example.Main;
import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.entity.BloodEel;
import com.lormezo.lormezo.entity.ModEntities;
import com.lormezo.lormezo.entity.Rocket;
import com.lormezo.lormezo.entity.RocketTest;
import com.lormezo.lormezo.entity.Submarine;
import com.lormezo.lormezo.entity.SubmarineTest;
import com.lormezo.lormezo.infection.InfectionContent;
import com.lormezo.lormezo.item.ModGear;
import com.lormezo.lormezo.station.Station;
import com.lormezo.lormezo.station.StationTest;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.CameraType;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudTest {
    @TempDir
    static Path dir;

    /**
     * Builds the start of a drawn-text line from a translation key and its arguments, so checks
     * follow en_us.json rather than fixed English.
     */
    static boolean text(List<String> frame, String key, Object... args) {
        String s = "text \"" + Component.translatable(key, args).getString() + "\"";
        return frame.stream().anyMatch(l -> l.startsWith(s));
    }

    /**
     * Matches anywhere in a line; used for layer names, texture paths, colours and screenshot
     * markers.
     */
    static boolean draws(List<String> frame, String part) {
        return frame.stream().anyMatch(l -> l.contains(part));
    }

    @Test
    void theCockpitShowsItsInstrumentsAndHidesTheVanillaHud() {
        Main.Game game = Main.boot(dir);
        Submarine sub = SubmarineTest.board(game);
        sub.setYRot(180); // north
        game.tick(4);
        List<String> frame = game.minecraft.render();
        assertTrue(text(frame, "hud.lormezo.hull", 100));
        assertTrue(text(frame, "hud.lormezo.heading", 0), "north reads 0");
        assertTrue(text(frame, "hud.lormezo.position", 0, 2));
        assertTrue(text(frame, "hud.lormezo.depth", 1));
        assertTrue(text(frame, "hud.lormezo.oxygen", 100));
        assertTrue(text(frame, "hud.lormezo.light_on", "H"));
        assertTrue(text(frame, "hud.lormezo.ctrl.title"));
        // Aboard, the vanilla hotbar layer is left out while the chat layer is still drawn.
        assertFalse(draws(frame, "layer minecraft:hotbar"));
        assertTrue(draws(frame, "layer minecraft:chat"));
        assertFalse(draws(frame, "steve.png"), "no hand, no rider");
        assertTrue(draws(frame, "clear 256"), "the cabin is drawn over the level");

        sub.setYRot(-90); // east
        // One press of the controls key hides the control panel, so its title is gone in the next
        // frame.
        game.key("controls");
        game.tick(4);
        frame = game.minecraft.render();
        // Yaw -90 reads heading 90, and yaw 180 read 0 above, so the heading is yaw plus 180
        // wrapped to 0–359: 180+180=360→0, -90+180=90.
        assertTrue(text(frame, "hud.lormezo.heading", 90));
        assertFalse(text(frame, "hud.lormezo.ctrl.title"));
        // Twenty ticks holding forward; the engine hum is read from game.output rather than the
        // frame.
        game.key("forward", 20);
        assertTrue(game.output.stream().anyMatch(l -> l.startsWith("[sound] minecraft:block.beacon.ambient")), "the engine hums");

        // every tile of the cabin's long panels samples one cell of the sheet, none past its edge
        List<Float> uvs = new ArrayList<>();
        // The consumer factory ignores the render type and records only texture coordinates, two
        // floats per vertex. More than 100 values means the panels were drawn at all, and each
        // must lie within 0 to 1.
        SubmarineInterior.render(sub, new PoseStack(), type -> new VertexConsumer() {
            public VertexConsumer addVertex(float x, float y, float z) { return this; }
            public VertexConsumer setColor(int argb) { return this; }
            public VertexConsumer setUv(float u, float v) { uvs.add(u); uvs.add(v); return this; }
            public VertexConsumer setUv1(int u, int v) { return this; }
            public VertexConsumer setUv2(int u, int v) { return this; }
            public VertexConsumer setNormal(float x, float y, float z) { return this; }
        }, 0);
        assertTrue(uvs.size() > 100 && uvs.stream().allMatch(t -> t >= 0 && t <= 1));
    }

    @Test
    void aBreachedHullCracksTheGlassAndSoundsTheAlarmUntilRepaired() {
        Main.Game game = Main.boot(dir);
        SubmarineTest.board(game);
        // Hull set to 20 by command; three ticks later the window shows cracks and the breach
        // sound has started.
        game.command("/lormezo sub hull 20");
        game.tick(3);
        assertTrue(draws(game.minecraft.render(), "window_cracks.png"));
        assertTrue(game.output.stream().anyMatch(l -> l.startsWith("[sound] lormezo:hull_breach")));
        game.command("/lormezo sub repair");
        game.tick(2);
        // After repair the same sound appears in a "[sound stopped]" line, and the cracks are no
        // longer drawn.
        assertTrue(game.output.contains("[sound stopped] lormezo:hull_breach"));
        assertFalse(draws(game.minecraft.render(), "window_cracks.png"));
    }

    @Test
    void belowCrushDepthTheCockpitWarns() {
        Main.Game game = Main.boot(dir);
        // The comments give 57 deep at Y 69 and 64 deep at Y 62, both 126 minus Y. The first is
        // within six of the 60 crush depth, so only the pressure warning shows; the second is past
        // it.
        Submarine sub = SubmarineTest.inTheOcean(game, 300.5, 69, 300.5); // 57 deep
        game.tick(2);
        assertTrue(text(game.minecraft.render(), "hud.lormezo.pressure"), "within six of 60");
        sub.setPos(300.5, 62, 300.5); // 64 deep
        game.tick(4);
        assertTrue(text(game.minecraft.render(), "hud.lormezo.crush_depth"));
    }

    @Test
    void theSonarReadsTheNearestEelWithinItsRange() {
        Main.Game game = Main.boot(dir);
        Submarine sub = SubmarineTest.board(game);
        game.tick(1);
        // With no eel about, the sonar reads clear.
        assertTrue(text(game.minecraft.render(), "hud.lormezo.sonar_clear"));
        BloodEel eel = SubmarineTest.eelAhead(sub, 60);
        game.tick(1);
        // An eel 60 ahead is outside the base 40-block range, so the reading stays clear.
        assertTrue(text(game.minecraft.render(), "hud.lormezo.sonar_clear"), "beyond 40");
        // The amplifier upgrade widens the range. The eel then moves to Y 58, still 60 along z,
        // and the contact line must give a distance from 40 to 79 m, per the [4-7]\d pattern.
        game.command("/lormezo sub upgrade add amplifier");
        eel.setPos(sub.getX(), 58, sub.getZ() + 60);
        game.tick(4);
        List<String> frame = game.minecraft.render();
        assertTrue(frame.stream().anyMatch(l -> l.matches("text \"Contact [4-7]\\d m .*")), String.join("\n", frame));
    }

    @Test
    void inTheOceanTheSonarShowsTheStationAndTheContracts() {
        Main.Game game = Main.boot(dir);
        SubmarineTest.inTheOcean(game, 300.5, 100, 300.5);
        game.command("/lormezo contract complete wreck");
        game.command("/lormezo contract reset wreck");
        // Sends a sounding-contract request straight from the client, as the contract screen
        // would, after the wreck contract is completed and reset by command.
        net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                new com.lormezo.lormezo.quest.Contracts.Action(com.lormezo.lormezo.quest.Contracts.Contract.SOUNDING.ordinal(),
                        com.lormezo.lormezo.quest.Contracts.REQUEST));
        game.tick(2);
        List<String> frame = game.minecraft.render();
        assertTrue(text(frame, "hud.lormezo.sonar_station"));
        // The contract's sonar colour is matched as # and eight uppercase hex digits; for example,
        // 0x00FF00 formats as #0000FF00.
        assertTrue(draws(frame, String.format("#%08X", com.lormezo.lormezo.quest.Contracts.Contract.SOUNDING.sonarColour)));
    }

    @Test
    void theWinchAndTheRocketShowTheirPrompts() {
        Main.Game game = Main.boot(dir);
        Submarine sub = SubmarineTest.inTheOcean(game, 30.5, 100, 30.5);
        // At the station dock for eleven ticks, the docked prompt shows with "V" as its key
        // argument.
        sub.moveTo(Station.DOCK);
        game.tick(11);
        assertTrue(text(game.minecraft.render(), "hud.lormezo.prompt_docked", "V"));
        game.key("travel");
        game.tick(5);
        List<String> frame = game.minecraft.render();
        // Five ticks after the travel key, the winch prompt reads from Y 150 downward.
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("text \"Lowering... Y 150")), String.join("\n", frame));

        // A second game on the station deck tests the rocket cockpit, whose prompt names the same
        // V key.
        Main.Game deck = StationTest.onDeck(dir, 25);
        RocketTest.aboard(deck, 8);
        deck.tick(10);
        List<String> cockpit = deck.minecraft.render();
        assertTrue(text(cockpit, "hud.lormezo.prompt_rocket", "V"));
        assertTrue(draws(cockpit, "rocket_interior.png"), "the cockpit around the pilot");
        deck.key("travel");
        deck.tick(2);
        // Two ticks after travel the countdown reads 5; after the full COUNTDOWN_TICKS it reads
        // liftoff.
        assertTrue(text(deck.minecraft.render(), "hud.lormezo.launch_count", 5));
        deck.tick(Rocket.COUNTDOWN_TICKS);
        assertTrue(text(deck.minecraft.render(), "hud.lormezo.liftoff"));
    }

    @Test
    void aPhotoIsDevelopedSavedAndShown() throws IOException {
        Main.Game game = Main.boot(dir);
        SubmarineTest.board(game);
        game.tick(40); // the camera's cooldown
        game.key("photo");
        List<String> frame = game.minecraft.render();
        // The frame logs the screenshot at 854x480. No "clear 256" before that line means the
        // cabin was not drawn into the shot.
        int shot = frame.indexOf("screenshot 854x480");
        assertTrue(shot >= 0 && !frame.subList(0, shot).contains("clear 256"), "the cabin is not in the photo");
        game.tick(1);
        // The next tick shows the developed photo as a blit of its dynamic texture.
        assertTrue(draws(game.minecraft.render(), "blit lormezo:submarine_photo"));
        Path png;
        // The first PNG found in the gallery directory is taken as the saved photo.
        try (Stream<Path> files = Files.list(PhotoGalleryScreen.photoDir())) {
            png = files.filter(p -> p.toString().endsWith(".png")).findFirst().orElseThrow();
        }
        try (InputStream in = Files.newInputStream(png); NativeImage photo = NativeImage.read(in)) {
            // The saved image is a quarter of the screenshot's width: 854/4 is 213 in integer
            // division.
            assertEquals(854 / 4, photo.getWidth());
            boolean grain = false;
            // Any pixel in the middle row other than opaque black, 0xFF000000, counts as developed
            // grain.
            for (int x = 0; x < photo.getWidth(); x++) grain |= photo.getPixelRGBA(x, photo.getHeight() / 2) != 0xFF000000;
            assertTrue(grain, "developed, not the black shot");
        }
        assertTrue(game.output.stream().anyMatch(l -> l.startsWith("[sound] minecraft:ui.cartography_table.take_result")));
    }

    @Test
    void theRenderersDrawTheEntitiesTheirPaintArmourAndLayers() {
        Main.Game game = StationTest.onDeck(dir, 25);
        Submarine sub = SubmarineTest.board(game);
        // Paints the hull red and the other colour green and names the sub Orca. The red shows in
        // the frame with full alpha as #FFFF0000, and the name as 3D text.
        sub.customize(0xFF0000, 0x00FF00, "Orca");
        game.key("sneak");
        SubmarineTest.eelAhead(sub, 20);
        var diver = ModEntities.INFECTED_DIVER.get().create(game.player().level());
        diver.moveTo(3, 63, 3, 0, 0);
        game.player().level().addFreshEntity(diver);
        game.player().setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModGear.BLOOD_EEL_CHESTPLATE.get()));
        // A third-person camera is needed so the player's body, and so the eel chestplate layer,
        // is drawn.
        game.minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        game.tick(3);
        List<String> frame = game.minecraft.render();
        assertTrue(draws(frame, "submarine_paint.png"));
        assertTrue(draws(frame, "#FFFF0000"));
        assertTrue(draws(frame, "text3d \"Orca\""));
        assertTrue(draws(frame, "textures/entity/blood_eel.png"));
        assertTrue(draws(frame, "textures/entity/infected_diver.png"));
        assertTrue(draws(frame, "drowned_outer_layer.png"));
        assertTrue(draws(frame, "textures/models/armor/blood_eel_layer_1.png"));
    }

    @Test
    void theEelsKeyframesMoveItsBones() {
        Main.Game game = Main.boot(dir);
        // The model is built on a freshly baked layer, not the renderer's copy, so setupAnim can
        // be called on it directly.
        BloodEelModel model = new BloodEelModel(game.minecraft.getEntityModels().bakeLayer(BloodEelModel.LAYER_LOCATION));
        BloodEel eel = ModEntities.BLOOD_EEL.get().create(game.player().level());
        ModelPart jaw = model.root().getChild("bloodeel").getChild("headtwo").getChild("h_jaw");
        eel.attackAnimationState.start(0);
        // The fourth argument is the age in ticks: 6 ticks at 20 per second is the 0.3 s of the
        // comment.
        model.setupAnim(eel, 0, 0, 6, 0, 0); // 0.3 s into the bite: the jaw wide open
        assertTrue(jaw.zRot < -0.5, "open: " + jaw.zRot);
        eel.attackAnimationState.stop();
        eel.swimAnimationState.start(0);
        model.setupAnim(eel, 0, 0, 0, 0, 0);
        // With only the swim animation running, even time 0 must turn the first body segment away
        // from zero.
        float seg = model.root().getChild("bloodeel").getChild("body").getChild("seg0").yRot;
        assertNotEquals(0, seg, 0.001);
    }

    @Test
    void theBloodOceanFogsThickAndRedUnderwaterAndPhotosIgnoreBlockLight() {
        Main.Game game = Main.boot(dir);
        game.player().teleportTo(game.server.getLevel(ModDimensions.BLOOD_OCEAN), 300.5, 100.3, 300.5, 0, 0);
        game.tick(2); // deep down, the eye in the top ninth of a block of blood under more of it
        List<String> frame = game.minecraft.render();
        // Fog is logged as one exact line: water fog from -2 to 10 with a dark red colour.
        assertTrue(frame.contains("fog WATER -2.0-10.0 colour 0.16,0.00,0.01"), String.join("\n", frame));

        var light = game.minecraft.gameRenderer.lightTexture();
        light.tick();
        // Outside a photo, block light 0 and 15 at sky light 3 give different colours.
        assertNotEquals(light.getColour(0, 3), light.getColour(15, 3));
        SubmarineTest.inTheOcean(game, 300.5, 100, 300.5);
        game.tick(40);
        game.key("photo");
        assertTrue(SubmarineHud.isTakingPhoto());
        light.tick();
        // While a photo is being taken, the same two lookups give one colour, so block light no
        // longer changes the result.
        assertEquals(light.getColour(0, 3), light.getColour(15, 3));
    }

    @Test
    void aRoarShakesTheCameraAndAnEelNearASubBlinksTheRadar() {
        Main.Game game = Main.boot(dir);
        Submarine sub = SubmarineTest.board(game);
        BloodEel eel = SubmarineTest.eelAhead(sub, 6);
        game.key("sneak");
        game.tick(1);
        // Output is cleared after dismounting, so only the roar's effects are looked for.
        game.output.clear();
        eel.roar();
        game.tick(2);
        // The camera is the frame's first line, and a roar must leave its roll away from 0.0.
        String camera = game.minecraft.render().get(0);
        assertFalse(camera.endsWith("roll 0.0"), camera);
        assertTrue(game.output.stream().anyMatch(l -> l.startsWith("[sound] lormezo:blood_eel.roar")));

        // Back aboard, with the eel 6 ahead, twenty ticks must produce radar blinks. The first
        // blink plays at volume 1.00 and a pitch starting with 0.9.
        game.player().startRiding(sub);
        game.output.clear();
        game.tick(20);
        List<String> blinks = game.output.stream().filter(l -> l.startsWith("[sound] lormezo:radar_blinker")).toList();
        assertFalse(blinks.isEmpty());
        assertTrue(blinks.get(0).startsWith("[sound] lormezo:radar_blinker volume 1.00 pitch 0.9"), blinks.get(0));
    }

    @Test
    void deepInTheInfectionVisionsComeAndTheMonitorReads() {
        Main.Game game = Main.boot(dir);
        game.player().getInventory().setItem(1, new ItemStack(InfectionContent.INFECTION_MONITOR.get()));
        // Infection set to 40 by command; after 21 ticks, the monitor held in slot 1 reads 40.
        game.command("/lormezo infection set 40");
        game.tick(21);
        assertTrue(text(game.minecraft.render(), "hud.lormezo.infection", 40));
        // At 92, deep visions appear: a flare drawn from a dynamic texture and a whisper sound.
        game.command("/lormezo infection set 92");
        game.tick(21);
        assertTrue(draws(game.minecraft.render(), "blit lormezo:dynamic/deep_flare"));
        assertTrue(game.output.stream().anyMatch(l -> l.startsWith("[sound] lormezo:deep_whisper")));
    }

    @Test
    void anInfectedBodyShowsOnThePlayerAndTheArm() {
        Main.Game game = Main.boot(dir);
        // At 60 the first-person arm gets a wash; the third-person body then shows veins and a
        // tumour.
        game.command("/lormezo infection set 60");
        game.tick(21);
        assertTrue(draws(game.minecraft.render(), "infection_wash.png"), "the first-person arm");
        game.minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        List<String> frame = game.minecraft.render();
        assertTrue(draws(frame, "infection_veins.png"));
        assertTrue(draws(frame, "infection_tumour.png"));
    }
}
