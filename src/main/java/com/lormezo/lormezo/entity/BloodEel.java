package com.lormezo.lormezo.entity;

import com.lormezo.lormezo.Config;
import com.lormezo.lormezo.LormeZo;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.SmoothSwimmingLookControl;
import net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;

/**
 * Blood Eel — a large, multi-part water predator.
 *
 * <p>AI: {@link BloodEelHuntGoal} drives the pursuit.
 */
public class BloodEel extends Monster {

    /**
     * These ids arrive in handleEntityEvent, and any id not matched there goes to the superclass
     * handler. New ids must not clash with the ones the superclass uses.
     */
    private static final byte ATTACK_EVENT = 4;
    private static final byte ROAR_EVENT = 70;
    /** Distant groan, synced to the client. */
    private static final byte GROWL_EVENT = 71;
    /** Length of one growl, in ticks. */
    public static final int GROWL_TICKS = 80;
    /** Tick the current growl started on; {@code -1} = none playing (client-side). */
    public int growlStart = -1;
    private static final int DEATH_TICKS = 30;

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState swimAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState roarAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();

    /** Movement speed modifier applied by {@link #setCharging(boolean)}. */
    private static final ResourceLocation CHARGE_SPEED_ID =
            ResourceLocation.fromNamespaceAndPath("lormezo", "blood_eel_charge");
    private static final double CHARGE_SPEED_BONUS = 1.0; // +1.0 × base = doubled

    /** Fraction of armour the eel's bite ignores. */
    public static final float ARMOR_PIERCE = 0.5f;

    /**
     * These are no-ops by default and run only from handleEntityEvent, on the receiving client.
     */
    public static Consumer<BloodEel> roarClientHook = e -> {};
    public static Consumer<BloodEel> biteClientHook = e -> {};

    private static final double ROAR_DARKNESS_RANGE = 24.0;
    private static final int DRAG_TICKS = 50;
    private boolean stalking;
    private LivingEntity dragVictim;
    private int dragTicks;
    private int groanCooldown = 200;

    /** Eel body scale. */
    public static final float SCALE = 1.5f;

    /** Multi-part body (seven trailing segments, scaled). */
    private final BloodEelPart[] parts = {
            part(2.00f,  0.05f, 2.0f, 2.2f),
            part(4.00f,  0.00f, 2.0f, 2.2f),
            part(6.00f,  0.30f, 2.0f, 1.95f),
            part(8.00f,  0.40f, 2.0f, 1.70f),
            part(10.00f, 0.55f, 1.6f, 1.35f),
            part(11.75f, 0.75f, 1.1f, 1.00f),
            part(13.25f, 0.90f, 0.9f, 0.80f),
    };

    /**
     * This runs during field initialisation, before any subclass constructor body. A bodyScale()
     * override therefore must not read subclass fields, because they are still unset.
     */
    private BloodEelPart part(float offset, float y, float w, float h) {
        float s = bodyScale();
        return new BloodEelPart(this, offset * s, y * s, w * s, h * s);
    }

    /** Render/hitbox scale factor; subclasses may override it. */
    public float bodyScale() { return SCALE; }

    /** How many flashes send this eel fleeing; subclasses may override it. */
    public int flashesToScare() { return FLASHES_TO_SCARE; }

    public BloodEel(EntityType<? extends BloodEel> type, Level level) {
        super(type, level);
        // Reserves a block of parts.length + 1 consecutive ids and takes the first, so the seven
        // parts can use id + 1 to id + 7 without clashing with ids handed to other entities. The
        // setId override below assigns them.
        this.setId(ENTITY_COUNTER.getAndAdd(this.parts.length + 1) + 1);
        this.setPathfindingMalus(PathType.WATER, 0.0f);
        this.moveControl = new SmoothSwimmingMoveControl(this, 25, 4, 0.1f, 0.5f, false);
        this.lookControl = new SmoothSwimmingLookControl(this, 45);
        this.xpReward = 20;
    }

    /**
     * All drops go straight to the killing player's inventory (overflow drops at their feet).
     */
    public static void onDrops(net.neoforged.neoforge.event.entity.living.LivingDropsEvent event) {
        if (!(event.getEntity() instanceof BloodEel)) return;
        if (!(event.getSource().getEntity() instanceof net.minecraft.world.entity.player.Player player)) return;
        for (var item : event.getDrops()) {
            // A copy is added so the drop entity's own stack is not shrunk. Whatever add() could
            // not fit stays in the copy and is dropped at the player.
            var stack = item.getItem().copy();
            if (!player.getInventory().add(stack) && !stack.isEmpty()) player.drop(stack, false);
        }
        // Clearing the list stops the same items from also spawning at the eel.
        event.getDrops().clear();
        player.level().playSound(null, player.blockPosition(),
                net.minecraft.sounds.SoundEvents.ITEM_PICKUP,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.6F, 0.8F);
    }

    /** Apply the configured health/damage to eels joining the level. */
    public static void onJoin(net.neoforged.neoforge.event.entity.EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof BloodEel eel)) return;
        var hp = eel.getAttribute(Attributes.MAX_HEALTH);
        double want = Config.EEL_HEALTH.get();
        // The attribute is rewritten only when the config differs, so an eel whose base already
        // matches keeps its current health.
        if (hp != null && hp.getBaseValue() != want) {
            // Checked before the base value changes, because getMaxHealth() follows it. With max
            // 200 and config 300, an eel at 200/200 becomes 300/300 and one at 150 stays at 150.
            // With config 100, an eel at 250 is cut to 100.
            boolean full = eel.getHealth() >= eel.getMaxHealth();
            hp.setBaseValue(want);
            if (full || eel.getHealth() > want) eel.setHealth((float) want);
        }
        var dmg = eel.getAttribute(Attributes.ATTACK_DAMAGE);
        // Damage is reapplied on every join, so config changes reach eels loaded from saves.
        if (dmg != null) dmg.setBaseValue(Config.EEL_DAMAGE.get());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0)
                .add(Attributes.ATTACK_DAMAGE, 16.0)
                .add(Attributes.MOVEMENT_SPEED, 0.7)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                // Heavy hide — resists knockback.
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
    }

    /**
     * Not on peaceful; in water with water below it (or from a spawner); and more than ten
     * blocks below sea level.
     */
    public static boolean checkBloodEelSpawnRules(EntityType<BloodEel> type,
                                                  net.minecraft.world.level.ServerLevelAccessor level,
                                                  MobSpawnType spawnType, BlockPos pos,
                                                  net.minecraft.util.RandomSource random) {
        if (level.getDifficulty() == Difficulty.PEACEFUL) return false;
        boolean inWater = MobSpawnType.isSpawner(spawnType)
                || (level.getFluidState(pos).is(FluidTags.WATER)
                    && level.getFluidState(pos.below()).is(FluidTags.WATER));
        // The spawner case skips only the water test, not the depth test. With sea level 63,
        // spawns need y ≤ 52.
        if (!inWater || pos.getY() >= level.getSeaLevel() - 10) return false;
        return true;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new BloodEelHuntGoal(this));
        this.goalSelector.addGoal(5, new RandomSwimmingGoal(this, 1.0, 40));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // A player out of sight stays the target for 400 ticks (20 s).
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true)
                .setUnseenMemoryTicks(400));
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new WaterBoundPathNavigation(this, level);
    }

    @Override
    public float getWalkTargetValue(BlockPos pos, LevelReader level) {
        return 0.0f;
    }

    @Override
    public boolean checkSpawnObstruction(LevelReader level) {
        // This drops the usual no-liquid condition, which would reject every spawn in water.
        return level.isUnobstructed(this);
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public int getMaxAirSupply() {
        return 4800;
    }

    @Override
    public void baseTick() {
        // Read before super.baseTick() so the vanilla air handling is overridden. This eel keeps
        // full air in water and loses one point per tick outside it.
        int airSupply = this.getAirSupply();
        super.baseTick();
        // A dead eel or one in water keeps full air, so it never drowns there.
        if (!this.isAlive() || this.isInWaterOrBubble()) {
            this.setAirSupply(this.getMaxAirSupply());
        } else {
            this.setAirSupply(airSupply - 1);
            // After 4800 ticks out of water the air reaches -20. It is then reset to 0, so
            // drowning damage of 2 repeats every 20 ticks.
            if (this.getAirSupply() == -20) {
                this.setAirSupply(0);
                this.hurt(this.damageSources().drown(), 2.0f);
            }
        }
    }

    @Override
    public void travel(Vec3 travelVector) {
        // Per tick in water, horizontal speed keeps 75 % and vertical keeps 60 %. An eel without a
        // target sinks by 0.005 per tick on top of that.
        if (this.isControlledByLocalInstance() && this.isInWater()) {
            this.moveRelative(this.getSpeed(), travelVector);
            this.move(MoverType.SELF, this.getDeltaMovement());
            this.setDeltaMovement(this.getDeltaMovement().multiply(0.75, 0.6, 0.75));
            if (this.getTarget() == null) {
                this.setDeltaMovement(this.getDeltaMovement().add(0.0, -0.005, 0.0));
            }
            // At the surface: no rising, and sink back down.
            if (!this.isEyeInFluid(FluidTags.WATER)) {
                Vec3 movement = this.getDeltaMovement();
                // Upward speed is clamped to zero and then pushed down by 0.03, so the eel cannot
                // leave the water from the surface.
                this.setDeltaMovement(movement.x, Math.min(movement.y, 0.0) - 0.03, movement.z);
            }
        } else {
            super.travel(travelVector);
        }
    }

    /**
     * Flop back into the water: every 15 ticks on land, hop toward the nearest water block in
     * range, or in a random direction if there is none.
     */
    private void flopTowardWater() {
        // The scan covers 21 × 7 × 21 blocks every 15 ticks, and only while the eel lies on the
        // ground outside water.
        if (this.isInWater() || !this.onGround() || this.tickCount % 15 != 0) return;
        BlockPos origin = this.blockPosition();
        BlockPos nearest = null;
        double best = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-10, -4, -10), origin.offset(10, 2, 10))) {
            if (this.level().getFluidState(pos).is(FluidTags.WATER)) {
                double d = pos.distSqr(origin);
                // betweenClosed reuses one mutable position, so the best match must be copied.
                if (d < best) { best = d; nearest = pos.immutable(); }
            }
        }
        Vec3 hop;
        if (nearest != null) {
            // If the nearest water lies straight below, the flattened vector is zero and the hop
            // goes straight up.
            Vec3 toward = Vec3.atCenterOf(nearest).subtract(this.position()).multiply(1, 0, 1).normalize();
            hop = new Vec3(toward.x * 0.5, 0.45, toward.z * 0.5);
            // Body heading follows the hop so the slap lands facing the water.
            this.setYRot((float) (net.minecraft.util.Mth.atan2(toward.z, toward.x) * (180.0F / (float) Math.PI)) - 90.0f);
            this.yBodyRot = this.getYRot();
        } else {
            hop = new Vec3((random.nextFloat() - 0.5f) * 0.4, 0.4, (random.nextFloat() - 0.5f) * 0.4);
        }
        this.setDeltaMovement(hop);
        // This makes the server send the new velocity to clients.
        this.hasImpulse = true;
        this.playSound(SoundEvents.GUARDIAN_FLOP, 1.5F, 0.6F);
    }

    @Override
    public int getMaxHeadYRot() {
        return 45;
    }

    @Override
    public int getMaxHeadXRot() {
        return 30;
    }

    /**
     * Part ids always follow the head's id. When the head's id is replaced by the one sent from
     * the server, the parts on both sides stay numbered the same way.
     */
    @Override
    public void setId(int id) {
        super.setId(id);
        for (int i = 0; i < this.parts.length; i++) {
            this.parts[i].setId(id + i + 1);
        }
    }

    @Override
    public boolean isMultipartEntity() {
        return true;
    }

    @Override
    public BloodEelPart[] getParts() {
        return this.parts;
    }

    /** Widens frustum culling to cover the whole body. */
    @Override
    public net.minecraft.world.phys.AABB getBoundingBoxForCulling() {
        // The tail reaches 13.25 × scale, so 14 × scale covers it with a margin. At 1.5 this is 21
        // blocks across and 2.25 up.
        double b = bodyScale();
        return this.getBoundingBox().inflate(14 * b, 1.5 * b, 14 * b);
    }

    /** Position every body segment behind the head along the body's facing. */
    private void updateParts() {
        // The body faces (-sin, cos) of its yaw, so (sin, -cos) points backwards and every part
        // trails behind. At yaw 0 the eel faces +z, and at scale 1.5 the parts sit 3 to 19.875
        // blocks along -z.
        float rad = this.yBodyRot * ((float) Math.PI / 180f);
        double sx = net.minecraft.util.Mth.sin(rad);
        double sz = -net.minecraft.util.Mth.cos(rad);
        for (BloodEelPart part : this.parts) {
            double px = this.getX() + sx * part.offset;
            double py = this.getY() + part.yOffset;
            double pz = this.getZ() + sz * part.offset;
            part.setPos(px, py, pz);
            // A part whose old position is still all zero has never been placed. Snapping its old
            // position to the new one stops it from interpolating in from the world origin.
            if ((part.xo == 0 && part.yo == 0 && part.zo == 0) || this.firstTick) {
                part.xOld = px; part.xo = px;
                part.yOld = py; part.yo = py;
                part.zOld = pz; part.zo = pz;
            }
        }
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        boolean hit = super.doHurtTarget(target);
        if (hit) {
            this.level().broadcastEntityEvent(this, ATTACK_EVENT);
            this.playSound(LormeZo.BLOOD_EEL_BITE.get(), 2.5f, 1.0f);
            // The bite exposes the target to infection.
            if (target instanceof LivingEntity living) {
                com.lormezo.lormezo.infection.Infection.expose(living, 8.0f);
            }
        }
        return hit;
    }

    /** Stuck-eel recovery. */
    private static final int STUCK_CHECK = 100;   // 5 s
    private static final int STUCK_LIMIT = 3;     // 15 s of going nowhere
    private Vec3 stuckFrom;
    private int stuckChecks;
    private static final int LINGER_TICKS = 6000; // 5 min before an unbothered eel may despawn

    private net.minecraft.world.phys.Vec3 fleeDirection = new net.minecraft.world.phys.Vec3(1, 0, 0);
    private int timesFlashed;
    private int scaredTicks;
    private boolean recoiling;
    private boolean provoked;
    private int lingerTicks;

    public static final int FLASHES_TO_SCARE = 5;
    private static final int SCARED_TICKS = 1200;
    private static final int FLEE_TICKS = 200;

    /** Scared: the eel flees and drops its target until the fear wears off. */
    public boolean isScared() { return scaredTicks > 0; }

    /**
     * A submarine's flash hit this eel. Enough flashes ({@link #flashesToScare()}) send it
     * fleeing. Returns the accumulated flash count, the threshold when it turns to flee, or 0
     * while already scared.
     */
    public int onFlashed(Submarine sub, boolean overcharged) {
        // No flash counts while the eel is scared, so the count restarts only after the fear ends
        // or a player hit breaks it.
        if (isScared()) return 0;
        timesFlashed++;
        this.playSound(SoundEvents.ELDER_GUARDIAN_HURT, 2.0F, 0.5F);
        if (timesFlashed >= flashesToScare()) {
            timesFlashed = 0;
            scaredTicks = SCARED_TICKS;
            recoiling = false;
            this.setTarget(null);
            setCharging(false);
            stalking = false;
            // One last roar on the way out.
            this.playSound(LormeZo.BLOOD_EEL_ROAR.get(), 4.0F, 0.85F);
            // Flee horizontally away from the submarine.
            var flee = this.position().subtract(sub.position()).multiply(1, 0, 1);
            // When the eel is directly above or below the submarine, the horizontal offset is
            // about zero and cannot be normalised, so +x is used instead.
            fleeDirection = flee.lengthSqr() < 1.0E-4 ? new net.minecraft.world.phys.Vec3(1, 0, 0) : flee.normalize();
            setCharging(true);
            fleeStep();
            return flashesToScare();
        }
        // Each flash that doesn't scare the eel overwrites this, so a normal flash clears a
        // pending recoil.
        this.recoiling = overcharged; // overcharged flashes make it recoil
        return timesFlashed;
    }

    /** Head 24 blocks further along the flee direction, slightly downward. */
    private void fleeStep() {
        var dest = this.position().add(fleeDirection.scale(24)).add(0, -2, 0);
        this.getNavigation().moveTo(dest.x, dest.y, dest.z, 1.6D);
    }

    public static final float IDLE_LOOP_MS = 4000f;
    public static final float SWIM_LOOP_MS = 1583.3f;
    /** Whether the swim loop (rather than the idle loop) is playing. */
    private boolean swimming;
    private float speedAvg;
    private int stateHold; // brief anti-flap hold between the two loop children

    /** 0..1 fraction into the currently-playing looped animation. */
    public static float cyclePhase(AnimationState state, float loopMs) {
        // Accumulated time is in ms, and the loop length is truncated to whole ms (1583.3 → 1583).
        // For example, 2000 ms into the swim loop gives 417 / 1583.3 ≈ 0.26.
        return (float) (state.getAccumulatedTime() % (long) loopMs) / loopMs;
    }

    /** Tendril sway clock, advancing faster while swimming. */
    public float tendrilClock, tendrilClockO;
    /** Slowly trailing copy of {@link #turn} for the tendrils. */
    public float tendrilTurn, tendrilTurnO;
    public float swimBlend, swimBlendO;
    /** Smoothed, clamped body turn rate. */
    public float turn, turnO;

    /** Returns whether a player provoked the eel since the last call, and clears it. */
    public boolean consumeProvoked() {
        boolean p = provoked;
        provoked = false;
        return p;
    }

    /** A player hitting the eel (not via a submarine) breaks its fear and becomes its target. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean hurt = super.hurt(source, amount);
        if (hurt && !this.level().isClientSide && this.isAlive() && source.getEntity() instanceof Player attacker
                && !(source.getDirectEntity() instanceof Submarine)
                && !attacker.isCreative() && !attacker.isSpectator()) {
            if (isScared()) {
                scaredTicks = 0;
                timesFlashed = 0;
            }
            this.setTarget(attacker);
            provoked = true;
        }
        return hurt;
    }

    /** Whether the post-flash recoil should apply after this event (one-shot). */
    public boolean consumeRecoil() {
        boolean r = recoiling;
        recoiling = false;
        return r;
    }

    /** Bite a submarine's hull for the eel's attack damage. */
    public void biteSubmarine(Submarine sub) {
        this.level().broadcastEntityEvent(this, ATTACK_EVENT);
        this.playSound(LormeZo.BLOOD_EEL_BITE.get(), 2.5f, 1.0f);
        sub.damageHull(this.damageSources().mobAttack(this), (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** Charge: doubles movement speed while on, removes the bonus when off. */
    public void setCharging(boolean on) {
        AttributeInstance speed = this.getAttribute(Attributes.MOVEMENT_SPEED);
        // The modifier is transient, so it is not saved. ADD_MULTIPLIED_BASE with 1.0 turns the
        // base 0.7 into 1.4. The hasModifier checks keep the same id from being added twice.
        if (on && !speed.hasModifier(CHARGE_SPEED_ID)) {
            speed.addTransientModifier(new AttributeModifier(CHARGE_SPEED_ID, CHARGE_SPEED_BONUS,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        } else if (!on && speed.hasModifier(CHARGE_SPEED_ID)) {
            speed.removeModifier(CHARGE_SPEED_ID);
        }
    }

    /** While stalking is set, groans come more often. */
    public void setStalking(boolean stalking) { this.stalking = stalking; }

    /** Roar and cloud the vision of players in range. */
    public void roar() {
        this.level().broadcastEntityEvent(this, ROAR_EVENT);
        this.playSound(LormeZo.BLOOD_EEL_ROAR.get(), 4.0f, 1.0f);
        for (Player player : this.level().getEntitiesOfClass(Player.class,
                this.getBoundingBox().inflate(ROAR_DARKNESS_RANGE))) {
            cloudVision(player);
        }
    }

    /**
     * Gives a player four seconds of Darkness. Creative and spectator players are spared.
     */
    public void cloudVision(LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        if (player.isCreative() || player.isSpectator()) return;
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.DARKNESS, 80, 0, false, false), this);
    }

    /** Start dragging a victim that is in water and not riding a submarine. */
    public void grab(LivingEntity victim) {
        // A grab lasts 50 ticks (2.5 s) and is ignored for victims out of water or riding a
        // submarine.
        if (!victim.isInWater() || victim.getVehicle() instanceof Submarine) return;
        this.dragVictim = victim;
        this.dragTicks = DRAG_TICKS;
    }

    public boolean isGrabbing() { return dragTicks > 0; }

    /**
     * While the grab lasts, pull the victim toward the eel's mouth until the grab expires,
     * either dies, or the victim gets more than ten blocks away.
     */
    private void tickDragUnder() {
        if (dragTicks <= 0) return;
        dragTicks--;
        LivingEntity victim = dragVictim;
        if (victim == null || !victim.isAlive() || !this.isAlive() || victim.distanceTo(this) > 10.0) {
            dragTicks = 0;
            dragVictim = null;
            return;
        }
        // The mouth sits 1.6 blocks ahead along the body yaw and 0.5 up.
        Vec3 mouth = this.position().add(Vec3.directionFromRotation(0, this.yBodyRot).scale(1.6)).add(0, 0.5, 0);
        Vec3 toMouth = mouth.subtract(victim.position());
        // Pull toward the mouth, carried along with the eel's own motion.
        Vec3 wrench = toMouth.scale(0.6).add(this.getDeltaMovement());
        victim.setDeltaMovement(wrench);
        // This sends the new velocity to the victim's client, since a player's own client drives
        // its motion.
        victim.hurtMarked = true;
        // This stops the yanking from building up fall damage.
        victim.fallDistance = 0;
        if (dragTicks == 0) dragVictim = null;
    }

    /**
     * A deep groan at random intervals. Stalking shortens the quiet stretches.
     */
    private void tickGroans() {
        if (!this.isAlive() || --groanCooldown > 0) return;
        // The first groan comes after 200 ticks. After that the gap is 180 to 299 ticks while
        // stalking and 300 to 599 otherwise.
        groanCooldown = stalking ? 180 + random.nextInt(120) : 300 + random.nextInt(300);
        // Client-synced so the mouth can open in step with the call.
        this.level().broadcastEntityEvent(this, GROWL_EVENT);
        this.level().playSeededSound(null, this.getX(), this.getY(), this.getZ(),
                LormeZo.BLOOD_EEL_GROWL, SoundSource.HOSTILE, 4.0f, 0.95f + random.nextFloat() * 0.1f, random.nextLong());
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (id == ATTACK_EVENT) {
            this.attackAnimationState.start(this.tickCount);
            biteClientHook.accept(this);
        } else if (id == GROWL_EVENT) {
            growlStart = this.tickCount;
        } else if (id == ROAR_EVENT) {
            this.roarAnimationState.start(this.tickCount);
            roarClientHook.accept(this);
        } else {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            double dx = this.getX() - this.xo;
            double dz = this.getZ() - this.zo;
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            // This is an exponential average that moves 20 % of the way to the current horizontal
            // speed each tick.
            speedAvg += (((float) horizontal) - speedAvg) * 0.2f;
            if (stateHold > 0) stateHold--;
            // While confirmed swimming demand a lower bar to stop (hysteresis), and vice versa.
            boolean wantSwim = swimming ? speedAvg > 0.012f : speedAvg > 0.035f;
            if (!this.isAlive()) {
                swimAnimationState.stop();
                idleAnimationState.stop();
            } else if (wantSwim != swimming && stateHold == 0) {
                // Switch between the two independent loop animations: hand the playhead from
                // the old clip's phase into the new one so the switch lands mid-stride.
                float phase = swimming ? cyclePhase(swimAnimationState, SWIM_LOOP_MS)
                                       : cyclePhase(idleAnimationState, IDLE_LOOP_MS);
                swimming = wantSwim;
                stateHold = 20; // ~1 s floor between swaps
                if (swimming) {
                    idleAnimationState.stop();
                    // An animation tick is 50 ms, so backdating the start makes the new loop begin
                    // at the old phase. With phase 0.5 into the swim loop, 0.5 × 1583.3 / 50 ≈
                    // 15.8, which rounds to 16 ticks back.
                    swimAnimationState.start(this.tickCount - Math.round(phase * SWIM_LOOP_MS / 50f));
                } else {
                    swimAnimationState.stop();
                    idleAnimationState.start(this.tickCount - Math.round(phase * IDLE_LOOP_MS / 50f));
                }
            } else {
                (swimming ? swimAnimationState : idleAnimationState).startIfStopped(this.tickCount);
            }
            // Turning cue: the body-yaw delta, but only above a turn-rate floor so a straight
            // cruise reads a clean 0.
            float dyaw = net.minecraft.util.Mth.wrapDegrees(this.yBodyRot - this.yBodyRotO);
            // A body turn of 3.5° per tick maps to the full ±1. Anything at or under 0.75° per
            // tick counts as straight.
            float targetTurn = (this.isAlive() && Math.abs(dyaw) > 0.75f)
                    ? net.minecraft.util.Mth.clamp(dyaw / 3.5f, -1f, 1f) : 0f;
            turnO = turn;
            turn += (targetTurn - turn) * 0.15f;
            swimBlendO = swimBlend;
            // swimBlend moves 8 % per tick toward 1 while swimming and toward 0 while idle.
            // Through it, the tendril clock gains 0.06 per tick idle and 0.18 swimming.
            swimBlend += ((swimming ? 1.0f : 0.0f) - swimBlend) * 0.08f;
            // Tendril sway clock, quickened by swimming; the tendrils' turn slowly trails the body's.
            tendrilClockO = tendrilClock;
            tendrilClock += 0.06f + 0.12f * swimBlend;
            tendrilTurnO = tendrilTurn;
            tendrilTurn += (turn - tendrilTurn) * 0.05f;
        }
    }

    public float getTendrilClock(float partialTick) {
        return Mth.lerp(partialTick, tendrilClockO, tendrilClock);
    }

    public float getTendrilTurn(float partialTick) {
        return Mth.lerp(partialTick, tendrilTurnO, tendrilTurn);
    }

    public float getSwimBlend(float partialTick) {
        return Mth.lerp(partialTick, swimBlendO, swimBlend);
    }

    public float getTurn(float partialTick) {
        return Mth.lerp(partialTick, turnO, turn);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Linger", lingerTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without "Linger" reads as 0, so such an eel is despawnable from the start.
        lingerTicks = tag.getInt("Linger");
    }

    /** Despawns only once the linger time has run out. */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return lingerTicks <= 0 && super.removeWhenFarAway(distanceToClosestPlayer);
    }

    @Override
    public void aiStep() {
        // Remember the parts' old positions, tick the eel, then move the parts to the new
        // body pose.
        for (BloodEelPart part : this.parts) part.xo = part.xOld = part.getX();
        for (BloodEelPart part : this.parts) part.yo = part.yOld = part.getY();
        for (BloodEelPart part : this.parts) part.zo = part.zOld = part.getZ();
        super.aiStep();
        this.updateParts();

        if (!this.level().isClientSide) {
            if (this.isAlive()) flopTowardWater();
            // Linger counts down while disengaged; a target or fear resets it.
            if (this.getTarget() == null && scaredTicks <= 0) {
                // Once lingerTicks reaches 0, removeWhenFarAway lets the usual despawn rules apply
                // again.
                if (lingerTicks > 0) lingerTicks--;
            } else {
                lingerTicks = LINGER_TICKS;
            }
            tickUnstuck();
            // Fear counts down: flee during the first FLEE_TICKS, then stop charging; no target
            // while scared.
            if (scaredTicks > 0) {
                scaredTicks--;
                // With 1200 and 200, the eel flees while scaredTicks is 1001 to 1199, re-pathing
                // every 20 ticks. At exactly 1000 charging stops, and it stays scared but calm for
                // the last 1000 ticks (50 s).
                if (scaredTicks > SCARED_TICKS - FLEE_TICKS) {
                    if (scaredTicks % 20 == 0) fleeStep();
                } else if (scaredTicks == SCARED_TICKS - FLEE_TICKS) {
                    setCharging(false);
                }
                if (this.getTarget() != null) this.setTarget(null);
            }
            // The bound keeps the flee charge on during the flee window, even though the target is
            // already null then.
            if (this.getTarget() == null && scaredTicks <= SCARED_TICKS - FLEE_TICKS) {
                setCharging(false);
                stalking = false;
            }
            tickDragUnder();
            tickGroans();
        }
    }

    /**
     * An untargeted, unscared eel that has barely moved across {@link #STUCK_LIMIT} checks
     * outside open water teleports to open water nearby, unless a player is close.
     */
    private void tickUnstuck() {
        if (!this.isAlive() || this.tickCount % STUCK_CHECK != 0
                || !(this.level() instanceof ServerLevel level)) return;
        Vec3 here = this.position();
        // Checks run every 100 ticks. Moving less than 2 blocks between two checks counts as
        // still, so three still checks in a row mean 300 ticks stuck.
        boolean still = stuckFrom != null && here.distanceTo(stuckFrom) < 2.0;
        stuckFrom = here;
        if (!still || this.getTarget() != null || scaredTicks > 0) { stuckChecks = 0; return; }
        if (++stuckChecks < STUCK_LIMIT || BloodEelSpawner.isOpenWater(level, this.blockPosition())) return;
        stuckChecks = 0;
        // The counter is already reset at this point, so a nearby player delays the teleport by
        // another full three checks.
        if (level.getNearestPlayer(this, ROAR_DARKNESS_RANGE) != null) return; // never in a player's view
        for (int attempt = 0; attempt < 24; attempt++) {
            // The destination is up to 32 blocks away on each horizontal axis and 4 to 11 blocks
            // below sea level. hasChunk keeps the search to loaded chunks. If all 24 tries fail,
            // the eel stays where it is.
            int x = this.getBlockX() + random.nextInt(65) - 32;
            int z = this.getBlockZ() + random.nextInt(65) - 32;
            int y = level.getSeaLevel() - 4 - random.nextInt(8);
            BlockPos dest = new BlockPos(x, y, z);
            if (level.hasChunk(x >> 4, z >> 4) && BloodEelSpawner.isOpenWater(level, dest)) {
                this.teleportTo(x + 0.5, y, z + 0.5);
                this.getNavigation().stop();
                return;
            }
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // No ambient sound; groans are played by tickGroans.
        return null;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GUARDIAN_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ELDER_GUARDIAN_DEATH;
    }

    @Override
    protected float getSoundVolume() {
        return 2.0f;
    }

    // -------------------------------------------------------------------------
    // Death animation
    // -------------------------------------------------------------------------

    @Override
    protected void tickDeath() {
        // The death animation starts on the client only. After 30 ticks (1.5 s) the server removes
        // the body once, and isRemoved stops the event from being sent again.
        if (this.deathTime == 0 && this.level().isClientSide) {
            this.deathAnimationState.start(this.tickCount);
        }
        this.deathTime++;
        if (this.deathTime >= DEATH_TICKS && !this.level().isClientSide && !this.isRemoved()) {
            // 60 = the death poof: the client bursts the body into particles.
            this.level().broadcastEntityEvent(this, (byte) 60);
            this.remove(Entity.RemovalReason.KILLED);
        }
    }
}
