// Stand-in for Minecraft's Blocks: the vanilla blocks the mod places, reads or compares, each with
// the properties the mod sets on it and a rough shape.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Registers each listed vanilla block under its default-namespace name with a rough shape and a
 * few properties, so hardness, light and default states only partly follow the game.
 */
public final class Blocks {
    private static final Property<?> WATERLOGGED = BlockStateProperties.WATERLOGGED, LIT = BlockStateProperties.LIT;

    public static final Block AIR = reg("air", new Block(Properties.of().air()));
    public static final Block WATER = reg("water", new LiquidBlock(Properties.of()));
    /**
     * Fire gives no light in this stub, while vanilla fire has light level 15.
     */
    public static final Block FIRE = reg("fire", simple(Properties.of().replaceable().noCollission(), Shapes.empty()));
    public static final Block LIGHT = reg("light", new LightBlock(Properties.of()));
    public static final Block BEDROCK = reg("bedrock", new Block(Properties.of().strength(-1, 3600000)));
    public static final Block DEEPSLATE = solid("deepslate");
    public static final Block MUD = reg("mud", simple(Properties.of().strength(0.5f), Block.box(0, 0, 0, 16, 14, 16)));
    public static final Block PACKED_MUD = solid("packed_mud");
    public static final Block BONE_BLOCK = solid("bone_block");
    public static final Block IRON_BLOCK = solid("iron_block");
    public static final Block POLISHED_BASALT = solid("polished_basalt");
    public static final Block POLISHED_DEEPSLATE = solid("polished_deepslate");
    public static final Block POLISHED_TUFF = solid("polished_tuff");
    public static final Block TUFF_BRICKS = solid("tuff_bricks");
    public static final Block TINTED_GLASS = solid("tinted_glass");
    public static final Block RED_STAINED_GLASS = solid("red_stained_glass");
    public static final Block BLACK_CONCRETE = solid("black_concrete");
    public static final Block WHITE_CONCRETE = solid("white_concrete");
    public static final Block YELLOW_CONCRETE = solid("yellow_concrete");
    public static final Block RED_WOOL = solid("red_wool");
    public static final Block WHITE_WOOL = solid("white_wool");
    public static final Block BOOKSHELF = solid("bookshelf");
    public static final Block CHISELED_BOOKSHELF = solid("chiseled_bookshelf");
    public static final Block OXIDIZED_COPPER = solid("oxidized_copper");
    public static final Block OXIDIZED_CUT_COPPER = solid("oxidized_cut_copper");
    public static final Block WEATHERED_CUT_COPPER = solid("weathered_cut_copper");
    public static final Block EXPOSED_CUT_COPPER = solid("exposed_cut_copper");
    public static final Block WAXED_CHISELED_COPPER = solid("waxed_chiseled_copper");
    public static final Block WAXED_EXPOSED_COPPER = solid("waxed_exposed_copper");
    public static final Block WAXED_OXIDIZED_COPPER = solid("waxed_oxidized_copper");
    public static final Block WAXED_OXIDIZED_CUT_COPPER = solid("waxed_oxidized_cut_copper");
    public static final Block WAXED_WEATHERED_CUT_COPPER = solid("waxed_weathered_cut_copper");
    public static final Block OXIDIZED_COPPER_GRATE = reg("oxidized_copper_grate", props(null, WATERLOGGED));
    public static final Block WAXED_COPPER_GRATE = reg("waxed_copper_grate", props(null, WATERLOGGED));
    public static final Block WAXED_EXPOSED_COPPER_GRATE = reg("waxed_exposed_copper_grate", props(null, WATERLOGGED));
    public static final Block WAXED_OXIDIZED_COPPER_GRATE = reg("waxed_oxidized_copper_grate", props(null, WATERLOGGED));
    public static final Block OXIDIZED_CUT_COPPER_SLAB = slab("oxidized_cut_copper_slab");
    public static final Block WEATHERED_CUT_COPPER_SLAB = slab("weathered_cut_copper_slab");
    public static final Block WAXED_CUT_COPPER_SLAB = slab("waxed_cut_copper_slab");
    public static final Block WAXED_OXIDIZED_CUT_COPPER_SLAB = slab("waxed_oxidized_cut_copper_slab");
    public static final Block SMOOTH_STONE_SLAB = slab("smooth_stone_slab");
    public static final Block WEATHERED_CUT_COPPER_STAIRS = reg("weathered_cut_copper_stairs", new StairBlock(Properties.of()));
    public static final Block IRON_TRAPDOOR = reg("iron_trapdoor", new TrapDoorBlock(Properties.of()));
    public static final Block IRON_BARS = reg("iron_bars", props(Block.box(7, 0, 7, 9, 16, 9), WATERLOGGED));
    public static final Block CHAIN = reg("chain", new ChainBlock(Properties.of()));
    public static final Block LADDER = reg("ladder", new LadderBlock(Properties.of()));
    public static final Block LANTERN = reg("lantern", new LanternBlock(Properties.of()));
    public static final Block LIGHTNING_ROD = reg("lightning_rod", props(Block.box(6, 0, 6, 10, 16, 10), BlockStateProperties.FACING, WATERLOGGED));
    public static final Block REDSTONE_LAMP = lit("redstone_lamp", props(null, LIT));
    public static final Block WAXED_COPPER_BULB = lit("waxed_copper_bulb", props(null, LIT));
    /**
     * Campfire defaults to unlit here and has only the lit property, whereas vanilla campfires
     * default to lit and also carry facing, signal-fire and waterlogged properties.
     */
    public static final Block CAMPFIRE = lit("campfire", props(Block.box(0, 0, 0, 16, 7, 16), LIT));
    /**
     * This candle gives light 15 whenever it is lit and has no candle count, while vanilla candles
     * give 3 light per candle.
     */
    public static final Block CANDLE = lit("candle", props(Block.box(7, 0, 7, 9, 6, 9), LIT));
    public static final Block LECTERN = reg("lectern", props(Block.box(0, 0, 0, 16, 14, 16), HorizontalDirectionalBlock.FACING));
    public static final Block CHEST = reg("chest", new ChestBlock(Properties.of().strength(2.5f)));
    public static final Block BARREL = solid("barrel");
    public static final Block CRAFTER = solid("crafter");
    public static final Block CRAFTING_TABLE = solid("crafting_table");
    public static final Block CARTOGRAPHY_TABLE = solid("cartography_table");
    public static final Block SMITHING_TABLE = solid("smithing_table");
    public static final Block BLAST_FURNACE = solid("blast_furnace");
    public static final Block STONECUTTER = reg("stonecutter", simple(Properties.of(), Block.box(0, 0, 0, 16, 9, 16)));
    public static final Block GRINDSTONE = reg("grindstone", simple(Properties.of(), Block.box(2, 0, 2, 14, 16, 14)));
    public static final Block HOPPER = solid("hopper");
    public static final Block CAULDRON = solid("cauldron");
    public static final Block BREWING_STAND = reg("brewing_stand", simple(Properties.of(), Block.box(7, 0, 7, 9, 14, 9)));
    public static final Block ANVIL = solid("anvil");
    public static final Block CHIPPED_ANVIL = solid("chipped_anvil");
    public static final Block DAMAGED_ANVIL = solid("damaged_anvil");
    public static final Block RED_CARPET = reg("red_carpet", simple(Properties.of(), Block.box(0, 0, 0, 16, 1, 16)));

    private Blocks() {}

    private static <B extends Block> B reg(String name, B block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }

    private static Block simple(Properties properties, VoxelShape shape) {
        return new VanillaBlock(properties, shape, List.of());
    }

    /**
     * Every block built here gets hardness 2, whereas vanilla hardness differs per block, for
     * example 0.8 for wool and 5 for an iron block.
     */
    private static Block solid(String name) {
        return reg(name, new Block(Properties.of().strength(2.0f)));
    }

    /** A block with these properties (not yet registered), each false, north, bottom or its first value by default. */
    private static Block props(VoxelShape shape, Property<?>... props) {
        VanillaBlock block = new VanillaBlock(Properties.of().strength(2.0f), shape, List.of(props));
        var state = block.defaultBlockState();
        for (Property<?> p : props) {
            if (p == WATERLOGGED) state = state.setValue(BlockStateProperties.WATERLOGGED, false);
            if (p == LIT) state = state.setValue(BlockStateProperties.LIT, false);
            if (p == BlockStateProperties.FACING) state = state.setValue(BlockStateProperties.FACING, Direction.UP);
        }
        block.setDefault(state);
        return block;
    }

    /** Gives off light only while lit. */
    private static Block lit(String name, Block block) {
        block.properties().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 15 : 0);
        return reg(name, block);
    }

    private static Block slab(String name) {
        VanillaBlock block = new VanillaBlock(Properties.of().strength(2.0f), null,
                List.of(BlockStateProperties.SLAB_TYPE, WATERLOGGED)) {
            @Override
            protected VoxelShape getShape(net.minecraft.world.level.block.state.BlockState state,
                    net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos,
                    net.minecraft.world.phys.shapes.CollisionContext context) {
                return switch (state.getValue(BlockStateProperties.SLAB_TYPE)) {
                    case BOTTOM -> Block.box(0, 0, 0, 16, 8, 16);
                    case TOP -> Block.box(0, 8, 0, 16, 16, 16);
                    case DOUBLE -> Shapes.block();
                };
            }
        };
        block.setDefault(block.defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM)
                .setValue(BlockStateProperties.WATERLOGGED, false));
        return reg(name, block);
    }
}
