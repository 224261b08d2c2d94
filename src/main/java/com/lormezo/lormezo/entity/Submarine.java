package com.lormezo.lormezo.entity;

import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.dimension.ModDimensions;
import com.lormezo.lormezo.item.SubmarineUpgrades;
import com.lormezo.lormezo.quest.Contracts;
import com.lormezo.lormezo.quest.Quests;
import com.lormezo.lormezo.station.LaunchConsoleBlock;
import com.lormezo.lormezo.station.Station;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

/** The player's small submarine: steered by its pilot in water, with its own hull and oxygen. */
public class Submarine extends Entity {
    /** Hull health; plating raises it to PLATED_HULL. */
    public static final float MAX_HULL = 45f;
    public static final float PLATED_HULL = 60f;
    /**
     * This is a fraction of maxHull(): below 13.5 of 45, or 18 of 60 when plated.
     */
    public static final float CRITICAL_HULL = 0.3f;
    private static final float REPAIR_AMOUNT = 8f;

    /** Forward acceleration per tick while the pilot pushes forward. */
    private static final double THRUST = 0.011;
    private static final double TURBINE_THRUST = 0.015; // turbines ~36% faster
    private static final float TURN_SPEED = 2.5f;
    private static final double ASCEND = 0.01;
    private static final double WATER_DRAG = 0.92;

    private static final EntityDataAccessor<Float> HULL = SynchedEntityData.defineId(Submarine.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> LIGHT_ON = SynchedEntityData.defineId(Submarine.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> FLASH_TICKS = SynchedEntityData.defineId(Submarine.class, EntityDataSerializers.INT);
    /** Oxygen reserve, 0..100. Drains underwater while crewed; refills at the surface, out of water or at the dock. */
    private static final EntityDataAccessor<Float> OXYGEN = SynchedEntityData.defineId(Submarine.class, EntityDataSerializers.FLOAT);
    /** 0..100 while the pilot holds breath, -1 otherwise. */
    private static final EntityDataAccessor<Integer> BREATH = SynchedEntityData.defineId(Submarine.class, EntityDataSerializers.INT);
    public static final float FULL = 100f;
    /** Per tick underwater while crewed. */
    private static final float OXYGEN_DRAIN = 0.01f;
    private static final float BREACH_OXYGEN_DRAIN = 0.02f;   // extra drain while the hull is critical
    private static final float OXYGEN_REFILL = 1f;
    public int getBreath() { return entityData.get(BREATH); }
    public float getOxygen() { return entityData.get(OXYGEN); }

    /** Blocks below sea level past which pressure damages the hull; plating deepens it. */
    public static final int CRUSH_DEPTH = 60;
    public static final int PLATED_CRUSH_DEPTH = 80;
    /** Ticks past crush depth before the first pressure hit, then ticks between hits. */
    private static final int PRESSURE_GRACE = 200;
    private static final int PRESSURE_INTERVAL = 60;
    private int pressureTicks;
    /** Lamp flash: dazzles eels in front of the sub, then needs a cooldown. */
    public static final int FLASH_DURATION = 6;
    public static final int FLASH_COOLDOWN = 90;
    public static final int CAPACITOR_COOLDOWN = 60;
    public static final double SONAR_RANGE = 40;
    public static final double AMPLIFIED_SONAR_RANGE = 80;
    public static final double SALVAGE_RANGE = 6;
    public static final double CLAW_SALVAGE_RANGE = 14;
    private static final double FLASH_RANGE = 40;
    public static final float OVERCHARGE_DAMAGE = 14f;
    public static final float CAPACITOR_OVERCHARGE_DAMAGE = 20f;

    private void setOxygen(float value) {
        float old = getOxygen();
        float now = Mth.clamp(value, 0, FULL);
        entityData.set(OXYGEN, now);
        if (!level().isClientSide && now < old) {
            // Only a drop that crosses a threshold sounds the alarm, for example 50.005 to 49.995.
            // The break keeps a large drop across several thresholds to one alarm. Refills never
            // sound because now < old is required.
            for (float t : new float[]{75, 50, 25, 0}) {
                if (old > t && now <= t) {
                    level().playSound(null, getX(), getY() + 1.0, getZ(),
                            LormeZo.OXYGEN_ALARM.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
                    break;
                }
            }
        }
    }

    /** Hull plating pushes this sub's crush depth from 60 to 80. */
    public int crushDepth() { return has(SubmarineUpgrades.HULL_PLATING) ? PLATED_CRUSH_DEPTH : CRUSH_DEPTH; }

    /** Command hooks: set state directly. */
    public void commandSetOxygen(float value) { setOxygen(value); }
    /**
     * The percent is of the current maximum, so 50 gives 22.5 plain or 30 plated. setHull clamps
     * values outside 0..100.
     */
    public void commandSetHullPercent(float percent) { setHull(maxHull() * percent / 100f); }
    /**
     * Hull is clamped to the new maximum. Removing plating drops a full 60 to 45, while adding it
     * leaves the hull where it was.
     */
    public void commandSetUpgrades(int bits) { entityData.set(UPGRADES, bits); setHull(Math.min(getHull(), maxHull())); }
    public boolean overCrushDepth() { return depthOf(this) > crushDepth(); }

    /** Once a server tick: drain or refill oxygen, and apply pressure damage past crush depth. */
    private void tickSystems() {
        boolean docked = ModDimensions.isBloodOcean(level()) && Station.isDocked(position());
        // Surfaced: near sea level, or no water just above the hatch.
        boolean surfaced = depthOf(this) <= 1
                || !level().getFluidState(BlockPos.containing(getX(), getY() + 2.6, getZ())).is(FluidTags.WATER);
        if (docked || surfaced || !isInWater()) {
            // Refilling 1 per tick takes an empty tank to full in 100 ticks. This happens whether
            // or not anyone is aboard.
            setOxygen(getOxygen() + OXYGEN_REFILL);                 // surface, dock, or dry: it recovers
        } else if (isVehicle()) {
            // Draining 0.01 per tick empties a full tank in 10000 ticks. With a critical hull it
            // drains 0.03 per tick, about 3333 ticks. An uncrewed sub underwater keeps its level.
            setOxygen(getOxygen() - OXYGEN_DRAIN - (isCritical() ? BREACH_OXYGEN_DRAIN : 0));
        }
        // This uses the upgrade-aware depth, so a plated hull is only over crush depth 80 blocks
        // below sea level.
        int over = depthOf(this) - crushDepth();
        if (over > 0 && isVehicle()) {
            pressureTicks++;
            // The creak sounds at pressure ticks 1, 51, 101 and so on, so it starts the moment the
            // hull passes crush depth.
            if (pressureTicks % 50 == 1) playSound(SoundEvents.IRON_GOLEM_HURT, 1.4f, 0.35f);   // the deep creaking
            // With a grace of 200 and an interval of 60, the hits land at pressure ticks 260, 320,
            // 380 and so on. At 10 blocks past crush depth each hit does 1 + 10 * 0.15 = 2.5.
            if (pressureTicks > PRESSURE_GRACE && (pressureTicks - PRESSURE_GRACE) % PRESSURE_INTERVAL == 0) {
                playSound(SoundEvents.CHAIN_BREAK, 1.2f, 1.6f);     // a rivet shears
                // Damage grows with every block past crush depth.
                damageHull(damageSources().drown(), 1.0f + over * 0.15f);
            }
        } else {
            // This branch also runs while uncrewed, so an empty sub sitting deep never takes
            // pressure damage and always restarts its grace.
            pressureTicks = 0;   // back above crush depth: the grace period starts over
        }
    }

    private static final EntityDataAccessor<Integer> UPGRADES = SynchedEntityData.defineId(Submarine.class, EntityDataSerializers.INT);

    /** Bits of installed upgrades: 1 plating, 2 capacitor, 4 sonar amplifier, 8 claw, 16 turbine. */
    public int getUpgrades() { return entityData.get(UPGRADES); }
    public boolean has(int bit) { return (getUpgrades() & bit) != 0; }

    /** Plating buys 15 more hull. */
    public float maxHull() { return has(SubmarineUpgrades.HULL_PLATING) ? PLATED_HULL : MAX_HULL; }
    /** A capacitor shortens the flash recharge. */
    public int flashCooldownTicks() { return has(SubmarineUpgrades.FLASH_CAPACITOR) ? CAPACITOR_COOLDOWN : FLASH_COOLDOWN; }
    /** An amplifier doubles how far the sonar reads. */
    public double sonarRange() { return has(SubmarineUpgrades.SONAR_AMPLIFIER) ? AMPLIFIED_SONAR_RANGE : SONAR_RANGE; }
    /** The claw reaches further into wrecks. */
    public double salvageRange() { return has(SubmarineUpgrades.SALVAGE_CLAW) ? CLAW_SALVAGE_RANGE : SALVAGE_RANGE; }
    private double thrust() { return has(SubmarineUpgrades.TURBINE) ? TURBINE_THRUST : THRUST; }
    /** An overcharged flash recharges this many times slower than a plain one. */
    public static final int OVERCHARGE_HOLD = 40;
    public static final int OVERCHARGE_COOLDOWN_FACTOR = 3;
    /**
     * The overcharge cooldown is 90 * 3 = 270 ticks, or 60 * 3 = 180 with a capacitor.
     */
    public int overchargeCooldownTicks() { return flashCooldownTicks() * OVERCHARGE_COOLDOWN_FACTOR; }

    /** Light blocks placed by the lamp — only these are ever removed again. */
    private final java.util.Set<BlockPos> placedLights = new java.util.HashSet<>();

    public static final byte TRAVEL_NONE = 0;
    public static final byte TRAVEL_LAUNCH = 1;    // rocket launch — dimension change when the countdown ends
    public static final byte TRAVEL_RETURN = 2;    // return trip — dimension change when the countdown ends
    public static final byte TRAVEL_DESCEND = 3;   // on the station's winch, lowered toward the water
    public static final byte TRAVEL_ASCEND = 4;    // the winch heaving the hull back up to the dock
    public static final int LAUNCH_TICKS = 200;
    public static final int LIFTOFF_TICKS = 100;   // remaining travel ticks at which the launch blast sounds
    private static final double WINCH_SPEED = 0.12;

    private static final EntityDataAccessor<Byte> TRAVEL = SynchedEntityData.defineId(Submarine.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Integer> TRAVEL_TICKS = SynchedEntityData.defineId(Submarine.class, EntityDataSerializers.INT);
    @Nullable private BlockPos homePos;            // server-side: where RETURN lands
    @Nullable private ResourceKey<Level> homeDim;

    public byte getTravel() { return entityData.get(TRAVEL); }
    public int getTravelTicks() { return entityData.get(TRAVEL_TICKS); }

    private void setTravel(byte mode, int ticks) {
        entityData.set(TRAVEL, mode);
        entityData.set(TRAVEL_TICKS, ticks);
    }

    /** Whether a launch console is within 8 blocks sideways and 4 up or down. */
    public boolean nearLaunchConsole() {
        BlockPos o = blockPosition();
        for (BlockPos p : BlockPos.betweenClosed(o.offset(-8, -4, -8), o.offset(8, 4, 8)))
            if (level().getBlockState(p).is(LormeZo.LAUNCH_CONSOLE.get())) return true;
        return false;
    }

    /** Result of the pre-launch checks. */
    public record LaunchCheck(boolean pad, int fuel, boolean hull, boolean sky, @Nullable BlockPos console) {
        /** A launch burns 4 fuel. */
        public boolean ok() { return pad && hull && sky && fuel >= LaunchConsoleBlock.LAUNCH_COST; }
        /**
         * Lists only the failed checks, and the fuel entry shows how much the console holds.
         */
        public Component reasons() {
            List<Component> r = new ArrayList<>();
            if (!pad) r.add(Component.translatable("check.lormezo.pad"));
            if (fuel < LaunchConsoleBlock.LAUNCH_COST) r.add(Component.translatable("check.lormezo.fuel", fuel));
            if (!hull) r.add(Component.translatable("check.lormezo.hull"));
            if (!sky) r.add(Component.translatable("check.lormezo.sky"));
            return ComponentUtils.formatList(r, Component.literal(", "));
        }
    }

    /** The nearby launch console holding the most fuel, or null. */
    @Nullable
    public BlockPos findConsole() {
        BlockPos o = blockPosition();
        BlockPos best = null;
        // Starting below zero lets a console with no fuel still be found. Among equal fuel the
        // first one scanned is kept.
        int bestFuel = -1;
        for (BlockPos p : BlockPos.betweenClosed(o.offset(-8, -4, -8), o.offset(8, 4, 8))) {
            BlockState s = level().getBlockState(p);
            if (s.is(LormeZo.LAUNCH_CONSOLE.get()) && s.getValue(LaunchConsoleBlock.FUEL) > bestFuel) {
                bestFuel = s.getValue(LaunchConsoleBlock.FUEL);
                best = p.immutable();
            }
        }
        return best;
    }

    /** At least 20 of the 25 columns under this hull need a launch-pad block.
     *  Each column stops at solid ground, so no pad is found through it. */
    private boolean onLaunchPad() {
        BlockPos o = blockPosition();
        int count = 0;
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++)
                for (int dy = 0; dy <= 5; dy++) {
                    BlockState s = level().getBlockState(o.offset(dx, -dy, dz));
                    if (s.is(LormeZo.LAUNCH_PAD.get())) { count++; break; }
                    if (s.isSolid()) break; // raw ground — don't reach through it for another column's pad
                }
        // 20 of 25 lets up to five columns hang over the pad's edge.
        return count >= 20;
    }

    /** Scan up the column: no solid block within 64 blocks overhead. */
    private boolean clearSky() {
        BlockPos o = blockPosition();
        // The top is capped at the build limit. The scan starts 3 blocks above the hull's block.
        int top = Math.min(level().getMaxBuildHeight() - 1, o.getY() + 64);
        for (int y = o.getY() + 3; y <= top; y++)
            if (level().getBlockState(new BlockPos(o.getX(), y, o.getZ())).isSolid()) return false;
        return true;
    }

    public LaunchCheck checkLaunch() {
        // Docked at the station, the pad and sky checks are waived, but fuel and hull still count.
        boolean station = ModDimensions.isBloodOcean(level()) && Station.isDocked(position());
        BlockPos console = findConsole();
        int fuel = console != null ? level().getBlockState(console).getValue(LaunchConsoleBlock.FUEL) : 0;
        // Three quarters of the hull: 33.75 of 45, or 45 of 60 when plated.
        return new LaunchCheck(station || onLaunchPad(), fuel, getHullFraction() >= 0.75f,
                station || clearSky(), console);
    }

    private void burnFuel(LaunchCheck check) {
        if (check.console() != null) {
            BlockState s = level().getBlockState(check.console());
            level().setBlock(check.console(), s.setValue(LaunchConsoleBlock.FUEL, Math.max(0, check.fuel() - LaunchConsoleBlock.LAUNCH_COST)), Block.UPDATE_ALL);
        }
    }

    /** Empties the nearest wreck chest into the pilot's inventory (Blood Ocean only). */
    public void salvage(Player pilot) {
        if (level().isClientSide || !ModDimensions.isBloodOcean(level())) return;
        BlockPos target = findWreckChest(level(), blockPosition(), salvageRange());
        if (target == null || !(level().getBlockEntity(target) instanceof ChestBlockEntity box)) {
            pilot.displayClientMessage(Component.translatable("msg.lormezo.salvage_none"), true);
            return;
        }
        // The chest's loot table is filled first, so an unopened wreck chest yields its generated
        // loot.
        box.unpackLootTable(pilot);
        int taken = 0;
        for (int i = 0; i < box.getContainerSize(); i++) {
            ItemStack stack = box.removeItemNoUpdate(i);
            if (stack.isEmpty()) continue;
            taken += stack.getCount();
            // Whatever the inventory cannot take is dropped at the pilot.
            if (!pilot.getInventory().add(stack)) pilot.drop(stack, false);
        }
        box.setChanged();
        // An already empty chest plays no claw animation or sounds.
        if (taken == 0) {
            pilot.displayClientMessage(Component.translatable("msg.lormezo.salvage_empty"), true);
            return;
        }
        level().broadcastEntityEvent(this, CLAMP_EVENT); // plays the claw animation for every watcher
        playSound(SoundEvents.CHEST_OPEN, 1f, 0.6f);
        playSound(SoundEvents.CHAIN_PLACE, 1f, 0.8f);
        pilot.displayClientMessage(Component.translatable("msg.lormezo.salvaged", taken), true);
    }

    /** The nearest waterlogged (= wreck) chest below y 125 within range, or null. */
    public static BlockPos findWreckChest(Level level, BlockPos here, double range) {
        int r = (int) range;
        BlockPos best = null;
        // Starting at range squared limits the result to a sphere inside the scanned cube. With <=
        // a later chest at equal distance replaces an earlier one.
        double bestSq = range * range;
        // The scan covers (2r + 1) cubed blocks: 2197 for range 6, 24389 for the claw's 14.
        for (BlockPos p : BlockPos.betweenClosed(here.offset(-r, -r, -r), here.offset(r, r, r))) {
            if (p.getY() >= 125 || !level.getBlockState(p).is(Blocks.CHEST)
                    || !level.getBlockState(p).getValue(BlockStateProperties.WATERLOGGED)) continue;
            double sq = p.distSqr(here);
            if (sq <= bestSq) { bestSq = sq; best = p.immutable(); }
        }
        return best;
    }

    /** Blocks beneath sea level; the Blood Ocean's sea level is 126. */
    public static int depthOf(Submarine sub) {
        int sea = ModDimensions.isBloodOcean(sub.level()) ? ModDimensions.BLOOD_OCEAN_SEA_LEVEL : sub.level().getSeaLevel();
        // Depth is counted from the floored Y and is never negative, so anything above sea level
        // reads 0.
        return Math.max(0, sea - Mth.floor(sub.getY()));
    }

    /** Customization: hull + lamp colour, and an optional player-given name. */
    private static final EntityDataAccessor<Integer> PAINT = SynchedEntityData.defineId(Submarine.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> LAMP_COLOUR = SynchedEntityData.defineId(Submarine.class, EntityDataSerializers.INT);

    public int getPaint() { return entityData.get(PAINT); }
    public int getLampColour() { return entityData.get(LAMP_COLOUR); }

    /** Opens the customization screen; set on the client. */
    public static Consumer<Submarine> openCustomize = sub -> {};

    public void customize(int paint, int lamp, String label) {
        // Only the low 24 bits, the RGB part, are kept.
        entityData.set(PAINT, paint & 0xFFFFFF);
        entityData.set(LAMP_COLOUR, lamp & 0xFFFFFF);
        String trimmed = label == null ? "" : label.trim();
        // Blank labels clear the name. Others are trimmed and cut to 32 characters.
        setCustomName(trimmed.isEmpty() ? null : Component.literal(trimmed.length() > 32 ? trimmed.substring(0, 32) : trimmed));
        playSound(SoundEvents.BRUSH_GENERIC, 1f, 1f);
    }

    /**
     * The front claw: a short jab at the nearest eel body or part in front of the bow. Needs the claw upgrade.
     */
    public static final float CLAW_DAMAGE = 14f;
    private static final double CLAW_REACH = 7;
    private static final int CLAW_COOLDOWN = 50;  // 2.5 s
    private int clawCooldown;

    public void clawAttack(Player pilot) {
        if (level().isClientSide) return;
        if (!has(SubmarineUpgrades.SALVAGE_CLAW)) {
            pilot.displayClientMessage(Component.translatable("hud.lormezo.claw_none"), true);
            return;
        }
        if (clawCooldown > 0) return;
        // The cooldown starts before the target search, so a miss also costs 50 ticks.
        clawCooldown = CLAW_COOLDOWN;
        // Everyone watching sees the claw move, hit or miss.
        level().broadcastEntityEvent(this, CLAMP_EVENT);
        playSound(SoundEvents.PISTON_EXTEND, 1f, 0.6f);

        // Pitch 0 keeps the heading horizontal whatever the pilot looks at.
        Vec3 forward = Vec3.directionFromRotation(0, getYRot());
        Vec3 bow = position().add(0, 1, 0).add(forward.scale(2)); // the claws sit up front
        // Measure to each hitbox — the body and every part — and take the closest one in reach.
        BloodEel eel = null;
        double bestSq = Double.MAX_VALUE;
        // The wide search box lets a long eel be found even when only a part is near. Only
        // hitboxes within CLAW_REACH of the bow are accepted.
        for (BloodEel e : level().getEntitiesOfClass(BloodEel.class, getBoundingBox().inflate(27),
                LivingEntity::isAlive)) {
            List<net.minecraft.world.phys.AABB> boxes = new ArrayList<>();
            boxes.add(e.getBoundingBox());
            for (BloodEelPart part : e.getParts()) boxes.add(part.getBoundingBox());
            for (var box : boxes) {
                double reachSq = box.distanceToSqr(bow);
                Vec3 to = box.getCenter().subtract(bow);
                // Only ahead of the bow, unless point-blank.
                if (reachSq <= CLAW_REACH * CLAW_REACH
                        && (reachSq < 4.0 || to.normalize().dot(forward) > 0) && reachSq < bestSq) {
                    bestSq = reachSq;
                    eel = e;
                }
            }
        }
        if (eel == null) {
            pilot.displayClientMessage(Component.translatable("hud.lormezo.claw_miss"), true);
            return;
        }
        eel.hurt(damageSources().playerAttack(pilot), CLAW_DAMAGE);
        // Push the eel away along the sub's heading.
        eel.knockback(1.2, -forward.x, -forward.z);
        playSound(SoundEvents.ANVIL_LAND, 0.8f, 0.6f);
        playSound(SoundEvents.PLAYER_ATTACK_CRIT, 1.2f, 0.5f);
        pilot.displayClientMessage(Component.translatable("hud.lormezo.claw_hit"), true);
    }

    private static final byte CLAMP_EVENT = 99;
    /** Client: tick of the last claw event. */
    public int clampTick = -1000;
    /** Client: the propeller's angle, and the age it was last turned at. */
    public float propellerAngle, propellerAge;

    @Override
    public void handleEntityEvent(byte id) {
        // The client records the tick for the claw animation. Any other id goes to the vanilla
        // handler.
        if (id == CLAMP_EVENT) clampTick = tickCount;
        else super.handleEntityEvent(id);
    }

    public Submarine(EntityType<? extends Submarine> type, Level level) {
        super(type, level);
        // Blocks cannot be placed inside the hull.
        this.blocksBuilding = true;
    }

    public Submarine(Level level, double x, double y, double z) {
        this(ModEntities.SUBMARINE.get(), level);
        setPos(x, y, z);
        // Setting the previous position too keeps the first frame from drawing the hull sliding in
        // from elsewhere.
        this.xo = x;
        this.yo = y;
        this.zo = z;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(HULL, MAX_HULL);
        builder.define(LIGHT_ON, true);
        builder.define(FLASH_TICKS, 0);
        builder.define(OXYGEN, FULL);
        builder.define(BREATH, -1);
        builder.define(UPGRADES, 0);
        builder.define(PAINT, 0xFFFFFF);
        builder.define(LAMP_COLOUR, 0xFFFFFF);
        builder.define(TRAVEL, TRAVEL_NONE);
        builder.define(TRAVEL_TICKS, 0);
    }

    public boolean isLightOn() {
        return entityData.get(LIGHT_ON);
    }

    public int getFlashTicks() {
        return entityData.get(FLASH_TICKS);
    }

    public boolean isFlashReady() {
        return flashCooldown <= 0;
    }

    /** Set from the pilot's descend input. */
    private boolean descending;

    public void setDescending(boolean down) {
        this.descending = down;
    }

    public void toggleLight() {
        entityData.set(LIGHT_ON, !isLightOn());
        playSound(SoundEvents.LEVER_CLICK, 0.8f, isLightOn() ? 0.7f : 0.5f);
    }

    public void flash(boolean overcharged) {
        if (flashCooldown > 0 || level().isClientSide) return;

        // An overcharged flash costs a longer recharge.
        flashCooldown = overcharged ? overchargeCooldownTicks() : flashCooldownTicks();
        if (overcharged) playSound(SoundEvents.LIGHTNING_BOLT_THUNDER, 1.2f, 1.6f);
        entityData.set(FLASH_TICKS, FLASH_DURATION);
        playSound(SoundEvents.BEACON_ACTIVATE, 1.5f, 1.8f);
        playSound(SoundEvents.FIREWORK_ROCKET_BLAST, 1.0f, 0.5f);

        Vec3 look = Vec3.directionFromRotation(0, getYRot());
        Vec3 lampPos = position().add(look.scale(3)).add(0, 1, 0);
        ((ServerLevel) level()).sendParticles(ParticleTypes.FLASH, lampPos.x, lampPos.y, lampPos.z, 1, 0, 0, 0, 0);

        // An eel counts if it's ahead of the hull, roughly along the pilot's view, or close by — and can see the sub.
        // The message reports the eel closest to being driven off.
        Vec3 chestPos = position().add(0, 1.2, 0);
        Player pilot = getControllingPassenger() instanceof Player p ? p : null;
        Vec3 aim = pilot != null ? pilot.getLookAngle() : look; // where the pilot looks, or straight ahead
        int directHits = 0;
        int shownHits = 0;
        int shownGoal = BloodEel.FLASHES_TO_SCARE;
        boolean scared = false;
        for (BloodEel eel : level().getEntitiesOfClass(BloodEel.class, getBoundingBox().inflate(FLASH_RANGE), LivingEntity::isAlive)) {
            Vec3 to = eel.position().add(0, 1, 0).subtract(chestPos);
            double dist = to.length();
            Vec3 dir = to.normalize();
            // A dot product above 0.25 is within about 75 degrees of the hull's heading or of the
            // pilot's view. Anything within 8 blocks counts from any direction.
            boolean inCone = dir.dot(look) > 0.25 || dir.dot(aim) > 0.25 || dist < 8;
            // FLASH_RANGE both sizes the search box and caps the true distance, since the box
            // corners reach further than 40.
            if (dist > FLASH_RANGE || !inCone || !eel.hasLineOfSight(this)) continue;

            if (overcharged) { // everything in the beam takes damage; a capacitor makes it stronger
                float dmg = has(SubmarineUpgrades.FLASH_CAPACITOR) ? CAPACITOR_OVERCHARGE_DAMAGE : OVERCHARGE_DAMAGE;
                eel.hurt(pilot != null
                        ? new DamageSource(damageSources().playerAttack(pilot).typeHolder(), this, pilot)
                        : damageSources().magic(), dmg);
                directHits++;
                // An eel killed by the overcharge is counted as a hit but not as flashed.
                if (!eel.isAlive()) continue;
            }

            int passes = eel.onFlashed(this, overcharged);
            // One eel reaching its own threshold marks the whole flash as scaring. Otherwise the
            // eel furthest along is shown: 2 of 5 (0.4) beats 1 of 3 (0.33).
            if (passes >= eel.flashesToScare()) {
                scared = true;
            } else if (passes > 0 && (shownHits == 0
                    || (float) passes / eel.flashesToScare() > (float) shownHits / shownGoal)) {
                shownHits = passes;
                shownGoal = eel.flashesToScare();
            }
        }
        if (scared && pilot != null) {
            BloodEelSpawner.noteScared(pilot);
            if (pilot instanceof ServerPlayer sp) Contracts.onEelScared(sp, position());
        }
        // The quest advances once per flash, however many eels were scared by it.
        if (scared && pilot instanceof ServerPlayer sp)
            Quests.advance(sp, Quests.Quest.DRIVE_OFF);

        if (pilot != null) {
            // Overcharge hits take precedence in the message over scaring and progress.
            if (directHits > 0) {
                pilot.displayClientMessage(Component.translatable("hud.lormezo.overcharge_hit", directHits), true);
            } else if (scared) {
                pilot.displayClientMessage(Component.translatable("hud.lormezo.flash_scared"), true);
            } else if (shownHits > 0) {
                pilot.displayClientMessage(Component.translatable("hud.lormezo.flash_hit", shownHits, shownGoal), true);
            } else {
                pilot.displayClientMessage(Component.translatable("hud.lormezo.flash_miss"), true);
            }
        }
    }

    /** Blocks the lamp wants lit, with their light level: the flash burst and the steady beam. */
    private Map<BlockPos, Integer> wantedLights() {
        Map<BlockPos, Integer> lights = new HashMap<>();
        Vec3 look = Vec3.directionFromRotation(0, getYRot());
        Vec3 lampPos = position().add(0, 1.2, 0);

        if (getFlashTicks() > 0) {
            // The flash puts level 15 at 0, 4, 8, 12 and 16 blocks ahead. The beam's merge with
            // max then keeps the brighter value where both meet.
            for (int i = 0; i <= 4; i++)
                lights.put(BlockPos.containing(lampPos.add(look.scale(i * 4.0))), 15);
            lights.put(BlockPos.containing(lampPos.add(0, 3, 0)), 15);
        }

        if (isLightOn()) {
            // The beam heading is turned 90 degrees in the horizontal plane to give the sideways
            // axis.
            Vec3 side = new Vec3(-look.z, 0, look.x).normalize();
            // A beam straight ahead, widening to both sides from the third step on.
            for (int i = 0; i < 12; i++) {
                Vec3 p = lampPos.add(look.scale(3.5 + i * 3.0));
                lights.merge(BlockPos.containing(p), 15, Math::max);
                if (i < 2) continue;
                double spread = 1.5 + i * 0.4;
                lights.merge(BlockPos.containing(p.add(side.scale(spread))), 14, Math::max);
                lights.merge(BlockPos.containing(p.add(side.scale(-spread))), 14, Math::max);
            }
            lights.merge(BlockPos.containing(lampPos.add(0, 2, 0)), 12, Math::max);
        }
        return lights;
    }

    /**
     * Places light blocks in air or source water along the beam, tracked in `placedLights` so only those are ever
     * removed. Solid blocks and anything else already there are left alone.
     */
    private void updateLights() {
        // A removed sub wants no lights, so every tracked light is taken back.
        Map<BlockPos, Integer> wanted = isRemoved() ? Map.of() : wantedLights();

        // Take back the lights the beam no longer covers.
        Iterator<BlockPos> it = placedLights.iterator();
        while (it.hasNext()) {
            BlockPos pos = it.next();
            if (!wanted.containsKey(pos)) {
                BlockState state = level().getBlockState(pos);
                // A tracked position that is no longer a light block is just forgotten and left
                // untouched.
                if (state.is(Blocks.LIGHT)) {
                    level().setBlock(
                            pos,
                            state.getValue(LightBlock.WATERLOGGED) ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState(),
                            Block.UPDATE_ALL
                    );
                }
                it.remove();
            }
        }
        // Place or update the lights in the current beam.
        for (Map.Entry<BlockPos, Integer> entry : wanted.entrySet()) {
            BlockPos pos = entry.getKey();
            BlockState state = level().getBlockState(pos);
            // Only source water is lit. Flowing water is left alone, as are solid blocks.
            boolean water = state.is(Blocks.WATER) && state.getFluidState().isSource();
            // Our own light may be rewritten; a light someone else placed is left alone.
            boolean ours = state.is(Blocks.LIGHT) && placedLights.contains(pos);
            if (water || state.isAir() || ours) {
                boolean waterlogged = water || (ours && state.getValue(LightBlock.WATERLOGGED));
                BlockState light = Blocks.LIGHT.defaultBlockState()
                        .setValue(LightBlock.LEVEL, entry.getValue())
                        .setValue(LightBlock.WATERLOGGED, waterlogged);
                // Rewriting only on change avoids block updates every refresh while the beam is
                // still.
                if (!state.equals(light)) level().setBlock(pos, light, Block.UPDATE_ALL);
                // A position is tracked only once this sub has placed or owns the light there.
                // That tracking is what lets it be removed later.
                placedLights.add(pos);
            }
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        if (!level().isClientSide) {
            // Put back the water or air our lights replaced.
            placedLights.forEach(pos -> {
                BlockState state = level().getBlockState(pos);
                if (state.is(Blocks.LIGHT)) {
                    level().setBlock(
                            pos,
                            state.getValue(LightBlock.WATERLOGGED) ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState(),
                            Block.UPDATE_ALL
                    );
                }
            });
            placedLights.clear();
        }
        super.remove(reason);
    }

    public float getHull() {
        return entityData.get(HULL);
    }

    public float getHullFraction() {
        return getHull() / maxHull();
    }

    /** Did the hull move since last tick, or does it have any velocity. */
    public boolean isMoving() {
        // The threshold 1.0E-4 is squared, so movement under 0.01 blocks counts as still.
        return position().distanceToSqr(xo, yo, zo) > 1.0E-4 || getDeltaMovement().lengthSqr() > 1.0E-4;
    }

    public boolean isCritical() {
        return getHullFraction() < CRITICAL_HULL;
    }

    private void setHull(float hull) {
        entityData.set(HULL, Mth.clamp(hull, 0, maxHull()));
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (held.getItem() instanceof SubmarineUpgrades.Upgrade upgrade) return install(player, held, upgrade);
        if (held.is(SubmarineUpgrades.PAINT_KIT.get())) {
            // The server only answers. The editor is opened on the client side of the same click.
            if (level().isClientSide) openCustomize.accept(this);   // the editor is a client screen
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // Each ingot restores 8, clamped to the maximum. A full hull refuses ingots, so none are
        // wasted.
        if (held.is(Items.IRON_INGOT) && getHull() < maxHull()) {
            if (!level().isClientSide) {
                setHull(getHull() + REPAIR_AMOUNT);
                held.consume(1, player);
                playSound(SoundEvents.ANVIL_USE, 0.6f, 1.4f);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // Sneaking, or a sub already crewed, leaves the click to other handlers.
        if (player.isSecondaryUseActive() || isVehicle()) return InteractionResult.PASS;
        if (!level().isClientSide) {
            return player.startRiding(this) ? InteractionResult.CONSUME : InteractionResult.PASS;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // One rider at most, and only players.
        return getPassengers().isEmpty() && passenger instanceof Player;
    }

    @Nullable
    @Override
    public LivingEntity getControllingPassenger() {
        return getFirstPassenger() instanceof Player player ? player : null;
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float partialTick) {
        return new Vec3(0, 0.6, 0);
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return position().add(0, getBbHeight() + 0.1, 0);
    }

    /** The server simulates the hull; clients only interpolate toward its positions. */
    @Override
    public boolean isControlledByLocalInstance() {
        // Only the server moves the hull, even with a player pilot.
        return !level().isClientSide;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    /** Solid to other entities, like a boat, except to its own passengers. */
    @Override
    public boolean canCollideWith(Entity entity) {
        // This excludes riders of this same sub.
        return (entity.canBeCollidedWith() || entity.isPushable()) && !this.isPassengerOfSameVehicle(entity);
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    private InteractionResult install(Player player, ItemStack stack, SubmarineUpgrades.Upgrade upgrade) {
        if (level().isClientSide) return InteractionResult.SUCCESS;
        // A duplicate is refused and the item is kept.
        if (has(upgrade.bit)) {
            player.displayClientMessage(Component.translatable("msg.lormezo.upgrade_already"), true);
            return InteractionResult.FAIL;
        }
        float before = getHull();
        entityData.set(UPGRADES, getUpgrades() | upgrade.bit);
        // The plating bit is set first, so setHull already clamps to 60. For example, 45 becomes
        // 60, and a damaged 30 becomes 45.
        if (upgrade.bit == SubmarineUpgrades.HULL_PLATING) setHull(before + 15f);   // plating adds its extra hull right away
        // Creative players keep the item.
        if (!player.getAbilities().instabuild) stack.shrink(1);
        playSound(SoundEvents.SMITHING_TABLE_USE, 1f, 0.8f);
        playSound(SoundEvents.ANVIL_USE, 0.6f, 1.2f);
        player.displayClientMessage(Component.translatable("msg.lormezo.upgrade_installed",
                stack.isEmpty() ? Component.translatable(upgrade.getDescriptionId()) : stack.getHoverName()), true);
        return InteractionResult.CONSUME;
    }

    /** At the station: lowers a docked sub on the winch, or hoists one waiting under the shaft. */
    public void requestTravel(Player pilot) {
        // Requests are ignored while any travel mode is running.
        if (getTravel() != TRAVEL_NONE || level().isClientSide) return;
        if (!ModDimensions.isBloodOcean(level())) {
            pilot.displayClientMessage(Component.translatable("msg.lormezo.use_rocket"), true);
        } else if (Station.isDocked(position())) {
            setTravel(TRAVEL_DESCEND, 0);
            playSound(SoundEvents.CHAIN_BREAK, 1.5f, 0.5f);
        } else if (Station.isUnderShaft(position())) {
            setTravel(TRAVEL_ASCEND, 0);
            playSound(SoundEvents.CHAIN_PLACE, 1.5f, 0.5f);
        } else {
            pilot.displayClientMessage(Component.translatable("msg.lormezo.not_at_winch"), true);
        }
    }

    private void tickTravel() {
        byte mode = getTravel();
        if (mode == TRAVEL_LAUNCH || mode == TRAVEL_RETURN) {
            setDeltaMovement(Vec3.ZERO);
            int t = getTravelTicks() - 1;
            entityData.set(TRAVEL_TICKS, t);
            if (t == LIFTOFF_TICKS) playSound(SoundEvents.GENERIC_EXPLODE.value(), 3f, 0.5f);
            if (t <= 0) {
                // Travel is cleared before the dimension change, so the sub never arrives still
                // counting down.
                setTravel(TRAVEL_NONE, 0);
                if (mode == TRAVEL_LAUNCH) {
                    ServerLevel dest = getServer().getLevel(ModDimensions.BLOOD_OCEAN);
                    if (dest != null) {
                        Station.ensureBuilt(dest);
                        travelTo(dest, Station.DOCK, 180f);
                    }
                } else {
                    ServerLevel dest = homeDim != null ? getServer().getLevel(homeDim) : null;
                    // Without a known or loaded home dimension the sub goes to the overworld,
                    // landing at its spawn when no home position is set.
                    if (dest == null) dest = getServer().overworld();
                    BlockPos target = homePos != null ? homePos : dest.getSharedSpawnPos();
                    travelTo(dest, Vec3.atBottomCenterOf(target), getYRot());
                }
            }
        } else if (mode == TRAVEL_DESCEND) {
            // Physics are off while on the winch, so the hull passes blocks and is moved only by
            // setPos.
            noPhysics = true;
            Vec3 p = position();
            // The hull drops 0.12 per tick while closing 10% of the sideways gap to the dock each
            // tick.
            setPos(Mth.lerp(0.1, p.x, Station.DOCK.x), p.y - WINCH_SPEED, Mth.lerp(0.1, p.z, Station.DOCK.z));
            if (tickCount % 12 == 0) playSound(SoundEvents.CHAIN_STEP, 1.5f, 0.6f);
            if (getY() <= Station.RELEASE_Y) {
                noPhysics = false;
                setTravel(TRAVEL_NONE, 0);
                playSound(SoundEvents.CHAIN_BREAK, 1.5f, 0.4f);
            }
        } else if (mode == TRAVEL_ASCEND) {
            noPhysics = true;
            Vec3 p = position();
            Vec3 dock = Station.DOCK;
            // The hull rises 0.15 per tick, capped at the dock height. It is then snapped exactly
            // onto the dock.
            double y = Math.min(dock.y, p.y + 0.15);
            setPos(Mth.lerp(0.15, p.x, dock.x), y, Mth.lerp(0.15, p.z, dock.z));
            if (tickCount % 12 == 0) playSound(SoundEvents.CHAIN_STEP, 1.5f, 0.7f);
            if (y >= dock.y) {
                setPos(dock.x, dock.y, dock.z);
                noPhysics = false;
                setTravel(TRAVEL_NONE, 0);
                playSound(SoundEvents.ANVIL_LAND, 0.8f, 0.6f);
            }
        }
    }

    /** Moves the sub and its riders to another dimension, then seats the riders again. */
    private void travelTo(ServerLevel dest, Vec3 pos, float yaw) {
        // Riders are copied before ejecting, so they can be moved separately and seated again.
        List<Entity> riders = new ArrayList<>(getPassengers());
        ejectPassengers();
        Entity moved = changeDimension(new DimensionTransition(dest, pos, Vec3.ZERO, yaw, 0f,
                DimensionTransition.DO_NOTHING));
        for (Entity rider : riders) {
            Entity arrived = rider.changeDimension(new DimensionTransition(dest, pos.add(0, 1, 0), Vec3.ZERO, yaw,
                    rider.getXRot(), DimensionTransition.DO_NOTHING));
            // A rider is re-seated only if both the sub and the rider made it across.
            if (arrived != null && moved != null) arrived.startRiding(moved, true);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            tickLerp();
            // Leak particles are drawn on each client.
            if (isCritical() && isVehicle()) spawnLeakParticles();
            // Clients never run physics or systems. Everything below is server-side.
            return; // client: the lerp above IS the movement
        }

        double speed = 0;
        if (getTravel() != TRAVEL_NONE) {
            tickTravel();
        } else {
            if (isInWater()) {
                pilot();
            } else if (ModDimensions.isBloodOcean(level()) && Station.isDocked(position())) {
                setDeltaMovement(Vec3.ZERO); // held still at the dock
            } else {
                // Out of water: slow down and fall.
                setDeltaMovement(getDeltaMovement().multiply(0.8, 0.98, 0.8).add(0, -0.04, 0));
            }
            // Speed is taken before move(), so a collision is judged by how fast the hull was
            // going into it.
            speed = getDeltaMovement().length();
            move(net.minecraft.world.entity.MoverType.SELF, getDeltaMovement());
        }
        checkInsideBlocks();
        tickSystems();
        // Chart the Blood Ocean around the pilot every 2 seconds.
        if (tickCount % 40 == 0 && getControllingPassenger() instanceof net.minecraft.server.level.ServerPlayer charting
                && ModDimensions.isBloodOcean(level()))
            com.lormezo.lormezo.dimension.SeaChart.survey(charting, this);
        checkCollisionDamage(speed);
        if (clawCooldown > 0) clawCooldown--;
        if (flashCooldown > 0) flashCooldown--;
        if (getFlashTicks() > 0) entityData.set(FLASH_TICKS, getFlashTicks() - 1);
        // Refresh the lights every other tick, and every tick while flashing.
        if (tickCount % 2 == 0 || getFlashTicks() > 0) updateLights();
    }

    private int collisionCooldown;
    private int flashCooldown;

    private void checkCollisionDamage(double impact) {
        if (collisionCooldown > 0) {
            collisionCooldown--;
            return;
        }
        // Impact is in blocks per tick. At 0.3 the hull loses 9, and the 20-tick cooldown allows
        // at most one hit a second. The cooldown only counts down while this method runs.
        if ((horizontalCollision || verticalCollision) && impact > 0.15 && isVehicle()) {
            collisionCooldown = 20;
            // Only real impacts hurt, at most once a second, scaling with speed.
            damageHull(damageSources().flyIntoWall(), (float) (impact * 30));
            playSound(SoundEvents.ANVIL_LAND, 0.8f, 0.6f);
        }
    }

    // Client-side interpolation toward the last position sent by the server.
    private int lerpSteps;
    private double lerpX, lerpY, lerpZ;
    private double lerpYRot;

    /** Always eases over three ticks, whatever step count the server sends. */
    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        this.lerpX = x;
        this.lerpY = y;
        this.lerpZ = z;
        this.lerpYRot = yRot;
        // The step count is always 3, so the hull covers 1/3, then 1/2, then all of the remaining
        // gap and lands on the target on the third tick.
        this.lerpSteps = 3;
    }

    private void tickLerp() {
        if (lerpSteps > 0) {
            double t = 1.0 / lerpSteps;
            setPos(Mth.lerp(t, getX(), lerpX), Mth.lerp(t, getY(), lerpY), Mth.lerp(t, getZ(), lerpZ));
            // wrapDegrees turns the short way round, so a target of 350 from 10 moves by -20, not
            // +340.
            setYRot(getYRot() + (float) (Mth.wrapDegrees(lerpYRot - getYRot()) * t));
            lerpSteps--;
        }
    }

    /**
     * These give the position the hull is easing toward, or the current one once the lerp is done.
     */
    public double lerpTargetX() { return lerpSteps > 0 ? lerpX : getX(); }
    public double lerpTargetY() { return lerpSteps > 0 ? lerpY : getY(); }
    public double lerpTargetZ() { return lerpSteps > 0 ? lerpZ : getZ(); }
    public float lerpTargetYRot() { return lerpSteps > 0 ? (float) lerpYRot : getYRot(); }

    private void pilot() {
        // Drag 0.92 plus thrust each tick settles at a top speed of thrust / 0.08. That is 0.1375
        // blocks per tick plain and 0.1875 with the turbine, and vertical speed tops out at 0.01 /
        // 0.08 = 0.125.
        Vec3 motion = getDeltaMovement().scale(WATER_DRAG);

        LivingEntity pilot = getControllingPassenger();
        if (pilot != null) {
            float forward = pilot.zza;
            float turn = pilot.xxa;

            // At full strafe input this turns 2.5 degrees per tick.
            setYRot(getYRot() - turn * TURN_SPEED);

            Vec3 heading = Vec3.directionFromRotation(0, getYRot());
            motion = motion.add(heading.scale(forward * thrust()));

            if (pilot.jumping) {
                motion = motion.add(0, ASCEND, 0);
            } else if (descending) {
                motion = motion.add(0, -ASCEND, 0);
            }
        } else {
            // Coasting: let inertia carry it, then bleed off the drift.
            descending = false; // a stale flag must not ride whoever boards next
            // Combined with the drag this scales by 0.736 per tick. The drift is zeroed once its
            // squared speed falls under 1.0E-5, about 0.003 blocks per tick.
            motion = motion.scale(0.8);
            if (motion.lengthSqr() < 1.0E-5) motion = Vec3.ZERO;
        }

        // No rising once there is no water above the hull.
        if (!level().getFluidState(blockPosition().above()).is(FluidTags.WATER) && motion.y > 0) {
            motion = new Vec3(motion.x, 0, motion.z);
        }

        setDeltaMovement(motion);
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction callback) {
        super.positionRider(passenger, callback);
        // Turn the rider with the hull, so a steering player keeps facing where they drive.
        if (passenger instanceof LivingEntity living) {
            // The rider turns by the hull's change since last tick.
            float delta = getYRot() - yRotO;
            passenger.setYRot(passenger.getYRot() + delta);
            living.setYHeadRot(living.getYHeadRot() + delta);
        }
    }

    /** The pilot's held breath in air ticks; -1 while the hull still supplies air. */
    private int breath = -1;

    /** Keeps the pilot's air full while the hull is sound and has oxygen; otherwise they hold their breath and drown. */
    public void applyBreath(LivingEntity pilot) {
        int max = pilot.getMaxAirSupply();
        if (!isCritical() && getOxygen() > 0) {
            breath = -1;
            pilot.setAirSupply(max);
            entityData.set(BREATH, -1);
            return;
        }
        // The hold starts from the pilot's current air, not from full, and -1 marks that no hold
        // is in progress.
        if (breath < 0) breath = Math.min(max, pilot.getAirSupply());
        // Air counts down every second tick, so the pilot holds out twice as long as swimming.
        // With 300 air that is 600 ticks before drowning starts.
        if (tickCount % 2 == 0) breath--;
        // From 0 the count reaches -20 after 40 ticks, then resets to 0. That gives 2 damage every
        // 40 ticks until oxygen and hull recover.
        if (breath <= -20) {
            breath = 0;
            pilot.hurt(damageSources().drown(), 2f);
        }
        // The pilot's air is never set below -19, so the drowning here comes only from the hurt
        // call above.
        pilot.setAirSupply(Math.max(-19, breath));
        // The display value is a percentage of max air, floored at 0 while drowning, for example
        // 150 of 300 gives 50.
        entityData.set(BREATH, Math.max(0, Math.round(100f * breath / max)));
    }

    private void spawnLeakParticles() {
        if (random.nextInt(3) == 0) {
            Vec3 p = position().add((random.nextDouble() - 0.5) * 1.6, 1.4, (random.nextDouble() - 0.5) * 1.6);
            level().addParticle(ParticleTypes.DRIPPING_WATER, p.x, p.y, p.z, 0, 0, 0);
            level().addParticle(ParticleTypes.BUBBLE, p.x, p.y - 0.4, p.z, 0, 0.05, 0);
        }
    }

    /** A player hitting the sub from outside picks it up (creative just removes it); anything else damages the hull. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isRemoved()) return !level().isClientSide;
        // Riders cannot damage their own sub.
        if (source.getEntity() != null && hasPassenger(source.getEntity())) return false;
        if (source.getEntity() instanceof Player player && player.getAbilities().instabuild) {
            ejectPassengers();
            discard();
            return true;
        }
        // A survival player's hit always turns the sub into an item, keeping its state, whatever
        // the damage.
        if (source.getEntity() instanceof Player) {
            ejectPassengers();
            playSound(SoundEvents.CHAIN_PLACE, 1f, 0.8f);
            spawnAtLocation(toItem());
            discard();
            return true;
        }
        damageHull(source, amount);
        return true;
    }

    public void damageHull(DamageSource source, float amount) {
        if (level().isClientSide || isRemoved()) return;
        // The glass sound plays once, on the hit that first takes the hull under 30%.
        boolean wasCritical = isCritical();
        setHull(getHull() - amount);
        markHurt();
        playSound(SoundEvents.CHAIN_BREAK, 1f, 0.5f + random.nextFloat() * 0.2f);
        if (!wasCritical && isCritical()) playSound(SoundEvents.GLASS_BREAK, 1f, 0.6f);
        if (getHull() <= 0) breakApart(source);
    }

    /** The hull gives way: scrap drops and the sub is gone. */
    private void breakApart(DamageSource source) {
        ServerLevel level = (ServerLevel) level();
        playSound(SoundEvents.IRON_GOLEM_DEATH, 1.5f, 0.5f);
        playSound(SoundEvents.GENERIC_EXPLODE.value(), 0.8f, 0.6f);
        level.sendParticles(ParticleTypes.BUBBLE_COLUMN_UP, getX(), getY() + 1.0, getZ(), 60, 1.0, 0.8, 1.0, 0.1);
        ejectPassengers();
        // Scrap is either 3 to 6 copper or 2 to 4 iron, with even odds.
        if (random.nextBoolean()) {
            spawnAtLocation(new ItemStack(Items.COPPER_INGOT, 3 + random.nextInt(4)));
        } else {
            spawnAtLocation(new ItemStack(Items.IRON_INGOT, 2 + random.nextInt(3)));
        }
        discard();
    }

    /** The sub as an item, keeping upgrades, colours, hull, oxygen and name. */
    public ItemStack toItem() {
        ItemStack stack = new ItemStack(LormeZo.SUBMARINE_ITEM.get());
        CompoundTag tag = new CompoundTag();
        tag.putInt("Upgrades", getUpgrades());
        tag.putInt("Paint", getPaint());
        tag.putInt("LampColour", getLampColour());
        tag.putFloat("Hull", getHull());
        tag.putFloat("Oxygen", getOxygen());
        if (hasCustomName()) stack.set(DataComponents.CUSTOM_NAME, getCustomName());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    public void fromItem(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // A stack without custom data leaves the defaults from defineSynchedData.
        if (data == null) return;
        CompoundTag tag = data.copyTag();
        // Upgrades are applied before the hull so that setHull clamps against the plated maximum.
        // Read the other way round, a saved 58 on a plated hull would be cut to 45.
        entityData.set(UPGRADES, tag.getInt("Upgrades"));
        // LampColour is only read when Paint is present, so both keep their defaults together.
        if (tag.contains("Paint")) {
            entityData.set(PAINT, tag.getInt("Paint"));
            entityData.set(LAMP_COLOUR, tag.getInt("LampColour"));
        }
        if (stack.has(DataComponents.CUSTOM_NAME)) setCustomName(stack.getHoverName());
        if (tag.contains("Hull")) setHull(tag.getFloat("Hull"));
        // Oxygen is written directly rather than through setOxygen, so loading never sounds the
        // alarm.
        if (tag.contains("Oxygen")) entityData.set(OXYGEN, Mth.clamp(tag.getFloat("Oxygen"), 0, FULL));
    }

    @Override
    public ItemStack getPickResult() {
        return new ItemStack(LormeZo.SUBMARINE_ITEM.get());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Tracked lights are saved and restored, so a reloaded sub can still take back the lights
        // it placed before.
        for (long packed : tag.getLongArray("PlacedLights")) placedLights.add(BlockPos.of(packed));
        if (tag.contains("HomePos")) {
            homePos = BlockPos.of(tag.getLong("HomePos"));
            homeDim = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("HomeDim")));
        }
        // Without a saved value the lamp stays on, the synced default.
        if (tag.contains("Light")) entityData.set(LIGHT_ON, tag.getBoolean("Light"));
        // Upgrades come before Hull for the same reason as in fromItem: setHull clamps to
        // maxHull(), which depends on the plating bit.
        entityData.set(UPGRADES, tag.getInt("Upgrades"));
        if (tag.contains("Paint")) {
            entityData.set(PAINT, tag.getInt("Paint"));
            entityData.set(LAMP_COLOUR, tag.getInt("LampColour"));
        }
        if (tag.contains("Hull")) setHull(tag.getFloat("Hull"));
        // As in fromItem, oxygen is set directly so that a reload cannot sound the alarm.
        if (tag.contains("Oxygen")) entityData.set(OXYGEN, Mth.clamp(tag.getFloat("Oxygen"), 0, FULL));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Hull", getHull());
        tag.putFloat("Oxygen", getOxygen());
        tag.putInt("Upgrades", getUpgrades());
        tag.putInt("Paint", getPaint());
        tag.putInt("LampColour", getLampColour());
        tag.putBoolean("Light", isLightOn());
        // The home is only written when both halves are known, and read back as a pair.
        if (homePos != null && homeDim != null) {
            tag.putLong("HomePos", homePos.asLong());
            tag.putString("HomeDim", homeDim.location().toString());
        }
        tag.putLongArray("PlacedLights", placedLights.stream().mapToLong(BlockPos::asLong).toArray());
    }
}
