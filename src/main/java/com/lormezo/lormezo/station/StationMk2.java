package com.lormezo.lormezo.station;

import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.infection.InfectionContent;
import com.lormezo.lormezo.item.ModGear;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * Station Mk II ("AT-5"). Builds the base station via {@link Station#build},
 * adds its ladder and launch deck, then adds these rooms:
 * <ul>
 *   <li>the rocket arrival bay,</li>
 *   <li>the medical wing,</li>
 *   <li>the archive with the research terminals,</li>
 *   <li>the dock and workshop.</li>
 * </ul>
 */
final class StationMk2 {
    private StationMk2() {
    }

    static void build(ServerLevel level) {
        LormeZo.LOGGER.info("Building the AT-5 station (Mk II)");
        // The base must be built first. Each later step overwrites whatever the base placed at the
        // same positions.
        Station.build(level);
        Station.addLadder(level);
        Station.addLaunchDeck(level);
        rocketArrival(level);
        medicalWing(level);
        archive(level);
        dockAndWorkshop(level);
    }

    /**
     * Only for blocks whose state has HorizontalDirectionalBlock.FACING; setValue throws for any
     * other block.
     */
    private static BlockState facing(BlockState state, Direction direction) {
        return state.setValue(HorizontalDirectionalBlock.FACING, direction);
    }

    /** Places a chest and fills every other slot with the given stacks. */
    private static void chest(ServerLevel level, int x, int y, int z, Direction face, ItemStack... items) {
        BlockPos pos = new BlockPos(x, y, z);
        // UPDATE_CLIENTS syncs the chest to clients without sending neighbour updates.
        level.setBlock(pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, face), Block.UPDATE_CLIENTS);
        // If no chest block entity is found, the stacks are not placed.
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            for (int i = 0; i < items.length; i++) {
                // Stacks go into slots 0, 2, 4 and so on. A single chest has 27 slots, so at most
                // 14 stacks fit.
                chest.setItem(i * 2, items[i]);
            }
        }
    }

    /**
     * Rocket arrival bay (x -3..3, z -15..-11): a closed copper room with
     * doorways north and south, decon showers on both sides, and a fuel chest
     * and barrels outside.
     */
    private static void rocketArrival(ServerLevel level) {
        int floor = Station.FLOOR_Y;
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState hull = Blocks.WAXED_WEATHERED_CUT_COPPER.defaultBlockState();
        BlockState rib = Blocks.WAXED_OXIDIZED_COPPER.defaultBlockState();
        BlockState glass = Blocks.TINTED_GLASS.defaultBlockState();
        BlockState grate = Blocks.WAXED_EXPOSED_COPPER_GRATE.defaultBlockState();
        // Sealed bunker: roof, walls, and floor all present.
        for (int x = -3; x <= 3; x++) {
            for (int z = -15; z <= -11; z++) {
                for (int y = floor; y <= floor + 5; y++) {
                    // The shell is every outer face of the 7 by 5 by 6 box.
                    boolean shell = Math.abs(x) == 3 || z == -15 || z == -11 || y == floor || y == floor + 5;
                    BlockState s = air;
                    if (shell) {
                        // The order of checks decides each block: floor grate, then roof hull,
                        // then copper corner columns, then a glass band at floor + 3 on the east
                        // and west walls only. For example, (3, floor + 3, -13) is glass, but (3,
                        // floor + 3, -15) is a corner rib.
                        s = y == floor ? grate
                                : y == floor + 5 ? hull
                                : (Math.abs(x) == 3 && (z == -15 || z == -11)) ? rib
                                : (Math.abs(x) == 3 && y == floor + 3) ? glass : hull;
                    }
                    Station.set(level, x, y, z, s);
                }
            }
        }
        // Doorways in the north and south walls.
        Station.fill(level, -1, floor + 1, -15, 1, floor + 3, -15, air);
        // This doorway reaches z -10, one block past the south wall, so it also clears the block
        // just outside.
        Station.fill(level, -1, floor + 1, -11, 1, floor + 3, -10, air);
        // Yellow/black hazard stripes on the floor of both doorways
        for (int x = -1; x <= 1; x++) {
            // & 1 gives 1 for odd x even when x is negative, where % would give -1. So x = -1 and
            // x = 1 are black and x = 0 is yellow. These stripes replace the grate laid by the
            // shell.
            Station.set(level, x, floor, -15, (x & 1) == 0 ? Blocks.YELLOW_CONCRETE.defaultBlockState()
                    : Blocks.BLACK_CONCRETE.defaultBlockState());
            Station.set(level, x, floor, -11, (x & 1) == 0 ? Blocks.YELLOW_CONCRETE.defaultBlockState()
                    : Blocks.BLACK_CONCRETE.defaultBlockState());
        }
        // Decon showers facing each other across the room
        Station.set(level, -2, floor + 1, -13, facing(InfectionContent.DECON_SHOWER.get().defaultBlockState(), Direction.EAST));
        Station.set(level, 2, floor + 1, -13, facing(InfectionContent.DECON_SHOWER.get().defaultBlockState(), Direction.WEST));
        // Clear the space above each shower.
        Station.set(level, -2, floor + 2, -13, air);
        Station.set(level, 2, floor + 2, -13, air);
        // Flickering lamp inside, a lit lamp beyond the north wall
        Station.set(level, 0, floor + 4, -13, LormeZo.FLICKER_LAMP.get().defaultBlockState());
        Station.set(level, 0, floor + 4, -16, Blocks.REDSTONE_LAMP.defaultBlockState().setValue(BlockStateProperties.LIT, true));
        // Fuel chest
        chest(level, 5, floor + 1, -21, Direction.WEST, new ItemStack(ModGear.ROCKET_FUEL.get(), 4));
        // Barrels stacked nearby
        Station.set(level, 5, floor + 1, -17, Blocks.BARREL.defaultBlockState());
        Station.set(level, 5, floor + 2, -17, Blocks.BARREL.defaultBlockState());
        Station.set(level, 6, floor + 1, -17, Blocks.BARREL.defaultBlockState());
    }

    /**
     * Medical wing (x -21..-12, z -4..4) along a grate spine at z 0: decon
     * showers and scanners, a supply corner, and two barred cells with cots.
     */
    private static void medicalWing(ServerLevel level) {
        int floor = Station.FLOOR_Y;
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState bars = Blocks.IRON_BARS.defaultBlockState();
        BlockState bed = Blocks.WHITE_CONCRETE.defaultBlockState();
        BlockState lamp = LormeZo.FLICKER_LAMP.get().defaultBlockState();
        Station.fill(level, -21, floor + 1, -4, -12, floor + 5, 4, air);
        // The floor must be laid before the spine so the grate row at z 0 overwrites it.
        Station.fill(level, -21, floor, -4, -12, floor, 4, bed);
        Station.fill(level, -21, floor, 0, -12, floor, 0, Blocks.WAXED_OXIDIZED_COPPER_GRATE.defaultBlockState());
        // Decon showers at the entrance, medical scanners further in
        Station.set(level, -12, floor + 1, -2, facing(InfectionContent.DECON_SHOWER.get().defaultBlockState(), Direction.SOUTH));
        Station.set(level, -12, floor + 1, 2, facing(InfectionContent.DECON_SHOWER.get().defaultBlockState(), Direction.NORTH));
        Station.set(level, -15, floor + 1, -4, facing(InfectionContent.MEDICAL_SCANNER.get().defaultBlockState(), Direction.SOUTH));
        Station.set(level, -15, floor + 1, 4, facing(InfectionContent.MEDICAL_SCANNER.get().defaultBlockState(), Direction.NORTH));
        // Supply chest: antiseptic + glass bottles, beside a brewing stand and a cauldron
        chest(level, -21, floor + 1, -1, Direction.EAST, new ItemStack(InfectionContent.ANTISEPTIC.get(), 4), new ItemStack(Items.GLASS_BOTTLE, 6));
        Station.set(level, -21, floor + 1, 1, Blocks.BREWING_STAND.defaultBlockState());
        Station.set(level, -21, floor + 1, 0, Blocks.CAULDRON.defaultBlockState());
        // Two barred cells, one on each side of the spine.
        for (int side : new int[]{-1, 1}) {
            // Each cell runs from its barred front at z = ±2 out to z = ±4.
            int z = 2 * side;
            for (int x = -20; x <= -17; x++) {
                // Isolation bars with a door gap

                if (x != -18) Station.fill(level, x, floor + 1, z, x, floor + 3, z, bars);
            }
            // This side wall at x -17 runs from the front bars to the cell's back edge at z = ±4.
            Station.fill(level, -17, floor + 1, z, -17, floor + 3, 4 * side, bars);
            // Cot: wool bed + a stone slab pillow, with a flickering lamp above the cell
            int cz = 4 * side;
            // The cot sits on the cell's back row at z = ±4, and the slab pillow rests on the wool
            // at x -20.
            Station.set(level, -20, floor + 1, cz, Blocks.WHITE_WOOL.defaultBlockState());
            Station.set(level, -19, floor + 1, cz, Blocks.WHITE_WOOL.defaultBlockState());
            Station.set(level, -20, floor + 2, cz, Blocks.SMOOTH_STONE_SLAB.defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM));
            // The cell lamp hangs at z = ±3, midway between the bars and the back row.
            Station.set(level, -18, floor + 4, 3 * side, lamp);

        }
        // Ceiling lamps over the spine
        Station.set(level, -14, floor + 5, 0, lamp);
        Station.set(level, -19, floor + 5, 0, lamp);
    }

    /**
     * Archive (x 26..34, z -6..6): bookshelves and copper bulbs along both
     * sides, a red carpet to two {@link ResearchTerminalBlock}s on the back
     * wall, a lectern, a cartography table and two display cases.
     */
    private static void archive(ServerLevel level) {
        int floor = Station.FLOOR_Y;
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState lamp = LormeZo.FLICKER_LAMP.get().defaultBlockState();
        // The room is carved up to floor + 6 because the vault lamps hang at that height.
        Station.fill(level, 26, floor + 1, -6, 34, floor + 6, 6, air);
        Station.fill(level, 26, floor, -6, 34, floor, 6, Blocks.POLISHED_TUFF.defaultBlockState());
        // Ceremonial red carpet marching to the terminal
        Station.fill(level, 26, floor + 1, -1, 33, floor + 1, 1, Blocks.RED_CARPET.defaultBlockState());
        // Two research terminals on the back wall, facing west, with a copper slab desk between them
        BlockState terminal = facing(LormeZo.RESEARCH_TERMINAL.get().defaultBlockState(), Direction.WEST);
        // The carpet runs x 26 to 33, one short of the terminal wall at x 34. The terminals at z
        // ±2 flank the slab desk at z -1 to 1.
        Station.set(level, 34, floor + 1, -2, terminal);
        Station.set(level, 34, floor + 1, 2, terminal);
        Station.fill(level, 34, floor + 1, -1, 34, floor + 1, 1, Blocks.WAXED_OXIDIZED_CUT_COPPER_SLAB.defaultBlockState());
        // Shelves: two runs of bookshelves with alternating lit bulbs above
        for (int x = 27; x <= 33; x++) {
            for (int side : new int[]{-1, 1}) {
                // The shelf runs sit on the room's side edges at z = ±6.
                int z = 6 * side;
                // Chiseled shelves fall on x 27, 30 and 33. Bulbs are lit on even x: 28, 30 and
                // 32.
                Block shelf = x % 3 == 0 ? Blocks.CHISELED_BOOKSHELF : Blocks.BOOKSHELF;
                Station.fill(level, x, floor + 1, z, x, floor + 2, z, shelf.defaultBlockState());
                Station.set(level, x, floor + 3, z, Blocks.WAXED_COPPER_BULB.defaultBlockState().setValue(BlockStateProperties.LIT, x % 2 == 0));
            }
        }
        // A lectern and a cartography table
        Station.set(level, 28, floor + 1, 3, Blocks.LECTERN.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.SOUTH));
        Station.set(level, 28, floor + 1, -3, Blocks.CARTOGRAPHY_TABLE.defaultBlockState());
        // Display cases: copper base, red glass, slab cap
        for (int[] t : new int[][]{{31, -4}, {31, 4}}) {
            // Each case is four blocks high: copper base, two glass, slab cap.
            Station.set(level, t[0], floor + 1, t[1], Blocks.WAXED_CHISELED_COPPER.defaultBlockState());
            Station.set(level, t[0], floor + 2, t[1], Blocks.RED_STAINED_GLASS.defaultBlockState());
            Station.set(level, t[0], floor + 3, t[1], Blocks.RED_STAINED_GLASS.defaultBlockState());
            Station.set(level, t[0], floor + 4, t[1], Blocks.WAXED_CUT_COPPER_SLAB.defaultBlockState());
        }
        // This must come after the loop. It swaps the lower glass of the z -4 case for a bone
        // block, so only that case holds something.
        Station.set(level, 31, floor + 2, -4, Blocks.BONE_BLOCK.defaultBlockState());
        // Lights across the vault
        for (int[] l : new int[][]{{28, 0}, {32, 0}}) {
            // The lamps hang at floor + 6, the top of the carved space.
            Station.set(level, l[0], floor + 6, l[1], lamp);
        }
    }

    /**
     * Dock and workshop: an opening at z -8, a chest of iron, an iron block
     * with a chain, and utility tables.
     */
    private static void dockAndWorkshop(ServerLevel level) {
        int floor = Station.FLOOR_Y;
        BlockState air = Blocks.AIR.defaultBlockState();
        // Opening at z -8
        Station.set(level, 0, floor + 1, -8, air);
        // Chest of spare iron
        chest(level, 7, floor + 1, -5, Direction.WEST, new ItemStack(Items.IRON_INGOT, 16));
        // Iron block with a chain on top
        Station.set(level, 8, floor + 1, -2, Blocks.IRON_BLOCK.defaultBlockState());
        Station.set(level, 8, floor + 2, -2, Blocks.CHAIN.defaultBlockState());
        // Workshop tables
        Station.set(level, -8, floor + 1, 2, Blocks.CRAFTING_TABLE.defaultBlockState());
        Station.set(level, -7, floor + 1, 5, Blocks.GRINDSTONE.defaultBlockState());
        Station.set(level, -8, floor + 1, 4, Blocks.STONECUTTER.defaultBlockState());
    }

}
