package com.lormezo.lormezo.dimension;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * A copper submarine hull wrecked on the seabed, part-sunk into it.
 * <p>
 * The hull lies along a random horizontal direction, centred on the origin: a tapered, weathered
 * copper shell with a breach torn in one side, a tinted-glass window at one end, a small tower with
 * an open hatch on top, a loot chest and a few fittings inside, and copper debris scattered out from
 * the breach. Never placed near the world origin, and only well below sea level.
 */
public class SunkenSubmarineFeature extends Feature<NoneFeatureConfiguration> {

    private static final ResourceKey<LootTable> LOOT =
            ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath("lormezo", "chests/sunken_submarine"));

    private static final int LENGTH = 13;       // hull length in blocks, centred on the origin
    private static final int RADIUS = 3;        // hull cross-section half-width
    private static final int STATION_CLEAR_BLOCKS = 240; // keep wrecks 15 chunks off the station at the world origin

    public SunkenSubmarineFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos origin = context.origin();

        // keep wrecks well clear of the station at the world origin
        if (Math.abs(origin.getX()) < STATION_CLEAR_BLOCKS && Math.abs(origin.getZ()) < STATION_CLEAR_BLOCKS) return false;
        // RADIUS * 2 + 6 = 12: the origin must sit at least 12 blocks under sea level, e.g. y ≤ 51
        // for sea level 63.
        if (origin.getY() + RADIUS * 2 + 6 > level.getSeaLevel()) return false;
        // There must be water eight blocks above the origin.
        if (!level.getFluidState(origin.above(8)).is(FluidTags.WATER)) return false;

        Direction facing = Direction.Plane.HORIZONTAL.getRandomDirection(random);
        int half = LENGTH / 2;
        // With half = 6, this lands on stations 4 to 8, within two of the middle station.
        int damageAt = half + 1 - 3 + random.nextInt(5); // hull station where the cutaway sits
        int dmgSide = random.nextBoolean() ? 1 : -1;
        // cy = origin + 1.
        int cy = origin.getY() + RADIUS - 2;   // hull centre, buried a metre or two

        // ---- the hull shell ----
        for (int along = 0; along < LENGTH; along++) {
            // tapered cross-section: a blunt nose at one end, rounded amidships, a small stern cone
            float r = along == 0 ? 1.6f : along == 1 ? 2.3f : along == LENGTH - 1 ? 2.0f
                    : along == LENGTH - 2 ? 2.7f : RADIUS + 0.4f;
            // Stations 10–12.
            int sink = along >= LENGTH - 3 ? 1 : 0;     // stern end settled a block deeper
            boolean deck = (along % 3 == 0);             // plain or grated copper ring every third station
            for (int dy = -RADIUS - 1; dy <= RADIUS + 1; dy++) {
                for (int dz = -RADIUS - 1; dz <= RADIUS + 1; dz++) {
                    double d = Math.sqrt(dy * dy + dz * dz);
                    if (d <= r) {
                        BlockPos p = world(origin, facing, along - half, cy + dy - sink, dz);
                        // Only the outer one-block ring is skin, except at the two end stations,
                        // which are solid caps. Everything inside is set to water, clearing the
                        // seabed out of the hull.
                        boolean shell = d > r - 1.0f || along == 0 || along == LENGTH - 1;
                        if (!shell) { setWater(level, p); continue; }
                        // hole where the damage cutaway sits; otherwise a broken/jagged copper skin
                        boolean hole = Math.abs(along - damageAt) <= 1 && dz * dmgSide > 0 && dy >= -1 && dy <= 2
                                && random.nextInt(5) != 0;
                        // Any other skin block is also left open with 1-in-14 odds.
                        if (hole || random.nextInt(14) == 0) { setWater(level, p); continue; }
                        BlockState plate;
                        // The 3×3 window sits in the solid end cap of the last station.
                        if (along == LENGTH - 1 && Math.abs(dy) <= 1 && Math.abs(dz) <= 1) {
                            plate = Blocks.TINTED_GLASS.defaultBlockState();
                        } else if (deck) {
                            plate = random.nextInt(3) == 0
                                    ? Blocks.OXIDIZED_COPPER_GRATE.defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, true)
                                    : Blocks.OXIDIZED_COPPER.defaultBlockState();
                        } else {
                            // 60 % oxidized, 30 % weathered, 10 % exposed.
                            int roll = random.nextInt(10);
                            plate = roll < 6 ? Blocks.OXIDIZED_CUT_COPPER.defaultBlockState()
                                    : roll < 9 ? Blocks.WEATHERED_CUT_COPPER.defaultBlockState()
                                    : Blocks.EXPOSED_CUT_COPPER.defaultBlockState();
                        }
                        setBlock(level, p, plate);
                    }
                }
            }
        }

        // ---- interior detail ----
        // a stair seat towards the window end
        BlockPos seat = world(origin, facing, 10 - half, cy - 2, 0);
        setBlock(level, seat, Blocks.WEATHERED_CUT_COPPER_STAIRS.defaultBlockState()
                .setValue(StairBlock.FACING, facing.getOpposite()).setValue(BlockStateProperties.WATERLOGGED, true));
        // loot chest towards the nose end, on the side away from the breach
        BlockPos chestPos = world(origin, facing, 1 - half + 2, cy - 2, -dmgSide);
        setBlock(level, chestPos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing.getClockWise()).setValue(BlockStateProperties.WATERLOGGED, true));
        // The block entity check guards the cast. The loot seed comes from the feature's random
        // source.
        if (level.getBlockEntity(chestPos) instanceof RandomizableContainerBlockEntity chest) chest.setLootTable(LOOT, random.nextLong());

        // a bone block on the breach side
        setBlock(level, world(origin, facing, 3 - half, cy - 2, dmgSide), Blocks.BONE_BLOCK.defaultBlockState());
        // one dead lamp at the window end
        setBlock(level, world(origin, facing, 12 - half, cy + 2 - 1, 0), Blocks.REDSTONE_LAMP.defaultBlockState());

        // a small tower on top of the hull amidships, open down the middle
        int topY = cy + RADIUS + 1;
        // Three stations wide about the middle. The lower layer (cy + 3) replaces the hull's top
        // plates, so the water core opens into the hull.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++)
            for (int dy = topY - 1; dy <= topY; dy++) {
                BlockPos p = world(origin, facing, dx, dy, dz);
                boolean frame = Math.abs(dx) == 1 || Math.abs(dz) == 1;
                if (frame) setBlock(level, p, (dy == topY ? Blocks.OXIDIZED_CUT_COPPER : Blocks.OXIDIZED_COPPER).defaultBlockState());
                else setWater(level, p);
            }
        // an open trapdoor hatch on top of the tower
        setBlock(level, world(origin, facing, 0, topY + 1, 0), Blocks.IRON_TRAPDOOR.defaultBlockState()
                .setValue(TrapDoorBlock.FACING, facing).setValue(TrapDoorBlock.OPEN, true).setValue(BlockStateProperties.WATERLOGGED, true));

        // ---- a chain rising beside the hatch, only through water ----
        int chain = 3 + random.nextInt(5);
        // Anything that is not already water is skipped but does not stop the chain, so it can
        // have gaps.
        for (int h = 1; h <= chain; h++) {
            BlockPos p = world(origin, facing, 1, topY + h, 0);
            if (level.getFluidState(p).is(FluidTags.WATER))
                setBlock(level, p, Blocks.CHAIN.defaultBlockState().setValue(ChainBlock.AXIS, Direction.Axis.Y).setValue(BlockStateProperties.WATERLOGGED, true));
        }

        // ---- a broken radio-mast fragment just off the nose ----
        int mx = -half - 1;
        setBlock(level, world(origin, facing, mx, cy, 0), Blocks.LIGHTNING_ROD.defaultBlockState()
                .setValue(BlockStateProperties.FACING, facing.getOpposite()).setValue(BlockStateProperties.WATERLOGGED, true));
        for (int[] off : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            setBlock(level, world(origin, facing, mx, cy + off[0], off[1]),
                    Blocks.IRON_BARS.defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, true));
        }

        // ---- a trail of debris scattered out along the damage side ----
        for (int i = 0, n = 4 + random.nextInt(4); i < n; i++) {
            // Within two stations of the breach, and 5 to 7 blocks out on its side.
            int dx = damageAt - half + random.nextInt(5) - 2;
            int dz = dmgSide * (RADIUS + 2 + random.nextInt(3));
            BlockPos ground = world(origin, facing, dx, origin.getY() + RADIUS, dz);
            while (ground.getY() > origin.getY() - 4 && level.getFluidState(ground.below()).is(FluidTags.WATER)) ground = ground.below();
            if (level.getFluidState(ground).is(FluidTags.WATER))
                setBlock(level, ground, (random.nextBoolean() ? Blocks.OXIDIZED_CUT_COPPER_SLAB : Blocks.WEATHERED_CUT_COPPER_SLAB)
                        .defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, true));
        }

        // Only queued here; WreckRegistry stores it on a later Blood Ocean tick or at shutdown.
        WreckRegistry.queue(world(origin, facing, 0, cy, 0)); // hull centre
        return true;
    }

    /** A world position {@code along} the hull axis, {@code across} off the keel line, {@code y} up. */
    private static BlockPos world(BlockPos origin, Direction facing, int along, int y, int across) {
        // Positive across is the clockwise side of facing; y is absolute, not relative to the
        // origin.
        Direction side = facing.getClockWise();
        return new BlockPos(origin.getX() + facing.getStepX() * along + side.getStepX() * across,
                y,
                origin.getZ() + facing.getStepZ() * along + side.getStepZ() * across);
    }

    private void setWater(WorldGenLevel level, BlockPos pos) {
        setBlock(level, pos, Blocks.WATER.defaultBlockState());
    }
}
