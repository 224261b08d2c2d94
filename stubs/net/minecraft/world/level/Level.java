// Stand-in for Minecraft's Level: blocks (from the shared chunk store), entities, ray-casts and
// collisions, and the sound, particle and event calls the mod makes.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.entity.PartEntity;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    protected final ServerChunkCache chunkSource;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, ServerChunkCache chunkSource, boolean client) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.chunkSource = chunkSource;
        this.isClientSide = client;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public RandomSource getRandom() { return random; }
    @Override public int getSeaLevel() { return chunkSource.getGenerator().getSeaLevel(); }
    @Override public int getMinBuildHeight() { return dimensionType.minY(); }
    @Override public int getMaxBuildHeight() { return dimensionType.minY() + dimensionType.height(); }
    public int getHeight() { return dimensionType.height(); }
    public DamageSources damageSources() { return damageSources; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }
    public MinecraftServer getServer() { return null; }
    public abstract long getGameTime();
    public abstract GameRules getGameRules();
    public abstract List<? extends Player> players();

    /**
     * Here the instance holds only the difficulty; Minecraft also weighs the time of day, how long
     * the chunk has been inhabited and the moon phase.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(getDifficulty());
    }

    /**
     * Fixed at x 0, z 0 and sea level here; Minecraft reads the spawn point stored in the level
     * data.
     */
    public BlockPos getSharedSpawnPos() {
        return new BlockPos(0, getSeaLevel(), 0);
    }

    // ------------------------------------------------------------------ blocks

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Positions above or below the build height read as plain air here; Minecraft returns void
        // air for them.
        return isOutsideBuildHeight(pos) ? Blocks.AIR.defaultBlockState() : chunkSource.getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Stores the state; on the server the old block hears onRemove, the new one onPlace, and unless
     *  flag 16 is set the six neighbours get updateShape. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        chunkSource.setBlockState(pos, state);
        if (!isClientSide) {
            old.onRemove(this, pos, state, false);
            if (state.getBlock() instanceof EntityBlock eb && getBlockEntity(pos) == null) {
                BlockEntity be = eb.newBlockEntity(pos, state);
                be.setLevel(this);
                chunkSource.blockEntities(pos).put(pos.asLong(), be);
            }
            state.onPlace(this, pos, old, false);
        }
        // Flag 1 brings no neighborChanged calls here, unlike Minecraft, where it notifies the six
        // neighbours of the change.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) {
            for (Direction d : Direction.values()) {
                BlockPos np = pos.relative(d);
                BlockState ns = getBlockState(np);
                BlockState updated = ns.updateShape(d.getOpposite(), state, this, np, pos);
                if (updated != ns) setBlock(np, updated, flags & ~Block.UPDATE_NEIGHBORS);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /** Breaks the block, leaving its fluid, and drops its loot table's items ("blocks/<name>") if asked. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && !isClientSide) {
            ResourceLocation id = state.getBlock().getId();
            // The loot table gets only the random source here, not the position, block entity or
            // breaker that Minecraft puts in its loot context. No break particles or sound play
            // either.
            for (ItemStack stack : LootTable.byKey(ResourceKey.create(Registries.LOOT_TABLE, id.withPath("blocks/" + id.getPath())))
                    .getRandomItems(random))
                addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
        return removeBlock(pos, false);
    }

    public boolean removeBlock(BlockPos pos, boolean moved) {
        // Any fluid, lava included, leaves water here, and the moved flag is ignored. Minecraft
        // leaves the block's own fluid and adds flag 64 when the block is moved.
        return setBlock(pos, getFluidState(pos).isEmpty() ? Blocks.AIR.defaultBlockState() : Blocks.WATER.defaultBlockState(), 3);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return chunkSource.blockEntities(pos).get(pos.asLong());
    }

    public void removeBlockEntity(BlockPos pos) {
        chunkSource.blockEntities(pos).remove(pos.asLong());
    }

    @Override
    public boolean hasChunk(int cx, int cz) {
        return chunkSource.hasChunk(cx, cz);
    }

    public boolean isLoaded(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public LevelChunk getChunk(int cx, int cz) {
        return chunkSource.getChunk(cx, cz);
    }

    /**
     * Schedules nothing here; in Minecraft the block is ticked after the delay.
     */
    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
    }

    // ------------------------------------------------------------------ ray-casts and collisions

    /** Walks the blocks along the ray and returns the first shape or fluid surface it enters. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo(), delta = to.subtract(from);
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int stepX = (int) Math.signum(delta.x), stepY = (int) Math.signum(delta.y), stepZ = (int) Math.signum(delta.z);
        double tdx = stepX == 0 ? Double.MAX_VALUE : Math.abs(1 / delta.x);
        double tdy = stepY == 0 ? Double.MAX_VALUE : Math.abs(1 / delta.y);
        double tdz = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1 / delta.z);
        double tx = stepX == 0 ? Double.MAX_VALUE : tdx * (stepX > 0 ? 1 - Mth.frac(from.x) : Mth.frac(from.x));
        double ty = stepY == 0 ? Double.MAX_VALUE : tdy * (stepY > 0 ? 1 - Mth.frac(from.y) : Mth.frac(from.y));
        double tz = stepZ == 0 ? Double.MAX_VALUE : tdz * (stepZ > 0 ? 1 - Mth.frac(from.z) : Mth.frac(from.z));
        for (int guard = 0; guard < 4096; guard++) {
            BlockHitResult hit = clipBlock(ctx, new BlockPos(x, y, z), from, delta);
            if (hit != null) return hit;
            if (tx > 1 && ty > 1 && tz > 1) break;
            if (tx < ty && tx < tz) { x += stepX; tx += tdx; }
            else if (ty < tz) { y += stepY; ty += tdy; }
            else { z += stepZ; tz += tdz; }
        }
        Direction back = Direction.values()[0];
        double best = -1;
        for (Direction d : Direction.values()) {
            double dot = -(d.getStepX() * delta.x + d.getStepY() * delta.y + d.getStepZ() * delta.z);
            if (dot > best) { best = dot; back = d; }
        }
        return BlockHitResult.miss(to, back, BlockPos.containing(to));
    }

    private BlockHitResult clipBlock(ClipContext ctx, BlockPos pos, Vec3 from, Vec3 delta) {
        BlockState state = getBlockState(pos);
        List<AABB> boxes = new ArrayList<>();
        VoxelShape shape = ctx.blockMode() == ClipContext.Block.COLLIDER
                ? state.getCollisionShape(this, pos) : state.getShape(this, pos);
        boxes.addAll(shape.toAabbs());
        FluidState fluid = state.getFluidState();
        // Every fluid mode but NONE stops at any fluid here, flowing or not. In Minecraft,
        // SOURCE_ONLY stops only at source blocks and WATER only at water.
        if (ctx.fluidMode() != ClipContext.Fluid.NONE && !fluid.isEmpty())
            boxes.add(new AABB(0, 0, 0, 1, fluid.getOwnHeight(), 1));
        double bestT = 2;
        Direction bestFace = null;
        for (AABB box : boxes) {
            AABB b = box.move(pos);
            double t0 = 0, t1 = 1;
            Direction face = null;
            double[] start = {from.x, from.y, from.z}, d = {delta.x, delta.y, delta.z};
            double[] lo = {b.minX, b.minY, b.minZ}, hi = {b.maxX, b.maxY, b.maxZ};
            boolean missed = false;
            for (int i = 0; i < 3 && !missed; i++) {
                if (Math.abs(d[i]) < 1.0E-12) {
                    missed = start[i] < lo[i] || start[i] > hi[i];
                    continue;
                }
                double a = (lo[i] - start[i]) / d[i], c = (hi[i] - start[i]) / d[i];
                double enter = Math.min(a, c), exit = Math.max(a, c);
                if (enter > t0) {
                    t0 = enter;
                    face = faceOf(i, d[i]);
                }
                t1 = Math.min(t1, exit);
                missed = t0 > t1;
            }
            if (!missed && t0 < bestT) {
                bestT = t0;
                // A ray that starts inside a box hits its top face here, with inside false.
                // Minecraft gives the face opposite the ray's main direction and marks the hit as
                // inside, e.g. WEST for a ray heading east.
                bestFace = face != null ? face : faceOf(1, -1);
            }
        }
        return bestFace == null ? null : new BlockHitResult(from.add(delta.scale(bestT)), bestFace, pos, false);
    }

    private static Direction faceOf(int axis, double d) {
        return switch (axis) {
            case 0 -> d > 0 ? Direction.WEST : Direction.EAST;
            case 1 -> d > 0 ? Direction.DOWN : Direction.UP;
            default -> d > 0 ? Direction.NORTH : Direction.SOUTH;
        };
    }

    /** The block collision boxes touching the area. */
    public List<AABB> getBlockCollisions(Entity entity, AABB area) {
        List<AABB> out = new ArrayList<>();
        CollisionContext ctx = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        for (BlockPos p : BlockPos.betweenClosed(Mth.floor(area.minX - 1.0E-7), Mth.floor(area.minY - 1.0E-7) - 1,
                Mth.floor(area.minZ - 1.0E-7), Mth.floor(area.maxX + 1.0E-7), Mth.floor(area.maxY + 1.0E-7),
                Mth.floor(area.maxZ + 1.0E-7))) {
            for (AABB box : getBlockState(p).getCollisionShape(this, p, ctx).toAabbs()) {
                AABB moved = box.move(p);
                if (moved.intersects(area)) out.add(moved);
            }
        }
        return out;
    }

    /** The boxes of entities this one bumps into. */
    public List<AABB> getEntityCollisions(Entity entity, AABB area) {
        List<AABB> out = new ArrayList<>();
        if (entity == null) return out;
        for (Entity other : getEntities(entity, area.inflate(1.0E-7), o -> entity.canCollideWith(o)))
            out.add(other.getBoundingBox());
        return out;
    }

    public boolean noCollision(Entity entity, AABB area) {
        return getBlockCollisions(entity, area).isEmpty() && getEntityCollisions(entity, area).isEmpty();
    }

    public boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    @Override
    public boolean isUnobstructed(Entity entity) {
        return getEntities(entity, entity.getBoundingBox(),
                o -> o.blocksBuilding && !o.isRemoved() && !o.isPassengerOfSameVehicle(entity)).isEmpty();
    }

    public boolean containsAnyLiquid(AABB area) {
        // Both corners are inclusive here, so a box whose top is exactly y 65 also tests the block
        // at 65; Minecraft stops below the rounded-up maximum.
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(area.minX, area.minY, area.minZ),
                BlockPos.containing(area.maxX, area.maxY, area.maxZ)))
            if (!getFluidState(p).isEmpty()) return true;
        return false;
    }

    // ------------------------------------------------------------------ entities

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        // Entities are keyed by numeric id, so a second entity with the same id replaces the first
        // here. Minecraft's server refuses an entity whose UUID is already in the level.
        entities.put(entity.getId(), entity);
        return true;
    }

    public Entity getEntity(int id) {
        Entity e = entities.get(id);
        if (e != null) return e;
        for (Entity owner : entities.values()) {
            if (owner.isMultipartEntity())
                for (PartEntity<?> part : owner.getParts()) if (part.getId() == id) return part;
        }
        return null;
    }

    /** Every entity in the level, with the parts of multipart ones. */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e.isRemoved()) continue;
            out.add(e);
            if (e.isMultipartEntity()) for (PartEntity<?> part : e.getParts()) out.add(part);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities())
            if (type.isInstance(e) && e.getBoundingBox().intersects(area) && test.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, e -> true);
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> test) {
        return getEntitiesOfClass(Entity.class, area, e -> e != except && test.test(e));
    }

    public Player getNearestPlayer(Entity from, double maxDistance) {
        Player best = null;
        double bestSq = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player p : players()) {
            if (p.isSpectator() || !p.isAlive()) continue;
            double sq = p.distanceToSqr(from);
            if (sq < bestSq) { bestSq = sq; best = p; }
        }
        return best;
    }

    /** Ticks every entity not riding another, then its passengers, firing the entity tick events. */
    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities.values())) {
            if (!e.isRemoved() && !e.isPassenger()) tickEntity(e, null);
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    private void tickEntity(Entity e, Entity vehicle) {
        if (vehicle != null && (e.isRemoved() || e.getVehicle() != vehicle)) {
            e.stopRiding();
            return;
        }
        e.setOldPosAndRot();
        e.tickCount++;
        if (!NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.EntityTickEvent.Pre(e)).isCanceled()) {
            if (vehicle == null) e.tick();
            else e.rideTick();
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.EntityTickEvent.Post(e));
        }
        for (Entity passenger : e.getPassengers()) tickEntity(passenger, e);
    }

    public Collection<Entity> entityMap() {
        return entities.values();
    }

    // ------------------------------------------------------------------ sounds, particles, events

    public abstract void playSeededSound(Player except, double x, double y, double z, Holder<SoundEvent> sound,
                                         SoundSource source, float volume, float pitch, long seed);

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        playSeededSound(except, x, y, z, Holder.direct(sound), source, volume, pitch, random.nextLong());
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /**
     * Sends nothing here; Minecraft's server sends the event to the clients tracking the entity.
     */
    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    /**
     * Does nothing here; Minecraft passes the event to listeners in range, such as sculk sensors.
     */
    public void gameEvent(Entity entity, Holder<GameEvent> event, Vec3 pos) {
    }
}
