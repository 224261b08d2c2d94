// Stand-in for Minecraft's Entity: position, motion and rotation, collision with blocks and other
// entities, riding, synced data, NBT, attachments, removal and dimension changes.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.entity.PartEntity;

public abstract class Entity implements SyncedDataHolder {
    protected static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    private EntityDimensions dimensions;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private AABB bb;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public double xo, yo, zo, xOld, yOld, zOld;
    public int tickCount;
    public boolean noPhysics, blocksBuilding, horizontalCollision, verticalCollision, hasImpulse, hurtMarked;
    public float fallDistance;
    protected boolean onGround;
    protected boolean firstTick = true;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private RemovalReason removalReason;
    private Component customName;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private boolean shiftKeyDown, silent, invulnerable;
    private int portalCooldown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(Vec3.ZERO);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    // ------------------------------------------------------------------ identity

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public SynchedEntityData getEntityData() { return entityData; }
    public RandomSource getRandom() { return random; }
    public MinecraftServer getServer() { return level.getServer(); }
    public DamageSources damageSources() { return level.damageSources(); }
    public boolean is(Entity other) { return this == other; }
    public boolean isMultipartEntity() { return false; }
    public PartEntity<?>[] getParts() { return null; }
    /**
     * Ignores riding here; Minecraft's version also refuses to save a passenger, or a vehicle
     * whose only passenger is a player.
     */
    public boolean shouldBeSaved() { return !isRemoved() || removalReason.shouldSave(); }

    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    /**
     * Same as the name here; Minecraft adds the team's formatting, a hover event and the UUID as
     * insertion text.
     */
    public Component getDisplayName() { return getName(); }

    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ------------------------------------------------------------------ attachments

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    public <T> T setData(AttachmentType<T> type, T value) {
        @SuppressWarnings("unchecked") T old = (T) attachments.put(type, value);
        return old;
    }

    public <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        return setData(type.get(), value);
    }

    public boolean hasData(Supplier<? extends AttachmentType<?>> type) {
        return attachments.containsKey(type.get());
    }

    public Map<AttachmentType<?>, Object> attachments() {
        return attachments;
    }

    // ------------------------------------------------------------------ position and rotation

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public int getBlockX() { return blockPosition.getX(); }
    public int getBlockY() { return blockPosition.getY(); }
    public int getBlockZ() { return blockPosition.getZ(); }
    public BlockPos blockPosition() { return blockPosition; }
    public ChunkPos chunkPosition() { return new ChunkPos(blockPosition); }
    public AABB getBoundingBox() { return bb; }
    public AABB getBoundingBoxForCulling() { return bb; }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    /**
     * Always standing here; Minecraft reads the pose from the entity's synced data.
     */
    public Pose getPose() { return Pose.STANDING; }
    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public Vec3 getEyePosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()) + getEyeHeight(),
                Mth.lerp(partialTick, zo, getZ()));
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()), Mth.lerp(partialTick, zo, getZ()));
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public void refreshDimensions() {
        dimensions = getDimensions(getPose());
        bb = dimensions.makeBoundingBox(position);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
        bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void setPos(Vec3 v) {
        setPos(v.x, v.y, v.z);
    }

    public void setOldPosAndRot() {
        xo = xOld = getX();
        yo = yOld = getY();
        zo = zOld = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
        setOldPosAndRot();
    }

    public void moveTo(Vec3 pos) {
        moveTo(pos.x, pos.y, pos.z, yRot, xRot);
    }

    public void teleportTo(double x, double y, double z) {
        // Moves only this entity, on either side; Minecraft does this only on the server and also
        // moves the passengers along.
        moveTo(x, y, z, yRot, xRot);
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float v) { yRot = Float.isFinite(v) ? v : 0; }
    public void setXRot(float v) { xRot = Float.isFinite(v) ? Mth.clamp(v % 360f, -90, 90) : 0; }
    public float getYHeadRot() { return 0; }
    public void setYHeadRot(float v) {}
    public float getViewYRot(float partialTick) { return partialTick == 1 ? yRot : Mth.lerp(partialTick, yRotO, yRot); }
    public float getViewXRot(float partialTick) { return partialTick == 1 ? xRot : Mth.lerp(partialTick, xRotO, xRot); }
    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }
    public Vec3 getViewVector(float partialTick) { return Vec3.directionFromRotation(getViewXRot(partialTick), getViewYRot(partialTick)); }
    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void addDeltaMovement(Vec3 v) { deltaMovement = deltaMovement.add(v); }

    /** Adds the input, turned by the entity's yaw and scaled by the speed, to its motion. */
    public void moveRelative(float speed, Vec3 input) {
        if (input.lengthSqr() < 1.0E-7) return;
        Vec3 v = (input.lengthSqr() > 1 ? input.normalize() : input).scale(speed);
        float s = Mth.sin(yRot * Mth.DEG_TO_RAD), c = Mth.cos(yRot * Mth.DEG_TO_RAD);
        addDeltaMovement(new Vec3(v.x * c - v.z * s, v.y, v.z * c + v.x * s));
    }

    /** Moves by the vector, stopped by block shapes and solid entities; sets the collision flags. */
    public void move(MoverType type, Vec3 movement) {
        // Compared with Minecraft's move, this skips fall damage, the blocks' landing hooks, block
        // speed factors and entityInside checks, so a landing just zeroes the vertical motion with
        // no bounce.
        if (noPhysics) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            horizontalCollision = verticalCollision = false;
            return;
        }
        AABB box = bb;
        List<AABB> obstacles = new ArrayList<>(level.getBlockCollisions(this, box.expandTowards(movement)));
        obstacles.addAll(level.getEntityCollisions(this, box.expandTowards(movement)));
        double dy = clampAxis(1, movement.y, box, obstacles);
        box = box.move(0, dy, 0);
        boolean xFirst = Math.abs(movement.x) >= Math.abs(movement.z);
        double dx = 0, dz = 0;
        if (xFirst) { dx = clampAxis(0, movement.x, box, obstacles); box = box.move(dx, 0, 0); }
        dz = clampAxis(2, movement.z, box, obstacles);
        box = box.move(0, 0, dz);
        if (!xFirst) { dx = clampAxis(0, movement.x, box, obstacles); }
        if ((dx != movement.x || dz != movement.z) && (onGround || dy != movement.y && movement.y < 0) && maxUpStep() > 0) {
            // Walking into a low block: up by the step height, across, and down onto it, if that goes further.
            List<AABB> around = level.getBlockCollisions(this, bb.expandTowards(new Vec3(movement.x, maxUpStep(), movement.z)));
            AABB up = bb.move(0, clampAxis(1, maxUpStep(), bb, around), 0);
            double sx = clampAxis(0, movement.x, up, around), sz = clampAxis(2, movement.z, up = up.move(sx, 0, 0), around);
            up = up.move(0, 0, sz);
            up = up.move(0, clampAxis(1, bb.minY - up.minY + Math.min(0, movement.y), up, around), 0);
            if (sx * sx + sz * sz > dx * dx + dz * dz) { dx = sx; dz = sz; dy = up.minY - bb.minY; }
        }
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        horizontalCollision = dx != movement.x || dz != movement.z;
        verticalCollision = dy != movement.y;
        onGround = verticalCollision && movement.y < 0;
        if (onGround) fallDistance = 0;
        else if (dy < 0) fallDistance -= (float) dy;
        Vec3 m = deltaMovement;
        deltaMovement = new Vec3(dx != movement.x ? 0 : m.x, dy != movement.y ? 0 : m.y, dz != movement.z ? 0 : m.z);
        if (onGround) {
            BlockPos below = BlockPos.containing(getX(), getY() - 1.0E-5, getZ()); // the block it stands on, thin ones too
            level.getBlockState(below).getBlock().stepOn(level, below, level.getBlockState(below), this);
        }
    }

    /** How far the box may go along one axis before it touches an obstacle. */
    private static double clampAxis(int axis, double d, AABB box, List<AABB> obstacles) {
        if (d == 0) return 0;
        for (AABB o : obstacles) {
            boolean overlap = switch (axis) {
                case 0 -> box.maxY > o.minY && box.minY < o.maxY && box.maxZ > o.minZ && box.minZ < o.maxZ;
                case 1 -> box.maxX > o.minX && box.minX < o.maxX && box.maxZ > o.minZ && box.minZ < o.maxZ;
                default -> box.maxX > o.minX && box.minX < o.maxX && box.maxY > o.minY && box.minY < o.maxY;
            };
            if (!overlap) continue;
            double lo = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
            double hi = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
            double olo = axis == 0 ? o.minX : axis == 1 ? o.minY : o.minZ;
            double ohi = axis == 0 ? o.maxX : axis == 1 ? o.maxY : o.maxZ;
            if (d > 0 && hi <= olo + 1.0E-7) d = Math.min(d, olo - hi);
            else if (d < 0 && lo >= ohi - 1.0E-7) d = Math.max(d, ohi - lo);
        }
        return Math.abs(d) < 1.0E-7 ? 0 : d;
    }

    /** Calls entityInside on every block the entity overlaps. */
    protected void checkInsideBlocks() {
        AABB box = bb.deflate(1.0E-5);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            BlockPos pos = p.immutable();
            level.getBlockState(pos).entityInside(level, pos, this);
            if (isRemoved()) return;
        }
    }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    // ------------------------------------------------------------------ water

    /** Whether any water surface in the boxes it overlaps is above its feet. */
    public boolean isInWater() {
        // Worked out on each call here; Minecraft returns a flag set during baseTick, which also
        // pushes the entity along flowing water.
        AABB box = bb.deflate(0.001);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            FluidState f = level.getFluidState(p);
            if (f.is(FluidTags.WATER) && p.getY() + f.getOwnHeight() >= box.minY) return true;
        }
        return false;
    }

    public boolean isInWaterOrBubble() {
        // A plain water test here; Minecraft also counts a bubble column.
        return isInWater();
    }

    public boolean isEyeInFluid(TagKey<Fluid> tag) {
        // Worked out on each call here; Minecraft reads the set of fluids found at the eyes during
        // the last baseTick.
        double eye = getEyeY() - 0.11111111;
        BlockPos p = BlockPos.containing(getX(), eye, getZ());
        FluidState f = level.getFluidState(p);
        return f.is(tag) && p.getY() + f.getHeight(level, p) > eye;
    }

    public boolean isUnderWater() {
        return isEyeInFluid(FluidTags.WATER);
    }

    public boolean isPushedByFluid() {
        return true;
    }

    // ------------------------------------------------------------------ ticking

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        // Only the portal cooldown counts down here; Minecraft's baseTick also handles fire, lava,
        // fluid state and pushing, portals and the void.
        if (portalCooldown > 0) portalCooldown--;
        firstTick = false;
    }

    public void setPortalCooldown() {
        portalCooldown = getDimensionChangingDelay();
    }

    public int getDimensionChangingDelay() {
        return 300;
    }

    public boolean isOnPortalCooldown() {
        return portalCooldown > 0;
    }

    /** A passenger's tick: it moves with its vehicle. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }

    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public boolean isControlledByLocalInstance() {
        return !level.isClientSide;
    }

    // ------------------------------------------------------------------ removal

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void setRemoved(RemovalReason reason) {
        // Only the flag and the riding links change here; Minecraft also tells the level through
        // its callback, which takes the entity out of the level's entity storage.
        if (removalReason == null) removalReason = reason;
        if (reason.shouldDestroy()) stopRiding();
        new ArrayList<>(passengers).forEach(Entity::stopRiding);
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy, save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }

    // ------------------------------------------------------------------ riding

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false);
    }

    public boolean startRiding(Entity vehicle, boolean force) {
        // Unlike Minecraft, nothing here stops an entity from mounting one of its own passengers
        // or checks canRide, and NeoForge's mount event is not fired.
        if (vehicle == this.vehicle || vehicle == this) return false;
        if (!force && !vehicle.canAddPassenger(this)) return false;
        if (isPassenger()) stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    public void stopRiding() {
        removeVehicle();
    }

    public void removeVehicle() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    public void ejectPassengers() {
        for (Entity p : new ArrayList<>(passengers)) p.stopRiding();
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean hasPassenger(Entity e) { return passengers.contains(e); }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public boolean isPassenger() { return vehicle != null; }
    public Entity getVehicle() { return vehicle; }

    public Entity getRootVehicle() {
        Entity e = this;
        while (e.vehicle != null) e = e.vehicle;
        return e;
    }

    public boolean isPassengerOfSameVehicle(Entity other) {
        return getRootVehicle() == other.getRootVehicle();
    }

    public LivingEntity getControllingPassenger() {
        return null;
    }

    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float partialTick) {
        return new Vec3(0, dimensions.height(), 0);
    }

    /** Where a passenger sits: the attachment point turned with the vehicle's yaw. */
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return position.add(getPassengerAttachmentPoint(passenger, dimensions, 1f).yRot(-yRot * Mth.DEG_TO_RAD));
    }

    public final void positionRider(Entity passenger) {
        positionRider(passenger, Entity::setPos);
    }

    protected void positionRider(Entity passenger, MoveFunction callback) {
        if (!hasPassenger(passenger)) return;
        // The passenger's own vehicle attachment point is ignored here; Minecraft subtracts it
        // from the riding position.
        Vec3 at = getPassengerRidingPosition(passenger);
        callback.accept(passenger, at.x, at.y, at.z);
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(getX(), bb.maxY, getZ());
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isSpectator() { return false; }
    public boolean isInvisible() { return false; }

    // ------------------------------------------------------------------ collisions and interaction

    public boolean canBeCollidedWith() { return false; }

    public boolean canCollideWith(Entity other) {
        return other.canBeCollidedWith() && !isPassengerOfSameVehicle(other);
    }

    public boolean isPushable() { return false; }
    public boolean isPickable() { return false; }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void handleEntityEvent(byte event) {
    }

    public ItemStack getPickResult() {
        return null;
    }

    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean v) { invulnerable = v; }

    public boolean isInvulnerableTo(DamageSource source) {
        // Minecraft also lets damage tagged bypasses_invulnerability through, and makes
        // fire-immune entities immune to fire damage and fall-immune types immune to fall damage;
        // none of that is here.
        return isRemoved() || invulnerable && !(source.getEntity() instanceof Player p && p.getAbilities().instabuild);
    }

    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }

    public void markHurt() {
        hurtMarked = true;
    }

    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        item.setPickUpDelay(10);
        level.addFreshEntity(item);
        return item;
    }

    /** How high a block it walks up onto without jumping. */
    public float maxUpStep() {
        return 0;
    }

    /** A player's box touches this entity. */
    public void playerTouch(Player player) {
    }

    public ItemEntity spawnAtLocation(ItemLike item) {
        return spawnAtLocation(new ItemStack(item));
    }

    // ------------------------------------------------------------------ saving

    /** The entity's NBT, as a chunk save or a dimension change writes it. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Only these fields are written here; Minecraft also saves fall distance, fire, air,
        // on-ground, invulnerable, silent, no-gravity, glowing and portal cooldown.
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(getX()));
        pos.add(DoubleTag.valueOf(getY()));
        pos.add(DoubleTag.valueOf(getZ()));
        tag.put("Pos", pos);
        ListTag motion = new ListTag();
        motion.add(DoubleTag.valueOf(deltaMovement.x));
        motion.add(DoubleTag.valueOf(deltaMovement.y));
        motion.add(DoubleTag.valueOf(deltaMovement.z));
        tag.put("Motion", motion);
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putUUID("UUID", uuid);
        // Saved as plain text and read back as a literal, so styling is lost; Minecraft stores the
        // name as a JSON component.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.valueOf(t));
            tag.put("Tags", list);
        }
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        CompoundTag saved = AttachmentType.save(attachments);
        if (!saved.isEmpty()) tag.put("neoforge:attachments", saved);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE), motion = tag.getList("Motion", Tag.TAG_DOUBLE),
                rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        if (pos.size() == 3)
            setPos(((DoubleTag) pos.get(0)).getAsDouble(), ((DoubleTag) pos.get(1)).getAsDouble(), ((DoubleTag) pos.get(2)).getAsDouble());
        if (motion.size() == 3)
            setDeltaMovement(((DoubleTag) motion.get(0)).getAsDouble(), ((DoubleTag) motion.get(1)).getAsDouble(),
                    ((DoubleTag) motion.get(2)).getAsDouble());
        if (rotation.size() == 2) {
            setYRot(((FloatTag) rotation.get(0)).getAsFloat());
            setXRot(((FloatTag) rotation.get(1)).getAsFloat());
        }
        setOldPosAndRot();
        if (tag.contains("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("CustomName")) customName = Component.literal(tag.getString("CustomName"));
        tags.clear();
        for (Tag t : tag.getList("Tags", Tag.TAG_STRING)) tags.add(t.getAsString());
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        AttachmentType.load(attachments, tag.getCompound("neoforge:attachments"));
        readAdditionalSaveData(tag);
    }

    /** Copies another entity's saved state, as the game does for a dimension change or conversion. */
    public void restoreFrom(Entity other) {
        // The portal cooldown is not carried over here, since it is not saved; Minecraft's
        // restoreFrom copies it directly.
        CompoundTag tag = other.saveWithoutId(new CompoundTag());
        tag.remove("Dimension");
        load(tag);
    }

    // ------------------------------------------------------------------ dimensions

    /** Moves to the transition's place: within one level the entity itself, else a copy made in the
     *  new level, the old one removed as changed-dimension. */
    public Entity changeDimension(DimensionTransition transition) {
        ServerLevel dest = transition.newLevel();
        if (!(level instanceof ServerLevel from) || isRemoved()) return null;
        // Passengers are dropped and stay behind here; Minecraft carries them through and seats
        // them again, and NeoForge first fires a travel event that can cancel the move.
        ejectPassengers();
        stopRiding();
        if (dest == from) {
            moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
            setDeltaMovement(transition.speed());
            transition.postDimensionTransition().onTransition(this);
            return this;
        }
        Entity copy = type.create(dest);
        if (copy == null) return null;
        copy.restoreFrom(this);
        copy.moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
        copy.setDeltaMovement(transition.speed());
        copy.setPortalCooldown();
        dest.addFreshEntity(copy);
        setRemoved(RemovalReason.CHANGED_DIMENSION);
        transition.postDimensionTransition().onTransition(copy);
        return copy;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + String.format("%.2f", getX())
                + ", y=" + String.format("%.2f", getY()) + ", z=" + String.format("%.2f", getZ()) + "]";
    }
}
