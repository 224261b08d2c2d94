/*
 * Implements a world-gen feature with no configuration that places one randomly chosen vanilla
 * Nether fossil template. The single random source from the placement context drives the template
 * number, the rotation and the template's own placement randomness. The template is placed one
 * block below the origin, and its air and structure blocks are skipped. The feature reports
 * failure when the chosen template cannot be loaded; otherwise it returns the template's own
 * placement result.
 */
package com.lormezo.lormezo.dimension;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Places one of vanilla's Nether fossil templates, randomly rotated, at the feature's origin.
 */
public class BoneRemainsFeature extends Feature<NoneFeatureConfiguration> {
    /** Templates fossil_1..fossil_14. */
    private static final int FOSSIL_COUNT = 14;

    public BoneRemainsFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        // nextInt(14) yields 0..13, so adding 1 gives fossil_1..fossil_14; a roll of 0 gives
        // "minecraft:nether_fossils/fossil_1".
        ResourceLocation id = ResourceLocation.withDefaultNamespace(
            "nether_fossils/fossil_" + (1 + random.nextInt(FOSSIL_COUNT)));

        Optional<StructureTemplate> template = level.getLevel().getStructureManager().get(id);
        // If the structure manager has no template under that id, nothing is placed.
        if (template.isEmpty()) return false;

        StructurePlaceSettings settings = new StructurePlaceSettings()
            .setRotation(Rotation.getRandom(random))
            .setMirror(Mirror.NONE)
            .setRandom(random)
            // Skip structure blocks and air so the template doesn't overwrite its surroundings.
            .addProcessor(BlockIgnoreProcessor.STRUCTURE_AND_AIR);

        // Place one block below the origin.
        BlockPos pos = context.origin().below();
        // The same position serves as both placement and pivot, so the random rotation turns the
        // fossil about that corner.
        return template.get().placeInWorld(level, pos, pos, settings, random, Block.UPDATE_CLIENTS);
    }
}
