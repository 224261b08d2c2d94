/*
 * Defines a thin portal block whose state records whether it lies along x or z, and which moves
 * entities between the Blood Ocean dimension and a home position. Every neighbour change asks
 * BloodPortalShape.find for an intact frame on the block's axis and turns the block to air when
 * none is found. On the server, an entity inside that is not riding, not ridden and not on portal
 * cooldown gets a transition from destination(): into the ocean to Rocket.STATION_BERTH, or out of
 * it to the saved home or the overworld spawn.
 */
package com.lormezo.lormezo.dimension;

import com.lormezo.lormezo.entity.Rocket;
import com.lormezo.lormezo.station.Station;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The Blood Ocean portal, lit in a bone frame by {@link BloodPortalShape}. Whatever stands in it
 * crosses to the Blood Ocean (to the station's launch pad) or, from there, back to the pilot's saved
 * home or the overworld spawn; the places a rocket flies to. The portal goes out when its frame breaks.
 */
public class BloodPortalBlock extends Block {
    public static final MapCodec<BloodPortalBlock> CODEC = simpleCodec(BloodPortalBlock::new);
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;

    /**
     * A 4-pixel slab centred in the block: X_SHAPE spans x from 0 to 16 and z from 6 to 10, and
     * Z_SHAPE is the same slab turned a quarter.
     */
    private static final VoxelShape X_SHAPE = Block.box(0, 0, 6, 16, 16, 10);
    private static final VoxelShape Z_SHAPE = Block.box(6, 0, 0, 10, 16, 16);

    public BloodPortalBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.X));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // HORIZONTAL_AXIS holds only X and Z, so anything that is not Z takes the X slab.
        return state.getValue(AXIS) == Direction.Axis.Z ? Z_SHAPE : X_SHAPE;
    }

    /** Goes out once the frame around it is no longer whole. */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        // Runs on every neighbour change, so the frame is searched again each time; a null result
        // removes this block.
        return BloodPortalShape.find(level, pos, state.getValue(AXIS)) == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (!(level instanceof ServerLevel server) || entity.isPassenger() || entity.isVehicle()
                || entity.isOnPortalCooldown()) return;
        DimensionTransition transition = destination(server, entity);
        // A null transition, when the Blood Ocean level is not loaded, leaves the entity where it
        // is.
        if (transition != null) entity.changeDimension(transition);
    }

    private static DimensionTransition destination(ServerLevel from, Entity entity) {
        if (!ModDimensions.isBloodOcean(from)) {
            ServerLevel ocean = from.getServer().getLevel(ModDimensions.BLOOD_OCEAN);
            if (ocean == null) return null;
            Station.ensureBuilt(ocean);
            // Arrives at the fixed berth with no velocity, keeping the entity's yaw and pitch;
            // DO_NOTHING runs no extra step after arrival.
            return new DimensionTransition(ocean, Rocket.STATION_BERTH, Vec3.ZERO, entity.getYRot(), entity.getXRot(),
                    DimensionTransition.DO_NOTHING);
        }
        // Home: where the player last launched from, else the overworld spawn.
        CompoundTag home = entity.getPersistentData().getCompound("lormezo_home");
        // A missing tag reads as empty, so with no "Dim" there is no saved destination; a
        // dimension id that names no loaded level also gives null and falls back to spawn.
        ServerLevel dest = home.contains("Dim") ? from.getServer().getLevel(ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.parse(home.getString("Dim")))) : null;
        // A missing "Pos" reads as 0, which unpacks to block 0, 0, 0.
        BlockPos at = dest != null ? BlockPos.of(home.getLong("Pos")) : null;
        if (dest == null) {
            dest = from.getServer().overworld();
            at = dest.getSharedSpawnPos();
        }
        // Centres on the block's floor: a saved (10, 64, -3) lands at (10.5, 64, -2.5).
        return new DimensionTransition(dest, Vec3.atBottomCenterOf(at), Vec3.ZERO, entity.getYRot(), entity.getXRot(),
                DimensionTransition.DO_NOTHING);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS);
    }
}
