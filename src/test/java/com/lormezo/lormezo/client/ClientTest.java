/*
 * Boots the mod and checks its client side. Each of the four entity types listed has a renderer,
 * the five model layers bake, and exactly nine key mappings carry the "key.lormezo." prefix. The
 * player then uses the submarine item from the first slot and boards the result with two presses
 * of the use key. The rendered frame must then show the full hull reading.
 */
package com.lormezo.lormezo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormezo.example.Main;
import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.entity.ModEntities;
import com.lormezo.lormezo.entity.Submarine;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {
    @TempDir
    static Path dir;

    @Test
    void theClientLoadsAndDrawsTheCockpit() {
        Main.Game game = Main.boot(dir);
        EntityRenderDispatcher renderers = game.minecraft.getEntityRenderDispatcher();
        for (EntityType<?> type : List.of(ModEntities.BLOOD_EEL.get(), ModEntities.SUBMARINE.get(), ModEntities.ROCKET.get(),
                ModEntities.INFECTED_DIVER.get())) assertNotNull(renderers.getRenderers().get(type), type.toString());
        for (ModelLayerLocation layer : List.of(BloodEelModel.LAYER_LOCATION, SubmarineModel.LAYER_LOCATION,
                RocketModel.LAYER_LOCATION, BloodEelArmorModel.OUTER, BloodEelArmorModel.INNER))
            assertNotNull(game.minecraft.getEntityModels().bakeLayer(layer));
        assertEquals(9, KeyMapping.all().keySet().stream().filter(k -> k.startsWith("key.lormezo.")).count());

        // place a submarine on the water from the hand, then board it, both with the use key
        game.player().getInventory().setItem(0, new ItemStack(LormeZo.SUBMARINE_ITEM.get()));
        // Pitches the view 35 degrees downward before the use key aims the item.
        game.player().setXRot(35);
        // One tick runs the server and then the client with the new item and rotation before any
        // key is pressed.
        game.tick(1);
        assertTrue(game.key("use"));
        assertTrue(game.key("use"));
        game.tick(1);
        // The client's own player must now ride a Submarine.
        assertInstanceOf(Submarine.class, game.minecraft.player.getVehicle());
        List<String> frame = game.minecraft.render();
        // render() returns the frame as text lines; a drawn string appears as a line starting with
        // text "…", and the failure message prints the whole frame.
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("text \"Hull 100%\"")), String.join("\n", frame));
    }
}
