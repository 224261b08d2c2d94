package com.lormezo.lormezo.entity;

import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.station.LaunchConsoleBlock;
import com.lormezo.lormezo.station.Station;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * A rideable rocket that goes from IDLE to COUNTDOWN to ASCENT. On arrival it is moved to the
 * station or home and is IDLE again. Only the state and its remaining ticks are synced; every
 * other field lives only on the side that set it.
 */
public class Rocket extends Entity {
    /**
     * Resting. Only an idle rocket can be boarded, broken or collided with, and only an idle
     * rocket falls under gravity.
     */
    public static final byte IDLE = 0;
    /** Counting down to lift-off. */
    public static final byte COUNTDOWN = 1;
    /** Climbing; the rocket arrives when the ticks run out. */
    public static final byte ASCENT = 2;

    /**
     * 100 ticks is five seconds at the usual 20 ticks per second.
     */
    public static final int COUNTDOWN_TICKS = 100;
    /**
     * Seven seconds of climbing; arrive() runs when these run out.
     */
    public static final int ASCENT_TICKS = 140;
    public static final int FADE_TICKS = 40;
    /** How far around the rocket an unmanned submarine is picked up as cargo. */
    private static final double CARGO_RANGE = 12;

    /**
     * Synced so the client can draw engine particles, skip small position updates and note where a
     * countdown began.
     */
    private static final EntityDataAccessor<Byte> STATE =
            SynchedEntityData.defineId(Rocket.class, EntityDataSerializers.BYTE);
    /**
     * Ticks left in the current state; only the server counts them down.
     */
    private static final EntityDataAccessor<Integer> TICKS =
            SynchedEntityData.defineId(Rocket.class, EntityDataSerializers.INT);

    /** The nearest unmanned submarine taken along on the flight; not saved. */
    @Nullable
    private Submarine cargo;

    /** Upward speed in blocks per tick during the ascent. */
    private double climb;
    /**
     * Height when the launch was requested. A cancel puts the rocket back here, and ABORT_BELOW is
     * measured from it.
     */
    private double launchY;
    /**
     * The console that paid the fuel, which gets it back on a cancel.
     */
    private BlockPos launchConsole;
    /** For the cancel message; null on the client. */
    private Player lastPilot;
    /** A rider-less ascent that is still less than this far above the launch point is cancelled. */
    private static final double ABORT_BELOW = 10.0;

    public Rocket(EntityType<? extends Rocket> type, Level level) {
        super(type, level);
        // Keeps blocks from being placed into the rocket's space.
        this.blocksBuilding = true;
    }

    public Rocket(Level level, double x, double y, double z, float yaw) {
        this(ModEntities.ROCKET.get(), level);
        setPos(x, y, z);
        setYRot(yaw);
        // The previous position equals the spawn point, so the first rendered frame doesn't
        // interpolate from elsewhere.
        this.xo = x;
        this.yo = y;
        this.zo = z;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(STATE, IDLE);
        builder.define(TICKS, 0);
    }

    public byte getState() {
        return entityData.get(STATE);
    }

    public int getTicks() {
        return entityData.get(TICKS);
    }

    private void setState(byte state, int ticks) {
        entityData.set(STATE, state);
        entityData.set(TICKS, ticks);
    }

    /** Whether this rocket is inside the station's bounds in the blood ocean. */
    public boolean atStation() {
        // The box is tested against the rocket's base position, not its bounding box.
        return ModDimensions.isBloodOcean(level())
                && new net.minecraft.world.phys.AABB(-24, 149, -27, 38, 164, 14).contains(position());
    }

    /** Right-click an idle, empty rocket to board it. */
    @Override
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player,
                                                          net.minecraft.world.InteractionHand hand) {
        // Sneak-clicking is passed on instead of boarding.
        if (player.isSecondaryUseActive()) {
            return net.minecraft.world.InteractionResult.PASS;
        }
        if (!isVehicle() && getState() == IDLE) {
            // Only the server seats the player; the client answers SUCCESS so the hand swings at
            // once.
            if (!level().isClientSide) {
                return player.startRiding(this)
                        ? net.minecraft.world.InteractionResult.CONSUME
                        : net.minecraft.world.InteractionResult.PASS;
            }
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        return net.minecraft.world.InteractionResult.PASS;
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // One rider at most, and only a player.
        return !isVehicle() && passenger instanceof net.minecraft.world.entity.player.Player;
    }

    @Nullable
    @Override
    public net.minecraft.world.entity.LivingEntity getControllingPassenger() {
        return getFirstPassenger() instanceof net.minecraft.world.entity.player.Player p ? p : null;
    }

    /** The rider sits five blocks above the rocket's base. */
    @Override
    protected net.minecraft.world.phys.Vec3 getPassengerAttachmentPoint(
            Entity passenger, net.minecraft.world.entity.EntityDimensions dimensions, float partialTick) {
        return new net.minecraft.world.phys.Vec3(0, 5, 0);
    }

    @Override
    public net.minecraft.world.phys.Vec3 getDismountLocationForPassenger(
            net.minecraft.world.entity.LivingEntity passenger) {
        // Step out two blocks to the side of the hull
        net.minecraft.world.phys.Vec3 side = net.minecraft.world.phys.Vec3
                .directionFromRotation(0, getYRot() + 90).scale(2);
        // The side is 90 degrees from the rocket's yaw, and 0.4 lifts the rider just above the
        // rocket's base height.
        return position().add(side.x, 0.4, side.z);
    }

    /** Only an idle rocket is solid. A placed rocket is harvested by hitting it,
     * which drops the item outside creative mode. */
    @Override
    public boolean canBeCollidedWith() {
        return getState() == IDLE;
    }

    @Override
    public boolean isPickable() {
        // Needed so a player's hits and pick-block reach the rocket in any state.
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) {
        // Returning false refuses the hit, so a rocket counting down or in flight can't be broken.
        if (level().isClientSide || isRemoved() || getState() != IDLE) {
            return false;
        }
        if (isVehicle()) {
            // Not while someone is aboard
            return false;
        }
        // Only a player's hit dismantles it; explosions, mobs and other damage do nothing.
        if (source.getEntity() instanceof net.minecraft.world.entity.player.Player player) {
            if (!player.getAbilities().instabuild) {
                spawnAtLocation(com.lormezo.lormezo.LormeZo.ROCKET_ITEM.get());
            }
            playSound(net.minecraft.sounds.SoundEvents.ANVIL_LAND, 0.6f, 1.2f);
            discard();
            return true;
        }
        return false;
    }

    @Override
    public net.minecraft.world.item.ItemStack getPickResult() {
        return new net.minecraft.world.item.ItemStack(
                com.lormezo.lormezo.LormeZo.ROCKET_ITEM.get());
    }

    /** A launch needs a launch console nearby for fuel and, away from the station,
     * a launch pad underneath and open sky above. */
    public Submarine.LaunchCheck checkLaunch() {
        // Use the fullest launch console within 8 blocks horizontally and 4 vertically
        net.minecraft.core.BlockPos console = null;
        // Starts below zero so even an empty console is found and chosen. With no console at all,
        // fuel is reported as 0.
        int fuel = -1;
        net.minecraft.core.BlockPos c = blockPosition();
        // 17 x 9 x 17 = 2601 blocks are read on each check. On a tie, the first console found
        // keeps its place.
        for (net.minecraft.core.BlockPos p : net.minecraft.core.BlockPos.betweenClosed(
                c.offset(-8, -4, -8), c.offset(8, 4, 8))) {
            net.minecraft.world.level.block.state.BlockState s = level().getBlockState(p);
            if (s.is(com.lormezo.lormezo.LormeZo.LAUNCH_CONSOLE.get())
                    && s.getValue(com.lormezo.lormezo.station.LaunchConsoleBlock.FUEL) > fuel) {
                fuel = s.getValue(com.lormezo.lormezo.station.LaunchConsoleBlock.FUEL);
                console = p.immutable();
            }
        }
        boolean station = atStation();
        // At the station the pad and sky tests always pass.
        return new Submarine.LaunchCheck(station || onPad(), Math.max(0, fuel), true,
                station || clearSky(), console);
    }

    /** Counts the columns of the 5x5 area around the rocket that have a launch pad
     * block at most two blocks below it. */
    private boolean onPad() {
        net.minecraft.core.BlockPos c = blockPosition();
        int count = 0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // dy 0 is the rocket's own block layer, which it shares with the pad: a placed
                // rocket stands 0.375 above the pad's block y.
                for (int dy = 0; dy <= 2; dy++) {
                    if (level().getBlockState(c.offset(dx, -dy, dz)).is(
                            com.lormezo.lormezo.LormeZo.LAUNCH_PAD.get())) {
                        count++;
                        // Each column counts once, however many pad blocks it holds.
                        break;
                    }
                }
            }
        }
        // At least 20 of the 25 columns must be pad
        return count >= 20;
    }

    /** No solid block straight above, from 8 up to 72 blocks over the rocket. */
    private boolean clearSky() {
        net.minecraft.core.BlockPos c = blockPosition();
        // Capped at the build limit. Within 8 blocks of the limit the loop doesn't run and the sky
        // counts as clear. Example: a rocket at y 100 checks y 108 to 172.
        int top = Math.min(level().getMaxBuildHeight() - 1, c.getY() + 72);
        for (int y = c.getY() + 8; y <= top; y++) {
            if (level().getBlockState(new net.minecraft.core.BlockPos(c.getX(), y, c.getZ()))
                    .isSolid()) {
                return false;
            }
        }
        return true;
    }

    public void requestLaunch(net.minecraft.world.entity.player.Player pilot) {
        // The launch is decided on the server only, and only from rest.
        if (getState() != IDLE || level().isClientSide) {
            return;
        }
        Submarine.LaunchCheck check = checkLaunch();
        // A missing console is reported on its own, before any other reason.
        if (check.console() == null) {
            pilot.displayClientMessage(Component.translatable("msg.lormezo.need_console"), true);
            return;
        }
        if (!check.ok()) {
            pilot.displayClientMessage(Component.translatable("msg.lormezo.launch_aborted",
                    check.reasons()), true);
            playSound(net.minecraft.sounds.SoundEvents.NOTE_BLOCK_BASS.value(), 1, 0.5f);
            return;
        }
        net.minecraft.world.level.block.state.BlockState s = level().getBlockState(check.console());
        // Fuel is taken when the countdown starts, clamped at 0; cancelLaunch adds LAUNCH_COST
        // back.
        level().setBlock(check.console(),
                s.setValue(LaunchConsoleBlock.FUEL, Math.max(0, check.fuel() - LaunchConsoleBlock.LAUNCH_COST)), Block.UPDATE_ALL);
        // A launch from the station leaves the saved home alone, so the return flight can use it;
        // any other launch overwrites it.
        if (!atStation()) {
            // Remember where the pilot launched from, for the flight home
            CompoundTag home = new CompoundTag();
            home.putLong("Pos", blockPosition().asLong());
            home.putString("Dim", level().dimension().location().toString());
            pilot.getPersistentData().put("lormezo_home", home);
        }
        // Chosen now, not on arrival: the nearest submarine without riders within 12 blocks of the
        // rocket's box, or none.
        cargo = level().getEntitiesOfClass(Submarine.class, getBoundingBox().inflate(CARGO_RANGE),
                sub -> !sub.isVehicle()).stream()
                .min(java.util.Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
        launchY = getY();
        launchConsole = check.console();
        lastPilot = pilot;
        // Set last; onSyncedDataUpdated then records whether this launch starts at the station.
        setState(COUNTDOWN, COUNTDOWN_TICKS);
    }

    /** Aborts a launch whose pilot has left: the rocket goes back to its launch
     * height and the console gets its fuel back. */
    private void cancelLaunch() {
        // Clears the ascent speed and the physics flag so a relaunch starts clean.
        climb = 0;
        noPhysics = false;
        cargo = null;
        setPos(getX(), launchY, getZ());
        setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        setState(IDLE, 0);
        if (launchConsole != null) {
            net.minecraft.world.level.block.state.BlockState s = level().getBlockState(launchConsole);
            // Refunded only if the block is still a launch console, capped at MAX_FUEL.
            if (s.is(com.lormezo.lormezo.LormeZo.LAUNCH_CONSOLE.get())) {
                level().setBlock(launchConsole, s.setValue(
                        LaunchConsoleBlock.FUEL,
                        Math.min(LaunchConsoleBlock.MAX_FUEL,
                                s.getValue(LaunchConsoleBlock.FUEL) + LaunchConsoleBlock.LAUNCH_COST)), Block.UPDATE_ALL);
            }
        }
        playSound(net.minecraft.sounds.SoundEvents.FIRE_EXTINGUISH, 2, 0.6f);
        // lastPilot is whoever requested the launch, although they have left the rocket.
        if (lastPilot != null) {
            lastPilot.displayClientMessage(Component.translatable("msg.lormezo.launch_cancelled"), true);
        }
    }

    @Override
    public void tick() {
        super.tick();
        byte state = getState();
        // The client repeats the climb with the same nextClimb steps, so the ascent looks smooth
        // between server updates.
        if (level().isClientSide) {
            // && binds first: particles show for the whole ascent and for the last 30 ticks (1.5
            // seconds) of the countdown.
            if (state == ASCENT || state == COUNTDOWN && getTicks() < 30) {
                engineParticles(state == ASCENT);
            }
            if (state == ASCENT) {
                climb = nextClimb(climb);
                setPos(getX(), getY() + climb, getZ());
            } else {
                // Reset here too, so a second launch doesn't start from last flight's speed
                climb = 0;
            }
            return;
        }
        if (state == IDLE) {
            // Fall under gravity
            setDeltaMovement(getDeltaMovement().multiply(0, 0.98, 0).add(0, -0.04, 0));
            move(net.minecraft.world.entity.MoverType.SELF, getDeltaMovement());
            return;
        }
        // No pilot aboard: cancel during the countdown or early in the ascent
        if (!(getFirstPassenger() instanceof net.minecraft.world.entity.player.Player)
                && (state == COUNTDOWN || getY() - launchY < ABORT_BELOW)) {
            cancelLaunch();
            return;
        }
        // Only reached with a pilot aboard or once the rocket is ABORT_BELOW clear, so a
        // rider-less rocket above that height keeps going.
        int t = getTicks() - 1;
        entityData.set(TICKS, t);
        if (state == COUNTDOWN) {
            if (t <= 0) {
                setState(ASCENT, ASCENT_TICKS);
                // Without physics the rocket climbs through any blocks above it.
                noPhysics = true;
                playSound(net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE.value(), 4, 0.5f);
                playSound(net.minecraft.sounds.SoundEvents.FIREWORK_ROCKET_LAUNCH, 4, 0.4f);
            }
        } else if (state == ASCENT) {
            // Accelerates up to 1.6 blocks per tick
            climb = nextClimb(climb);
            // Set again every tick, since noPhysics is neither saved nor synced.
            noPhysics = true;
            setPos(getX(), getY() + climb, getZ());
            // t runs from 139 down to 0, so the sound plays 18 times.
            if (t % 8 == 0) {
                playSound(net.minecraft.sounds.SoundEvents.BLAZE_SHOOT, 3, 0.35f);
            }
            ((net.minecraft.server.level.ServerLevel) level()).sendParticles(
                    net.minecraft.core.particles.ParticleTypes.CAMPFIRE_COSY_SMOKE,
                    getX(), getY() - 1, getZ(), 6, 0.8, 0.2, 0.8, 0.02);
            if (t <= 0) {
                arrive();
            }
        }
    }

    /**
     * Grows by 0.012 plus 3% a tick (0, 0.012, 0.024, ...) and hits the 1.6 cap after about 55
     * ticks. The rocket passes ABORT_BELOW after about 34 ticks and climbs roughly 170 blocks over
     * ASCENT_TICKS.
     */
    private static double nextClimb(double climb) {
        return Math.min(1.6, climb + 0.012 + climb * 0.03);
    }

    /** During the ascent the client moves the rocket itself, so small server
     * position updates are ignored. */
    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        // Larger jumps, such as a teleport, still go through.
        if (getState() == ASCENT && Math.abs(y - getY()) < 4) {
            return;
        }
        super.lerpTo(x, y, z, yRot, xRot, steps);
    }

    private void engineParticles(boolean flying) {
        net.minecraft.world.level.Level level = level();
        // More flame in flight than during the countdown.
        int n = flying ? 10 : 4;
        for (int i = 0; i < n; i++) {
            double ox = (random.nextDouble() - 0.5) * 1.2;
            double oz = (random.nextDouble() - 0.5) * 1.2;
            level.addParticle(net.minecraft.core.particles.ParticleTypes.FLAME,
                    getX() + ox, getY() + 0.2, getZ() + oz, ox * 0.2, -0.4 - random.nextDouble() * 0.4, oz * 0.2);
            level.addParticle(net.minecraft.core.particles.ParticleTypes.LARGE_SMOKE,
                    getX() + ox * 2, getY() - 0.2, getZ() + oz * 2, ox * 0.3, -0.05, oz * 0.3);
        }
    }

    /** Where a rocket lands at the station: the centre of the station's launch pad. */
    public static final net.minecraft.world.phys.Vec3 STATION_BERTH = new net.minecraft.world.phys.Vec3(
            Station.LAUNCH_PAD_CENTRE.getX() + 0.5, Station.LAUNCH_PAD_CENTRE.getY() + 0.375,
            Station.LAUNCH_PAD_CENTRE.getZ() + 0.5);

    /**
     * Set on both sides from onSyncedDataUpdated; arrive() on the server reads it.
     */
    private boolean atStationOrigin;

    /** Flies to the station, or home from it: to the pilot's launch point, or the
     * overworld spawn if none is saved. */
    private void arrive() {
        net.minecraft.world.entity.player.Player pilot =
                getFirstPassenger() instanceof net.minecraft.world.entity.player.Player p ? p : null;
        // The direction depends on where the countdown began, not on where the rocket is now.
        boolean goingHome = atStationOrigin;
        net.minecraft.server.level.ServerLevel dest;
        net.minecraft.world.phys.Vec3 landAt;
        net.minecraft.world.phys.Vec3 subAt;
        if (!goingHome) {
            dest = getServer().getLevel(ModDimensions.BLOOD_OCEAN);
            // Without the blood ocean level nothing happens. The rocket stays in ASCENT with ticks
            // at or below 0, so arrival is tried again next tick.
            if (dest == null) {
                return;
            }
            // Builds the station first so there is a pad to land on.
            Station.ensureBuilt(dest);
            landAt = STATION_BERTH;
            subAt = Station.DOCK;
        } else {
            // Without a pilot there is no saved home, so the rocket goes to the overworld spawn.
            CompoundTag home = pilot != null
                    ? pilot.getPersistentData().getCompound("lormezo_home") : new CompoundTag();
            net.minecraft.server.level.ServerLevel homeLevel = null;
            net.minecraft.core.BlockPos homePos = null;
            if (home.contains("Dim")) {
                homeLevel = getServer().getLevel(net.minecraft.resources.ResourceKey.create(
                        net.minecraft.core.registries.Registries.DIMENSION,
                        net.minecraft.resources.ResourceLocation.parse(home.getString("Dim"))));
                homePos = net.minecraft.core.BlockPos.of(home.getLong("Pos"));
            }
            dest = homeLevel != null ? homeLevel : getServer().overworld();
            net.minecraft.core.BlockPos pad = homePos != null ? homePos : dest.getSharedSpawnPos();
            landAt = new net.minecraft.world.phys.Vec3(pad.getX() + 0.5, pad.getY() + 0.375, pad.getZ() + 0.5);
            // 5.5 blocks along +x.
            subAt = landAt.add(5.5, 0.5, 0); // beside the rocket
        }
        climb = 0;
        noPhysics = false;
        // The rocket arrives idle; its ascent state doesn't carry over.
        setState(IDLE, 0);
        // Riders travel separately and are seated again at the destination
        ejectPassengers();
        // Only a submarine that is still alive and still unmanned travels; it lands facing yaw
        // 180.
        if (cargo != null && cargo.isAlive() && !cargo.isVehicle()) {
            cargo.changeDimension(new net.minecraft.world.level.portal.DimensionTransition(dest, subAt,
                    net.minecraft.world.phys.Vec3.ZERO, 180, 0, net.minecraft.world.level.portal.DimensionTransition.DO_NOTHING));
        }
        cargo = null;
        // changeDimension returns the entity in the destination dimension
        Entity landed = changeDimension(
                new net.minecraft.world.level.portal.DimensionTransition(dest, landAt,
                        net.minecraft.world.phys.Vec3.ZERO, getYRot(), 0, net.minecraft.world.level.portal.DimensionTransition.DO_NOTHING));
        if (pilot != null) {
            // The pilot lands 4.5 blocks above the landing point, just under the 5-block seat.
            Entity moved = pilot.changeDimension(
                    new net.minecraft.world.level.portal.DimensionTransition(dest,
                            landAt.add(0, 4.5, 0),
                            net.minecraft.world.phys.Vec3.ZERO, pilot.getYRot(), 0, net.minecraft.world.level.portal.DimensionTransition.DO_NOTHING));
            // Seat the pilot in the moved rocket
            if (moved != null && landed != null) {
                // Force-seating skips canAddPassenger.
                moved.startRiding(landed, true);
            }
        }
    }

    /** The server drives the rocket's movement. */
    @Override
    public boolean isControlledByLocalInstance() {
        return !level().isClientSide;
    }

    /** When a countdown starts, note whether it began at the station; that decides
     * where the flight goes. */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // SynchedEntityData.set also calls this on the server, so both sides record the origin. It
        // fires when STATE becomes COUNTDOWN, before the rocket has moved.
        if (key.equals(STATE) && getState() == COUNTDOWN) {
            atStationOrigin = atStation();
        }
    }

    /**
     * Nothing is saved. After a reload the rocket is IDLE, and its cargo, launch height, console
     * and origin are gone.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
