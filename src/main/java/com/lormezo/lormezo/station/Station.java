package com.lormezo.lormezo.station;

import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.infection.InfectionContent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The AT-5 station at Y 150 above the shaft at 0,0, plus the migrations that patch stations
 *  built by older layouts. */
public final class Station {

    /** Walking-deck height of the station. */
    public static final int FLOOR_Y = 150;
    /**
     * This is the centre of block (0, 151, 0), over the bars of the shaft opening.
     */
    public static final Vec3 DOCK = new Vec3(0.5, FLOOR_Y + 1, 0.5);
    /** The box a docked player stands in. */
    public static final AABB DOCK_ZONE = new AABB(-3, FLOOR_Y, -4, 4, FLOOR_Y + 5, 5);
    /** The column below the station floor, from Y 60 up to the deck. */
    public static final AABB SHAFT_ZONE = new AABB(-4, 60, -5, 5, FLOOR_Y, 6);
    /** Release height inside the shaft. */
    public static final double RELEASE_Y = FLOOR_Y - 34;

    /** Current layout version; older saves are patched up to it in ensureBuilt. */
    private static final int DESIGN_VERSION = 10;

    private Station() {}

    /**
     * AABB.contains treats the minimum as inclusive and the maximum as exclusive. The zone covers
     * blocks x -3..3, z -4..4 and Y 150..154, the same cells as the bars over the shaft opening; a
     * position at exactly x 4.0 is outside.
     */
    public static boolean isDocked(Vec3 pos) {
        return DOCK_ZONE.contains(pos);
    }

    /**
     * Same bounds rule: blocks x -4..4, z -5..5, matching the gap left in the steel deck under the
     * hull. A position at exactly Y 150.0 counts as docked, not under the shaft.
     */
    public static boolean isUnderShaft(Vec3 pos) {
        return SHAFT_ZONE.contains(pos);
    }

    /** Builds the station on a fresh world, or patches a station from an older layout version up
     *  to the current one. */
    public static void ensureBuilt(ServerLevel level) {
        // A world without this entry gets a new Data with version 0, which selects the fresh-world
        // branch below. The factory passes no data-fix type, so the stored tag is read exactly as
        // written.
        Data data = level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(Data::new, Data::load, null), "lormezo_station");
        // The build or migrations run at most once per world for each DESIGN_VERSION. Raising that
        // constant is what makes a new step run on existing saves.
        if (data.version >= DESIGN_VERSION) return;
        if (data.version == 0) {
            // fresh world: build the Mk II station
            StationMk2.build(level);
            // Fresh worlds are stamped with DESIGN_VERSION straight away, so the migrations below
            // only ever touch stations laid out by build, never Mk II ones.
            data.design = 2;
        } else if (data.version < 2) {
            clearOld(level);
            build(level);
            addLadder(level);
            addLaunchDeck(level);
            fuelConsoles(level);
            addMedicalBay(level);
        } else {
            // Steps are cumulative and run in version order, so a save at version v receives every
            // step keyed above v. No step is keyed to 7 or 9.
            if (data.version < 3) addLadder(level);
            if (data.version < 4) fuelConsoles(level);
            if (data.version < 5) { fixWinchHook(level); addLaunchDeck(level); }
            if (data.version < 6) addMedicalBay(level);
            if (data.version < 8) {
                // the research terminal in the east room becomes a plain lectern
                var oldPos = new BlockPos(28, FLOOR_Y + 1, 0);
                // Only a terminal still in place is swapped, and whatever a player put there is
                // left alone. This is the spot where build now places its lectern.
                if (level.getBlockState(oldPos).is(LormeZo.RESEARCH_TERMINAL.get()))
                    level.setBlock(oldPos, Blocks.LECTERN.defaultBlockState(), Block.UPDATE_ALL);
            }
            if (data.version < 10) {
                // the research terminal beside the launch console is removed
                var oldPos = new BlockPos(-3, FLOOR_Y + 1, -8);
                // The spot addResearchTerminal uses; any other block found there is kept.
                if (level.getBlockState(oldPos).is(LormeZo.RESEARCH_TERMINAL.get()))
                    level.setBlock(oldPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        data.version = DESIGN_VERSION;
        // Without marking dirty the new version is never written, and the migrations would run
        // again on the next load.
        data.setDirty();
    }

    /** Fills the fuel of the station's two launch consoles. */
    private static void fuelConsoles(ServerLevel level) {
        // These are the hull console from build and the one on the control-room platform. The
        // launch-deck console at (5, -19) is not listed, because addLaunchDeck places it already
        // fuelled.
        for (BlockPos pos : new BlockPos[]{new BlockPos(0, FLOOR_Y + 1, -8), new BlockPos(33, FLOOR_Y + 2, 0)}) {
            BlockState state = level.getBlockState(pos);
            // Any other block at these spots, air included, is left unchanged.
            if (state.is(LormeZo.LAUNCH_CONSOLE.get()))
                level.setBlock(pos, state.setValue(LaunchConsoleBlock.FUEL, LaunchConsoleBlock.MAX_FUEL), Block.UPDATE_ALL);
        }
    }

    /** Places a south-facing research terminal beside the launch console. */
    private static void addResearchTerminal(ServerLevel level) {
        set(level, -3, FLOOR_Y + 1, -8,
                LormeZo.RESEARCH_TERMINAL.get().defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.SOUTH));
        set(level, -3, FLOOR_Y + 2, -8, Blocks.AIR.defaultBlockState()); // headroom
    }

    /** Medical bay by the west doorway: a scanner and a decontamination shower, each with a lamp
     *  overhead. */
    private static void addMedicalBay(ServerLevel level) {
        // The bay sits inside the quarters, whose interior is x -21..-12. The lamps at f + 5 hang
        // just under the quarters' roof at f + 6.
        int f = FLOOR_Y;
        set(level, -12, f + 1, 3, InfectionContent.MEDICAL_SCANNER.get().defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH));
        set(level, -12, f + 2, 3, Blocks.AIR.defaultBlockState());
        set(level, -12, f + 1, -3, InfectionContent.DECON_SHOWER.get().defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, Direction.SOUTH));
        set(level, -12, f + 2, -3, Blocks.AIR.defaultBlockState());
        set(level, -12, f + 5, 3, LormeZo.FLICKER_LAMP.get().defaultBlockState());
        set(level, -12, f + 5, -3, LormeZo.FLICKER_LAMP.get().defaultBlockState());
        // grate floor under the shower
        set(level, -12, f, -3, Blocks.WAXED_OXIDIZED_COPPER_GRATE.defaultBlockState());
    }

    /** Centre of the 5x5 launch pad on the launch deck. */
    public static final BlockPos LAUNCH_PAD_CENTRE = new BlockPos(0, FLOOR_Y + 1, -19);

    /** Removes any anvils around the dock, lays iron bars over the shaft opening and hangs the
     *  hopper from its chain. */
    private static void fixWinchHook(ServerLevel level) {
        int f = FLOOR_Y;
        // The box is x -5..5, z -6..6, from the deck up 8 blocks. Anvils outside it, such as
        // build's workshop anvil at x 8, are kept.
        for (BlockPos pos : BlockPos.betweenClosed(-5, f, -6, 5, f + 8, 6)) {
            BlockState state = level.getBlockState(pos);
            if (state.is(Blocks.ANVIL) || state.is(Blocks.CHIPPED_ANVIL) || state.is(Blocks.DAMAGED_ANVIL))
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        // iron bars over the shaft opening
        fill(level, -3, f, -4, 3, f, 4, Blocks.IRON_BARS.defaultBlockState());
        // the hook: hopper on a chain
        set(level, 0, f + 5, 0, Blocks.HOPPER.defaultBlockState());
        set(level, 0, f + 6, 0, Blocks.CHAIN.defaultBlockState().setValue(ChainBlock.AXIS, Direction.Axis.Y));
    }

    /** The launch deck north of the station (z -26..-12): a railed platform on legs, the 5x5
     *  launch pad with lamp posts around it and a fuelled launch console beside it. */
    static void addLaunchDeck(ServerLevel level) {
        int f = FLOOR_Y;
        var air = Blocks.AIR.defaultBlockState();
        var steel = Blocks.POLISHED_DEEPSLATE.defaultBlockState();
        var plate = Blocks.POLISHED_TUFF.defaultBlockState();
        var grate = Blocks.WAXED_EXPOSED_COPPER_GRATE.defaultBlockState();
        var bars = Blocks.IRON_BARS.defaultBlockState();
        var pillar = Blocks.WAXED_OXIDIZED_COPPER.defaultBlockState();
        // clear the air above the deck
        fill(level, -7, f + 1, -26, 7, f + 40, -12, air);
        for (int x = -7; x <= 7; x++) {
            for (int z = -26; z <= -12; z++) {
                set(level, x, f - 1, z, steel);
                // The grate border is two blocks wide on the sides and the north end; the edge
                // facing the station (z -12) stays plate.
                boolean edge = Math.abs(x) >= 6 || z <= -25;
                set(level, x, f, z, edge ? grate : plate); // grate border
                // The railing sits only on the outer ring, so the station side stays open.
                if (Math.abs(x) == 7 || z == -26) set(level, x, f + 1, z, bars); // railing
            }
        }
        // hazard stripes along the edge facing the station
        for (int x = -5; x <= 5; x++)
            set(level, x, f, -12, ((x & 1) == 0 ? Blocks.YELLOW_CONCRETE : Blocks.BLACK_CONCRETE).defaultBlockState());

        // support legs down to the first solid block
        for (int[] p : new int[][]{{-7, -26}, {6, -26}, {-7, -13}, {6, -13}}) {
            // Scans from just below the steel layer down to, but not including, the lowest build
            // height. Only the p column is tested, though each leg fills a 2x2 from p to p + 1.
            for (int y = f - 2; y > level.getMinBuildHeight(); y--) {
                BlockState here = level.getBlockState(new BlockPos(p[0], y, p[1]));
                // The leg's own blocks and water do not stop the scan, so running this again
                // extends through existing legs instead of stopping on them.
                if (!here.isAir() && !here.getFluidState().is(FluidTags.WATER)
                        && !here.is(Blocks.POLISHED_DEEPSLATE) && !here.is(Blocks.WAXED_OXIDIZED_COPPER)) break;
                fill(level, p[0], y, p[1], p[0] + 1, y, p[1] + 1, (y % 8 == 0) ? pillar : steel);
            }
        }

        // the 5x5 launch pad, each block tagged with its part index
        BlockState pad = LormeZo.LAUNCH_PAD.get().defaultBlockState();
        // PART is the row-major index 0..24: dx -2, dz -2 gives 0, the centre gives 12, and dx 2,
        // dz 2 gives 24.
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++)
                level.setBlock(LAUNCH_PAD_CENTRE.offset(dx, 0, dz),
                        pad.setValue(LaunchPadBlock.PART, dx + 2 + 5 * (dz + 2)), Block.UPDATE_CLIENTS);
        // lamp posts around the pad
        for (int[] c : new int[][]{{-4, -23}, {4, -23}, {-4, -15}, {4, -15}}) {
            // The posts sit 4 blocks from the pad centre on both axes, one block clear of the 5x5
            // pad.
            fill(level, c[0], f + 1, c[1], c[0], f + 2, c[1], pillar);
            set(level, c[0], f + 3, c[1], Blocks.REDSTONE_LAMP.defaultBlockState().setValue(BlockStateProperties.LIT, true));
        }

        // fuelled launch console beside the pad
        set(level, 5, f + 1, -19, LormeZo.LAUNCH_CONSOLE.get().defaultBlockState()
                .setValue(LaunchConsoleBlock.FACING, Direction.WEST).setValue(LaunchConsoleBlock.FUEL, LaunchConsoleBlock.MAX_FUEL));
        // opening between the station and the deck
        fill(level, -1, f + 1, -11, 1, f + 3, -11, air);
        // Together with the row above, this makes a 3-wide, 3-high opening at x -1..1, two blocks
        // deep, through the north hull wall at z -11.
        fill(level, -1, f + 1, -10, 1, f + 3, -10, air);

        // lanterns on pillars either side of the opening
        int by = f + 4;
        for (int[] b : new int[][]{{-2, -12}, {2, -12}}) {
            set(level, b[0], by, b[1], Blocks.LANTERN.defaultBlockState());
            set(level, b[0], by - 1, b[1], pillar);
        }
    }

    /**
     * UPDATE_CLIENTS sends the change to clients without block updates to neighbours.
     */
    static void set(ServerLevel level, int x, int y, int z, BlockState state) {
        level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_CLIENTS);
    }

    /**
     * Corners may come in either order and both ends are inclusive: (3, y, -4) to (-3, y, 4)
     * covers a 7 by 9 area.
     */
    static void fill(ServerLevel level, int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
            for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++)
                for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++)
                    level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_CLIENTS);
    }

    /** Whether (x, z) lies inside an octagon of half-width r whose corners are cut by c. */
    private static boolean inOct(int x, int z, int r, int c) {
        // The diagonal bound is 2r - c: for r 11 and c 6, (11, 5) is inside and (11, 6) is not.
        int ax = Math.abs(x), az = Math.abs(z);
        return ax <= r && az <= r && ax + az <= 2 * r - c;
    }

    /** Clears the whole volume of the old station before it is rebuilt. */
    private static void clearOld(ServerLevel level) {
        BlockState air = Blocks.AIR.defaultBlockState();
        // Reaches Y 176, the top of the mast in build (FLOOR_Y + H + 14), and spans x -24..38,
        // past both side rooms. Legs below FLOOR_Y - 2 are not cleared; build's leg loop passes
        // through their blocks.
        fill(level, -24, FLOOR_Y - 2, -14, 38, FLOOR_Y + 26, 14, air);
    }

    /** Ladder up the south side (x 0, z 12) from Y 112 to just above the deck, on a backing
     *  column; each rung is waterlogged if it replaces water. */
    static void addLadder(ServerLevel level) {
        // The ladder runs from Y 112 (FLOOR_Y - 38) to FLOOR_Y + 1, the first block above the
        // deck.
        int f = FLOOR_Y;
        var iron = Blocks.IRON_BLOCK.defaultBlockState();
        // fill air and water behind the ladder with deepslate
        for (int y = f - 38; y < f; y++)
            for (int x = -1; x <= 0; x++) {
                BlockPos pos = new BlockPos(x, y, 11);
                if (level.getBlockState(pos).isAir() || level.getBlockState(pos).getFluidState().is(FluidTags.WATER))
                    level.setBlock(pos, Blocks.POLISHED_DEEPSLATE.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        for (int y = f - 38; y <= f + 1; y++) {
            BlockPos back = new BlockPos(0, y, 11);
            // Solid blocks already at z 11, such as the hull floor and rim, stay as they are.
            if (!level.getBlockState(back).isSolid()) level.setBlock(back, iron, Block.UPDATE_CLIENTS); // something to hang on
            BlockPos cell = new BlockPos(0, y, 12);
            boolean wet = level.getBlockState(cell).getFluidState().is(FluidTags.WATER);
            // A south-facing ladder hangs on the block to its north, the backing at z 11.
            level.setBlock(cell, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.SOUTH)
                    .setValue(BlockStateProperties.WATERLOGGED, wet), Block.UPDATE_CLIENTS);
        }
        // a lantern on an iron block beside the top of the ladder
        level.setBlock(new BlockPos(-1, f + 2, 12), Blocks.LANTERN.defaultBlockState(), Block.UPDATE_CLIENTS);
        level.setBlock(new BlockPos(-1, f + 1, 12), Blocks.IRON_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);

        // open a gap in the hull wall next to the ladder
        for (int x = 2; x <= 3; x++) {
            for (int y = f + 1; y <= f + 3; y++) level.setBlock(new BlockPos(x, y, 11), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            level.setBlock(new BlockPos(x, f, 11), Blocks.TUFF_BRICKS.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** Builds the original station: the octagonal hull over the shaft with its dome and mast,
     *  the east corridor and control room, and the quarters to the west. */
    static void build(ServerLevel level) {
        LormeZo.LOGGER.info("Building the AT-5 station");
        int f = FLOOR_Y;
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState copper = Blocks.WAXED_WEATHERED_CUT_COPPER.defaultBlockState();
        BlockState copperDark = Blocks.WAXED_OXIDIZED_CUT_COPPER.defaultBlockState();
        BlockState panel = Blocks.WAXED_EXPOSED_COPPER.defaultBlockState();
        BlockState trim = Blocks.WAXED_OXIDIZED_COPPER.defaultBlockState();
        BlockState rim = Blocks.IRON_BLOCK.defaultBlockState();
        BlockState rimPanel = Blocks.POLISHED_DEEPSLATE.defaultBlockState();
        BlockState floor = Blocks.POLISHED_TUFF.defaultBlockState();
        BlockState floorBrick = Blocks.TUFF_BRICKS.defaultBlockState();
        BlockState vent = Blocks.WAXED_EXPOSED_COPPER_GRATE.defaultBlockState();
        BlockState glass = Blocks.TINTED_GLASS.defaultBlockState();
        BlockState bars = Blocks.IRON_BARS.defaultBlockState();
        BlockState truss = Blocks.POLISHED_BASALT.defaultBlockState();
        BlockState lamp = LormeZo.FLICKER_LAMP.get().defaultBlockState();
        BlockState caution = Blocks.YELLOW_CONCRETE.defaultBlockState();
        BlockState hazard = Blocks.BLACK_CONCRETE.defaultBlockState();
        BlockState chainY = Blocks.CHAIN.defaultBlockState().setValue(ChainBlock.AXIS, Direction.Axis.Y);
        BlockState chainX = Blocks.CHAIN.defaultBlockState().setValue(ChainBlock.AXIS, Direction.Axis.X);
        // R is the hull's half-width, CUT the corner cut for inOct, and H the wall height above
        // the deck. The hull spans x and z -11..11 with |x| + |z| <= 16.
        final int R = 11, CUT = 6, H = 12;

        // support legs down to the first solid block, with iron collars every 12 blocks near the top
        int[][] legs = {{-R, -R}, {R - 1, -R}, {-R, R - 1},
                {R - 1, R - 1}, {-R, -1}, {R - 1, -1},
                {-1, -R}, {-1, R - 1},
                // legs under the east and west rooms
                {R + 13, -R + 4}, {R + 13, R - 5}, {R + 23, -R + 4}, {R + 23, R - 5},
                {-R - 11, -R / 2}, {-R - 11, R / 2 - 1}};
        // Each leg is a 2x2 column starting at p, so the {R - 1, ...} legs fill x 10..11.
        for (int[] p : legs) {
            for (int y = f - 1; y > level.getMinBuildHeight(); y--) {
                BlockState here = level.getBlockState(new BlockPos(p[0], y, p[1]));
                // The scan stops at the first block that is not air, water or a leg material. Legs
                // therefore pass through station blocks left from an earlier build.
                if (!here.isAir() && !here.getFluidState().is(FluidTags.WATER) && !here.is(Blocks.IRON_BLOCK)
                        && !here.is(Blocks.WAXED_OXIDIZED_COPPER) && !here.is(Blocks.OXIDIZED_CUT_COPPER)
                        && !here.is(Blocks.POLISHED_DEEPSLATE)) break;
                BlockState s = (y % 8 == 0) ? trim : rimPanel;
                fill(level, p[0], y, p[1], p[0] + 1, y, p[1] + 1, s);
                // Of the Y values scanned, only 138 has y % 12 == 6 and y > 128, so each leg gets
                // at most one 4x4 iron collar.
                if (y % 12 == 6 && y > 128) fill(level, p[0] - 1, y, p[1] - 1, p[0] + 2, y, p[1] + 2, rim);
            }
        }
        // basalt beams ringing the legs at two heights
        for (int y : new int[]{f - 4, f - 16}) {
            fill(level, -R, y, -R, R, y, -R, truss);
            fill(level, -R, y, R, R, y, R, truss);
            fill(level, -R, y, -R, -R, y, R, truss);
            fill(level, R, y, -R, R, y, R, truss);
        }
        // steel deck under the hull, leaving the shaft opening clear
        for (int x = -12; x <= 12; x++)
            for (int z = -12; z <= 12; z++)
                if (inOct(x, z, 12, 6) && (Math.abs(x) > 4 || z < -5 || z > 5))
                    set(level, x, f - 1, z, rimPanel);
        // the octagonal hull: brick rim and grate floor, iron bands at top and bottom of the wall,
        // a glass band with copper columns, flat roof
        for (int x = -R; x <= R; x++)
            for (int z = -R; z <= R; z++)
                if (inOct(x, z, R, CUT)) {
                    // edge is the outermost ring of the octagon, which becomes the wall. Cells
                    // inside it get a grate floor, air and a copper roof at f + H.
                    boolean edge = !inOct(x, z, R - 1, CUT);
                    for (int y = f; y <= f + H; y++) {
                        BlockState s;
                        if (y == f) s = edge ? floorBrick : vent;
                        else if (edge) {
                            // Diagonal columns run every 4 blocks; a negative multiple of 4 still
                            // gives remainder 0.
                            boolean column = (x + z) % 4 == 0 || (x - z) % 4 == 0;
                            if (y == f + 1 || y == f + H - 1) s = rim;
                            else if (y >= f + 5 && y <= f + 7) s = column ? trim : glass;
                            else s = column ? trim : y % 2 == 0 ? copper : panel;
                        } else if (y == f + H) s = copper;
                        else s = air;
                        set(level, x, y, z, s);
                    }
                }
        // tuff ring in the floor
        for (int x = -9; x <= 9; x++)
            for (int z = -9; z <= 9; z++)
                if (inOct(x, z, 9, 5) && !inOct(x, z, 8, 5))
                    set(level, x, f, z, floor);
        // hazard-striped lip around the shaft opening, iron on its inner ring
        for (int x = -5; x <= 5; x++) for (int z = -6; z <= 6; z++) {
            boolean edge = Math.abs(x) == 5 || Math.abs(z) == 6
                    || (Math.abs(x) == 4 && Math.abs(z) <= 5)
                    || (Math.abs(z) == 5 && Math.abs(x) <= 4);
            if (edge) {
                // x + z & 1 parses as (x + z) & 1, a checkerboard that also works for negative
                // sums. The outer ring (|x| 5 or |z| 6) is striped, the ring inside it is iron,
                // and the bars at -3..3, -4..4 cover the rest.
                boolean corner = Math.abs(x) == 5 || Math.abs(z) == 6;
                set(level, x, f, z, corner ? ((x + z & 1) == 0 ? caution : hazard) : rim);
            }
        }
        // bars over the opening and a railing around it
        fill(level, -3, f, -4, 3, f, 4, bars);
        // The railing runs along the north and both long sides; the south side (z 6) has only its
        // corner posts.
        for (int x = -5; x <= 5; x++) set(level, x, f + 1, -6, bars);
        for (int z = -6; z <= 6; z++) { set(level, -5, f + 1, z, bars); set(level, 5, f + 1, z, bars); }
        for (int[] c : new int[][]{{-5, -6}, {5, -6}, {-5, 6}, {5, 6}}) {
            fill(level, c[0], f + 1, c[1], c[0], f + 3, c[1], trim); // corner posts with lamps
            set(level, c[0], f + 4, c[1], Blocks.REDSTONE_LAMP.defaultBlockState().setValue(BlockStateProperties.LIT, true));
        }
        // winch under the roof: beams and an iron platform, grindstone drum, chain and hopper hook
        fill(level, -10, f + 10, -2, 10, f + 10, -2, truss);
        fill(level, -10, f + 10, 2, 10, f + 10, 2, truss);
        fill(level, -10, f + 11, -2, 10, f + 11, 2, rim);
        fill(level, -2, f + 9, -1, 2, f + 9, 1, truss);
        set(level, 0, f + 8, 0, Blocks.GRINDSTONE.defaultBlockState()); // winch drum
        // The hopper at f + 5 and chain at f + 6 are the heights fixWinchHook restores.
        fill(level, 0, f + 6, 0, 0, f + 7, 0, chainY);
        set(level, 0, f + 5, 0, Blocks.HOPPER.defaultBlockState());      // the hook
        for (int[] c : new int[][]{{-2, -2}, {2, -2}, {-2, 2}, {2, 2}}) {
            fill(level, c[0], f + 4, c[1], c[0], f + 9, c[1], chainY);        // chains with hanging lanterns
            set(level, c[0], f + 3, c[1], Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }
        // hanging lamps under the roof
        for (int[] c : new int[][]{{-7, -7}, {7, -7}, {-7, 7}, {7, 7}, {0, -8}, {0, 8}, {-8, 0}, {8, 0}}) {
            set(level, c[0], f + H - 1, c[1], chainY);
            set(level, c[0], f + H - 2, c[1], lamp);
        }
        // storage and workshop corners, and the launch console
        for (int[] c : new int[][]{{-8, -4}, {-8, -3}, {-7, -5}, {8, 4}, {8, 3}, {7, 5}})
            set(level, c[0], f + 1, c[1], Blocks.BARREL.defaultBlockState());
        set(level, -8, f + 2, -4, Blocks.BARREL.defaultBlockState());
        set(level, 8, f + 1, -3, Blocks.SMITHING_TABLE.defaultBlockState());
        set(level, 8, f + 1, -4, Blocks.ANVIL.defaultBlockState());
        set(level, -8, f + 1, 3, Blocks.BLAST_FURNACE.defaultBlockState());
        set(level, 0, f + 1, -8, LormeZo.LAUNCH_CONSOLE.get().defaultBlockState().setValue(LaunchConsoleBlock.FACING, Direction.SOUTH));
        // dome shells: an onion stack, each ring two blocks short of the one below
        for (int s = 1; s <= 4; s++) {
            // For s 1..4 this gives radii 9, 7, 5 and 3 at Y f+13..f+16, with cuts 5, 4, 3 and 2.
            int r2 = R - 2 * s, y = f + H + s, cut2 = Math.max(2, CUT - s);
            for (int x = -r2; x <= r2; x++)
                for (int z = -r2; z <= r2; z++)
                    if (inOct(x, z, r2, cut2)) set(level, x, y, z, s % 2 == 0 ? copperDark : copper);
        }
        // slab ring around the roof edge
        BlockState collar = Blocks.WAXED_OXIDIZED_CUT_COPPER_SLAB.defaultBlockState();
        // This runs after the dome and shares its first layer, so the slabs overwrite shell cells
        // with |x| + |z| = 13, such as (9, 4).
        for (int x = -R; x <= R; x++)
            for (int z = -R; z <= R; z++)
                if (inOct(x, z, R, CUT) && !inOct(x, z, R - 2, CUT))
                    set(level, x, f + H + 1, z, collar);
        // antenna mast with a lit lamp near the tip
        fill(level, 0, f + H + 5, 0, 0, f + H + 12, 0, Blocks.LIGHTNING_ROD.defaultBlockState());
        set(level, 0, f + H + 13, 0, Blocks.REDSTONE_LAMP.defaultBlockState().setValue(BlockStateProperties.LIT, true));
        set(level, 0, f + H + 14, 0, Blocks.LIGHTNING_ROD.defaultBlockState());
        // x 0 is included, so the chain replaces the mast rod at f + H + 9.
        fill(level, -2, f + H + 9, 0, 2, f + H + 9, 0, chainX); // cross-bar
        for (int[] c : new int[][]{{-4, -4}, {4, 4}, {-4, 4}}) {
            set(level, c[0], f + H + 5, c[1], Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, false));
            set(level, c[0], f + H + 6, c[1], Blocks.WAXED_COPPER_GRATE.defaultBlockState());
        }
        // grate walkway around the hull, railed on its outer edge
        for (int x = -R - 3; x <= R + 3; x++)
            for (int z = -R - 3; z <= R + 3; z++)
                if (inOct(x, z, R + 2, CUT + 1) && !inOct(x, z, R, CUT)) {
                    set(level, x, f, z, vent);
                    // Bars go only on the outermost ring, between R + 1 and R + 2.
                    if (!inOct(x, z, R + 1, CUT + 1)) set(level, x, f + 1, z, bars);
                }
        // east corridor to the control room: grate walkway, copper ribs, small windows
        for (int x = 11; x <= 24; x++) {
            for (int z = -3; z <= 3; z++)
                for (int y = f; y <= f + 6; y++) {
                    // The corridor spans x 11..24, so it replaces the hull wall at x 11 before the
                    // doorway is cut.
                    boolean shell = Math.abs(z) == 3 || y == f || y == f + 6;
                    boolean corner = Math.abs(z) == 3 && (y == f || y == f + 6);
                    BlockState s = air;
                    // Ribs fall at x 12, 15, 18, 21 and 24. Windows at x % 3 == 1 and lamps at x %
                    // 3 == 2 sit between them.
                    boolean rib = x % 3 == 0;
                    if (shell && !corner)
                        s = (y == f) ? (Math.abs(z) <= 1 ? vent : floor)
                                : rib ? trim : (Math.abs(z) == 3 && y == f + 3 && x % 3 == 1) ? glass
                                : (y == f + 6 ? copper : panel);
                    if (!corner) set(level, x, y, z, s); // the corners are left as they were
                }
            if (x % 3 == 2) set(level, x, f + 5, 0, lamp); // ceiling lamps
        }
        // doorways at the hull end
        fill(level, 11, f + 1, -2, 11, f + 4, 2, air);
        // The doorway cut stops at f + 4, so the corridor lamp at (11, f + 5, 0) stays.
        fill(level, 10, f + 1, -1, 10, f + 3, 1, air);
        fill(level, 12, f + 5, -2, 24, f + 5, -2, chainX);
        fill(level, 12, f + 5, 2, 24, f + 5, 2, chainX);
        // control room at the end of the corridor, glass wall to the east
        int tx0 = 25, tx1 = 35;
        for (int x = tx0; x <= tx1; x++)
            for (int z = -7; z <= 7; z++)
                for (int y = f; y <= f + 7; y++) {
                    // The shell spans x 25..35, z -7..7, f..f+7. The east wall at x 35 is glazed
                    // for z -5..5 from f + 2 to f + 5.
                    boolean shell = x == tx0 || x == tx1 || Math.abs(z) == 7 || y == f || y == f + 7;
                    BlockState s = air;
                    if (shell) s = y == f ? floor
                            : y == f + 7 ? copperDark
                            : (x == tx1 && y >= f + 2 && y <= f + 5 && Math.abs(z) <= 5) ? glass
                            : (x + z) % 4 == 0 ? trim : (y == f + 1 ? rim : copperDark);
                    set(level, x, y, z, s);
                }
        fill(level, tx0, f + 1, -2, tx0, f + 4, 2, air);          // doorway from the corridor
        // These are bottom slabs, so the console at (33, f + 2, 0) rests on the platform;
        // fuelConsoles looks for it there.
        fill(level, 31, f + 1, -2, 33, f + 1, 2, collar);        // raised platform
        set(level, 33, f + 2, 0, LormeZo.LAUNCH_CONSOLE.get().defaultBlockState()   // launch console on the platform
                .setValue(LaunchConsoleBlock.FACING, Direction.WEST));
        // crafters along both side walls, with a redstone lamp and a copper bulb above each
        for (int x = 27; x <= 33; x += 2)
            for (int side : new int[]{-1, 1}) {
                // The crafters stand just inside the walls at z ±7. For x 27, 29, 31 and 33, the
                // lamp lights where x / 2 is even (29, 33) and the bulb lights where x % 4 == 1
                // (also 29, 33).
                int z = side * 6;
                set(level, x, f + 1, z, Blocks.CRAFTER.defaultBlockState());
                set(level, x, f + 2, z, Blocks.REDSTONE_LAMP.defaultBlockState().setValue(BlockStateProperties.LIT, x / 2 % 2 == 0));
                set(level, x, f + 3, z, Blocks.WAXED_COPPER_BULB.defaultBlockState().setValue(BlockStateProperties.LIT, x % 4 == 1));
            }
        set(level, 28, f + 1, 0, Blocks.LECTERN.defaultBlockState());
        set(level, 27, f + 1, 3, Blocks.CARTOGRAPHY_TABLE.defaultBlockState());
        set(level, 27, f + 1, -3, Blocks.WAXED_CHISELED_COPPER.defaultBlockState());
        set(level, 27, f + 2, -3, Blocks.CANDLE.defaultBlockState().setValue(BlockStateProperties.LIT, true));
        for (int[] c : new int[][]{{27, -3}, {31, 3}, {29, 0}, {33, -3}}) {        // hanging lamps
            set(level, c[0], f + 7, c[1], chainY);
            set(level, c[0], f + 6, c[1], lamp);
        }
        // quarters along the west side, windows in the side walls
        for (int x = -22; x <= -11; x++)
            for (int z = -5; z <= 5; z++)
                for (int y = f; y <= f + 6; y++) {
                    // Java's % keeps the sign, but x % 3 == 0 still holds at -21, -18, -15 and
                    // -12. Those are where the windows and trim columns fall.
                    boolean shell = x == -22 || x == -11 || Math.abs(z) == 5 || y == f || y == f + 6;
                    BlockState s = air;
                    if (shell) s = y == f ? floor
                            : y == f + 6 ? copper
                            : (Math.abs(z) == 5 && y == f + 3 && x % 3 == 0) ? glass
                            : x % 3 == 0 ? trim : panel;
                    set(level, x, y, z, s);
                }
        // doorway from the hull
        fill(level, -11, f + 1, -1, -11, f + 3, 1, air);
        // Clears the cell inside the hull at x -10 so the doorway goes through; the room's wall at
        // x -11 has replaced the hull's.
        fill(level, -10, f + 1, -1, -10, f + 3, 1, air);
        // bunks: wool beds under slab shelves, bars between them
        for (int x = -20; x <= -14; x += 3)
            for (int z : new int[]{-4, 4}) {
                set(level, x, f + 1, z, Blocks.RED_WOOL.defaultBlockState());
                set(level, x + 1, f + 1, z, Blocks.RED_WOOL.defaultBlockState());
                set(level, x, f + 3, z, Blocks.SMOOTH_STONE_SLAB.defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM));
                set(level, x + 1, f + 3, z, Blocks.SMOOTH_STONE_SLAB.defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM));
                set(level, x - 1, f + 1, z, bars);
                set(level, x - 1, f + 2, z, bars);
                set(level, x - 1, f + 3, z, bars);
            }
        set(level, -21, f + 1, 0, Blocks.CHEST.defaultBlockState());          // stores
        set(level, -21, f + 1, 2, Blocks.BARREL.defaultBlockState());
        set(level, -21, f + 1, -2, Blocks.CRAFTING_TABLE.defaultBlockState());
        set(level, -16, f + 6, 0, lamp);
        set(level, -19, f + 6, 0, lamp);
        // fill the shaft below the station with water
        for (int y = f - 25; y >= f - 54; y--)
            for (int x = -4; x <= 4; x++)
                for (int z = -5; z <= 5; z++)
                    if (!level.getBlockState(new BlockPos(x, y, z)).getFluidState().is(FluidTags.WATER))
                        level.setBlock(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
        // chains hanging down either side of the shaft
        for (int y = f - 2; y >= f - 23; y--) {
            set(level, -5, y, 0, chainY);
            set(level, 5, y, 0, chainY);
        }
    }

    static final class Data extends SavedData {
        int version;
        /**
         * Only ensureBuilt sets 2, for a freshly built Mk II station.
         */
        int design = 1; // which station design was built here

        static Data load(CompoundTag tag, HolderLookup.Provider registries) {
            Data data = new Data();
            // A tag with neither key leaves version 0, so ensureBuilt treats it as a fresh world.
            if (tag.contains("Version")) data.version = tag.getInt("Version");
            else if (tag.getBoolean("Built")) data.version = 1; // saves from before versioning
            // untagged saves have the original design
            data.design = tag.contains("Design") ? tag.getInt("Design") : 1;
            return data;
        }

        /**
         * Both fields are written on every save, so a reload keeps the version ensureBuilt
         * reached.
         */
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
            tag.putInt("Version", version);
            tag.putInt("Design", design);
            return tag;
        }
    }
}
