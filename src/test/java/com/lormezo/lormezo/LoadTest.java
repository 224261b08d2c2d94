/*
 * Boots the mod and counts its entries, filtered by the mod's namespace, in the block, item,
 * entity type and sound registries. It checks that the copper_lung creative tab lists 26 entries,
 * as many as the mod's items. It then runs the sub info command and checks the chat for the no_sub
 * text.
 */
package com.lormezo.lormezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormezo.example.Main;

import java.nio.file.Path;
import java.util.function.Predicate;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadTest {
    @TempDir
    static Path dir;

    private static long count(MappedRegistry<?> registry) {
        Predicate<ResourceLocation> mine = id -> id.getNamespace().equals(LormeZo.MODID);
        return registry.keySet().stream().filter(mine).count();
    }

    @Test
    void theModLoadsAndAnswersItsCommand() {
        Main.Game game = Main.boot(dir);
        assertEquals(7, count(BuiltInRegistries.BLOCK));
        assertEquals(26, count(BuiltInRegistries.ITEM));
        assertEquals(4, count(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(9, count(BuiltInRegistries.SOUND_EVENT));
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath(LormeZo.MODID, "copper_lung"));
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        assertEquals(26, tab.getDisplayItems().size());

        // command() returns 0 for a failed command. Chat lines reach game.output prefixed with
        // "[chat] ", so the expected line is built from the translated no_sub key.
        assertEquals(0, game.command("/lormezo sub info"));
        assertTrue(game.output.contains("[chat] " + Component.translatable("commands.lormezo.no_sub").getString()), game.output.toString());
    }
}
