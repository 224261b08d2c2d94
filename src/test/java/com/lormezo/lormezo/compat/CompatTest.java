/*
 * Checks the mod's integrations as the booted test game records them. These are the JEI
 * information pages gathered in Main.JEI_INFO, and the fluid sprites and particle colours the
 * client renderer reports in the blood ocean compared with the overworld.
 */
package com.lormezo.lormezo.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormezo.example.Main;
import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.item.SubmarineUpgrades;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompatTest {
    @TempDir
    static Path dir;

    @Test
    void jeiGetsAnInformationPageForEachItemTheUpgradesSharingOne() {
        Main.boot(dir);
        // Eighteen pages, one per item. Five upgrades share the generic sub_upgrade text as their
        // first line.
        assertEquals(18, Main.JEI_INFO.size());
        // Page ingredients are typed as Object, so they are cast to ItemStack before the item
        // check.
        Main.InfoPage sub = Main.JEI_INFO.stream().filter(p -> ((ItemStack) p.ingredient()).is(LormeZo.SUBMARINE_ITEM.get())).findFirst().get();
        assertEquals(net.minecraft.network.chat.Component.translatable("jei.lormezo.info.submarine").getString(),
                sub.lines().get(0).getString());
        assertEquals(5, Main.JEI_INFO.stream().filter(p -> p.lines().get(0).getString()
                .equals(net.minecraft.network.chat.Component.translatable("jei.lormezo.info.sub_upgrade").getString())).count());
        assertTrue(Main.JEI_INFO.stream().anyMatch(p -> ((ItemStack) p.ingredient()).is(SubmarineUpgrades.CLAW.get())));
    }

    @Test
    void inTheBloodOceanWaterIsDrawnWithTheBloodSprites() {
        Main.Game game = Main.boot(dir);
        game.command("/tp 0.5 50 0.5");
        game.tick(2);
        // In the overworld the frame reports vanilla water sprites. After the teleport it must
        // report the blood textures.
        assertTrue(game.minecraft.render().contains("fluid sprites [minecraft:block/water_still, minecraft:block/water_flow, minecraft:block/water_overlay]"));
        game.player().teleportTo(game.server.getLevel(ModDimensions.BLOOD_OCEAN), 300.5, 100, 300.5, 0, 0);
        game.tick(2);
        assertTrue(game.minecraft.render().contains("fluid sprites [lormezo:block/blood_still, lormezo:block/blood_flow, lormezo:block/blood_overlay]"));
    }

    @Test
    void waterParticlesInTheBloodOceanAreTintedRed() {
        Main.Game game = Main.boot(dir);
        // This bubble is added in the overworld before the player leaves, and it must be gone once
        // the client level changes.
        game.minecraft.level.addParticle(ParticleTypes.BUBBLE, 0, 60, 0, 0, 0, 0);
        game.player().teleportTo(game.server.getLevel(ModDimensions.BLOOD_OCEAN), 300.5, 100, 300.5, 0, 0);
        game.tick(1);
        game.minecraft.level.addParticle(ParticleTypes.BUBBLE, 300, 100, 300, 0, 0, 0);
        game.minecraft.level.addParticle(ParticleTypes.FLASH, 300, 100, 300, 0, 0, 0);
        List<String> particles = game.minecraft.render().stream().filter(l -> l.startsWith("particle")).toList();
        assertEquals(2, particles.size(), "the overworld's went with its level");
        String bubble = particles.get(0), flash = particles.get(1);
        // The colour follows "colour " as r,g,b floats.
        String[] rgb = bubble.substring(bubble.indexOf("colour ") + 7).split(",");
        // Red above 0.3 and green below 0.05 makes the bubble a strong red.
        assertTrue(Float.parseFloat(rgb[0]) > 0.3f && Float.parseFloat(rgb[1]) < 0.05f, bubble);
        // FLASH is not a water particle, so it stays untinted white.
        assertTrue(flash.endsWith("colour 1.00,1.00,1.00"), flash);
    }
}
