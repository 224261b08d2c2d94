package com.lormezo.lormezo.entity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The eel's hunt: it circles the prey at a distance, sometimes passes in
 * close, charges, breaks off after a strike, and flees when badly hurt.
 */
public class BloodEelHuntGoal extends Goal {
    private enum Phase { STALK, CHARGE, RETREAT, FLEE }

    /**
     * An absolute health value, while RECOVER_HEALTH is a fraction of max health. RECOVER_HEALTH
     * times max health must stay above 25, or recovery would start a charge below the flee line
     * and it would flee again on the next tick.
     */
    private static final float FLEE_HEALTH = 25f;
    private static final float RECOVER_HEALTH = 0.6f;
    private static final double STALK_RADIUS = 26;
    // Closer than this while stalking, the eel pulls back out to the stalk radius.
    private static final double BACK_OFF_DISTANCE = 20;
    // Radius of the occasional close pass during the stalk.
    private static final double CLOSE_PASS_RADIUS = 7;
    // How far each retreat leg swims away from the prey.
    private static final double RETREAT_DISTANCE = 20;
    // Stalk time before it commits to a charge.
    private static final int STRIKE_DELAY = 100;

    private final BloodEel eel;
    private Phase phase;
    /**
     * One countdown shared by all phases: the stalk delay, the charge timeout and the retreat
     * length. tick() lowers it every tick, so it goes negative during a flee, which never reads
     * it.
     */
    private int stalkTicks;
    private int repathCooldown;
    private int attackCooldown;
    private int passTicks;
    /**
     * Bearing of the eel around the prey in radians, from atan2(z, x), so cos gives the x offset
     * and sin the z offset.
     */
    private float angle;
    /**
     * Orbit direction, +1 or -1, picked once per start() and kept for the whole hunt.
     */
    private float circleSign;
    private boolean cloudedThisCharge;
    private boolean backedOff;
    // Fast swimming right after breaking off.
    private int retreatDashTicks;
    private static final int RETREAT_DASH_TIME = 40;

    public BloodEelHuntGoal(BloodEel eel) {
        this.eel = eel;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = eel.getTarget();
        // Goal's default canContinueToUse() returns canUse(), so the hunt also stops when the
        // target dies or the eel becomes scared.
        return target != null && target.isAlive() && !eel.isScared();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // All the counters here count game ticks, so they rely on this goal being ticked every
        // tick.
        return true;
    }

    @Override
    public void start() {
        LivingEntity target = eel.getTarget();
        // Starting the orbit at the eel's current bearing keeps the first path from crossing past
        // the prey.
        Vec3 offset = eel.position().subtract(target.position());
        angle = (float) Mth.atan2(offset.z, offset.x);
        circleSign = eel.getRandom().nextBoolean() ? 1 : -1;
        enterStalk(STRIKE_DELAY);
    }

    @Override
    public void stop() {
        eel.setCharging(false);
        eel.setStalking(false);
        eel.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = eel.getTarget();
        if (target == null) return;
        if (attackCooldown > 0) attackCooldown--;
        if (repathCooldown > 0) repathCooldown--;
        stalkTicks--;

        // Each consume call comes first in its condition, so provoke and recoil are consumed every
        // tick in any phase. One that arrives during a flee or a charge is dropped, not kept for
        // later.
        float ratio = eel.getHealth() / eel.getMaxHealth();

        // Self-preservation beats the hunt.
        if (phase != Phase.FLEE && eel.getHealth() < FLEE_HEALTH) {
            enterFlee();
        }
        // A provoking hit makes it charge at once, unless it is fleeing.
        if (eel.consumeProvoked() && phase != Phase.CHARGE && phase != Phase.FLEE) {
            enterCharge();
            // Drops a recoil that came with the provoking hit so it cannot break off the new
            // charge later.
            eel.consumeRecoil();
            return;
        }
        // A recoil breaks it off into a dashing retreat.
        if (eel.consumeRecoil() && phase != Phase.FLEE && phase != Phase.CHARGE) {
            enterRetreat(true);
        }

        switch (phase) {
            case STALK -> tickStalk(target);
            case CHARGE -> tickCharge(target);
            case RETREAT -> tickRetreat(target);
            case FLEE -> tickFlee(target, ratio);
        }
    }

    // Stalk alternates between a far orbit and the occasional close pass,
    // then commits to a charge when the time runs out or it is struck.
    private void enterStalk(int ticks) {
        phase = Phase.STALK;
        stalkTicks = ticks;
        repathCooldown = 0;
        eel.setCharging(false);
        eel.setStalking(true);
    }

    private void tickStalk(LivingEntity target) {
        double dist = eel.distanceTo(target);
        boolean struck = eel.getLastHurtByMob() == target && eel.hurtTime > 0;
        if (stalkTicks <= 0 || struck) {
            enterCharge();
            return;
        }
        if (passTicks > 0) passTicks--;
        // Drifted too close: pull back out to the stalk radius, sliding
        // around along the current side.
        if (passTicks <= 0 && dist < BACK_OFF_DISTANCE) {
            // Re-paths at once when the back-off begins, then at most every 10 ticks while it
            // lasts.
            if (repathCooldown <= 0 || !backedOff) {
                backedOff = true;
                repathCooldown = 10;
                Vec3 offset = eel.position().subtract(target.position());
                // 0.3 rad (about 17 degrees) ahead in the orbit direction, so it backs out
                // sideways instead of straight away.
                angle = (float) Mth.atan2(offset.z, offset.x) + 0.3f * circleSign;
                Vec3 at = target.position().add(
                        Mth.cos(angle) * STALK_RADIUS,
                        -2,
                        Mth.sin(angle) * STALK_RADIUS);
                moveTo(at, 1.4);
            }
            // Skips the orbit and the look step. The pass counter was already lowered above.
            return;
        }
        // Cleared so the next back-off re-paths immediately.
        backedOff = false;
        if (repathCooldown <= 0 || eel.getNavigation().isDone()) {
            repathCooldown = 20;
            // Mid-orbit, sometimes it slides in to hang close for a while.
            if (passTicks <= 0 && eel.getRandom().nextFloat() < 0.12f) {
                // Repaths come every 20 ticks or sooner when the path ends, and each has a 12%
                // chance to start a 60-tick close pass.
                passTicks = 60;
            }
            // A far orbit picks a radius from 26 to 30 blocks.
            double radius = passTicks > 0 ? CLOSE_PASS_RADIUS : STALK_RADIUS + eel.getRandom().nextInt(5);
            // 0.45 rad per repath, so one lap takes about 14 repaths (2π / 0.45 ≈ 14).
            angle += 0.45f * circleSign;
            Vec3 at = target.position().add(
                    Mth.cos(angle) * radius,
                    // Cruise below the prey.
                    -2,
                    Mth.sin(angle) * radius);
            moveTo(at, 0.9);
        }
        // About one glance at the prey every 40 ticks.
        if (eel.getRandom().nextInt(40) == 0) {
            eel.getLookControl().setLookAt(target, 10, 10);
        }
    }

    private void enterCharge() {
        phase = Phase.CHARGE;
        // The shared countdown now serves as the charge timeout: 200 ticks without a landed bite
        // returns it to stalking.
        stalkTicks = 200; // give up and stalk again if it never connects
        repathCooldown = 0;
        cloudedThisCharge = false;
        eel.setStalking(false);
        eel.setCharging(true);
        eel.roar();
    }

    private void tickCharge(LivingEntity target) {
        eel.getLookControl().setLookAt(target, 30, 30);
        if (repathCooldown <= 0) {
            repathCooldown = 5;
            // Paths straight to the entity, without the water check that moveTo(Vec3) does.
            eel.getNavigation().moveTo(target, 1.0);
        }
        // One vision cloud per charge, once it is close.
        if (!cloudedThisCharge && eel.distanceTo(target) < 6) {
            // Within 6 blocks, the flag limits it to one cloud until the next enterCharge.
            cloudedThisCharge = true;
            eel.cloudVision(target);
        }
        // Against a submarine it bites the hull, then breaks off.
        if (target.getVehicle() instanceof Submarine sub) {
            // Hull contact uses the boxes grown 1.5 blocks per side, not melee range.
            if (attackCooldown <= 0 && eel.getBoundingBox().inflate(1.5).intersects(sub.getBoundingBox())) {
                attackCooldown = 20;
                eel.biteSubmarine(sub);
                // A hull bite never grabs, so it always leads into the dashing retreat.
                enterRetreat(true);
                return;
            }
        } else if (attackCooldown <= 0 && eel.isWithinMeleeAttackRange(target) && eel.hasLineOfSight(target)) {
            attackCooldown = 20;
            eel.swing(InteractionHand.MAIN_HAND);
            // If the bite fails, it stays in the charge and tries again once the 20-tick cooldown
            // runs out.
            if (eel.doHurtTarget(target)) {
                // A landed bite takes hold; the retreat then drags the prey down.
                eel.grab(target);
                enterRetreat(false);
                return;
            }
        }
        if (stalkTicks <= 0) enterStalk(STRIKE_DELAY);
    }

    // Swim away from the prey for a while, then go back to stalking.
    private void enterRetreat(boolean dash) {
        phase = Phase.RETREAT;
        // Retreat lasts 50 to 79 ticks.
        stalkTicks = 50 + eel.getRandom().nextInt(30);
        repathCooldown = 0;
        // The dash only follows a break-off without a grab.
        retreatDashTicks = dash ? RETREAT_DASH_TIME : 0;
        // The charging flag stays set through the dash and is cleared when the dash ends.
        eel.setCharging(dash);
    }

    private void tickRetreat(LivingEntity target) {
        // While holding prey, keep the retreat open and drag it forward and down.
        if (eel.isGrabbing()) {
            // The retreat can end only 50 or more ticks after the grab is released.
            stalkTicks = Math.max(stalkTicks, 50);
            if (repathCooldown <= 0) {
                repathCooldown = 10;
                // Horizontal facing only, with pitch 0. Each leg goes 6 blocks forward and 5 down.
                Vec3 forward = Vec3.directionFromRotation(0, eel.getYRot());
                moveTo(eel.position().add(forward.x * 6, -5, forward.z * 6), 0.8);
            }
            return;
        }
        if (repathCooldown <= 0) {
            repathCooldown = 20;
            swimAwayFrom(target, retreatDashTicks > 0 ? 1.6 : 1.3);
        }
        // The dash ends and it settles to a normal retreat.
        if (retreatDashTicks > 0 && --retreatDashTicks == 0) {
            // The pre-decrement makes this run exactly once, on the tick the dash reaches zero.
            eel.setCharging(false);
        }
        if (stalkTicks <= 0) enterStalk(STRIKE_DELAY);
    }

    private void enterFlee() {
        // Only players get a quiet period. Other targets are not recorded.
        if (eel.getTarget() instanceof Player p) {
            // Pauses natural eel spawning for this player for a while.
            BloodEelSpawner.noteScared(p);
        }
        phase = Phase.FLEE;
        repathCooldown = 0;
        eel.setCharging(false);
        eel.setStalking(false);
    }

    private void tickFlee(LivingEntity target, float ratio) {
        if (ratio >= RECOVER_HEALTH) {
            enterCharge();
            return;
        }
        // Slow regeneration while fleeing.
        if (eel.tickCount % 20 == 0) {
            // 1 health every 20 ticks, until the health ratio reaches 0.6.
            eel.heal(1f);
        }
        if (repathCooldown <= 0) {
            repathCooldown = 20;
            // Past 40 blocks it stops choosing new points, but it keeps following any path it
            // already has.
            if (eel.distanceTo(target) < 40) {
                swimAwayFrom(target, 1.4);
            }
        }
    }

    // Pick a point ~20 blocks from the target, biased away from it, with
    // some lateral randomness, and path to it. Safe no-op if unreachable.
    private void swimAwayFrom(LivingEntity target, double speed) {
        Vec3 away = eel.position().subtract(target.position()).multiply(1, 0, 1);
        // When the eel is directly above or below the prey, +x stands in for the direction so
        // normalize() never gets a zero vector.
        if (away.lengthSqr() < 1.0E-4) away = new Vec3(1, 0, 0);
        // Turns the escape heading by up to ±0.6 rad (about ±34 degrees).
        double spread = (eel.getRandom().nextDouble() - 0.5) * 1.2;
        away = away.normalize().yRot((float) spread).scale(RETREAT_DISTANCE);
        moveTo(eel.position().add(away.x, -1, away.z), speed);
    }

    // Path to the first spot at or up to 7 blocks below the point with water
    // in it and above it.
    private void moveTo(Vec3 at, double speed) {
        BlockPos pos = BlockPos.containing(at);
        // If none of the 8 spots has two water blocks, navigation is left alone and the current
        // path goes on.
        for (int i = 0; i < 8; i++) {
            if (eel.level().getFluidState(pos).is(FluidTags.WATER)
                    && eel.level().getFluidState(pos.above()).is(FluidTags.WATER)) {
                eel.getNavigation().moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, speed);
                return;
            }
            pos = pos.below();
        }
    }
}
