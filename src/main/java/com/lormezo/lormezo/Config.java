/*
 * Builds the common config spec: each define call adds one entry to the shared builder, in
 * declaration order, and SPEC is built from the entries added by then.
 */
package com.lormezo.lormezo;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common tunables (config/lormezo-common.toml). Everything here can be tweaked without touching
 * registries.
 */
public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue EEL_SPAWNING = BUILDER
            .comment("Whether Blood Eels spawn on their own in the Blood Ocean (spawn eggs and /summon still work).")
            .define("eelSpawning", true);

    /**
     * A value in the file that falls outside 1 to 2048 is not used; the default of 200 is used
     * instead.
     */
    public static final ModConfigSpec.DoubleValue EEL_HEALTH = BUILDER
            .comment("A Blood Eel's maximum health (2 = one heart).")
            .defineInRange("eelHealth", 200.0, 1.0, 2048.0);

    public static final ModConfigSpec.DoubleValue EEL_DAMAGE = BUILDER
            .comment("Damage a Blood Eel's bite does to a player.")
            .defineInRange("eelDamage", 16.0, 0.0, 200.0);

    /**
     * This must stay below every define call, because static fields initialise top to bottom and
     * build() only captures entries already added. LormeZo registers the result as the COMMON
     * config.
     */
    static final ModConfigSpec SPEC = BUILDER.build();
}
