/*
 * Checks that the common config spec gives its defaults when no file exists, then takes values
 * from a file on the next load, and falls back to the default for a value out of range. Each
 * load() registers the spec again through a new container on the same temporary directory, so the
 * second load sees the file written between them.
 */
package com.lormezo.lormezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir
    Path dir;

    private void load() {
        new ModContainer("lormezo", dir).registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    @Test
    void defaultsThenFileValuesThenOutOfRangeFallsBack() throws Exception {
        load();
        assertTrue(Config.EEL_SPAWNING.getAsBoolean());
        assertEquals(200.0, Config.EEL_HEALTH.get());
        assertEquals(16.0, Config.EEL_DAMAGE.get());

        // eelHealth is written as the integer 350 yet reads back as the double 350.0.
        Files.writeString(dir.resolve("lormezo-common.toml"),
                "eelSpawning = false\neelHealth = 350\neelDamage = 500.0\n");
        load();
        assertFalse(Config.EEL_SPAWNING.getAsBoolean());
        assertEquals(350.0, Config.EEL_HEALTH.get());
        assertEquals(16.0, Config.EEL_DAMAGE.get()); // 500 is past the 200 maximum
    }
}
