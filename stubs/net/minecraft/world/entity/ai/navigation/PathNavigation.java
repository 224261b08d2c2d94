// Stand-in for Minecraft's PathNavigation. Pathfinding is not rebuilt: the mob heads straight for the
// target point (or entity) until it is close, stuck, or stopped.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Vec3 target;
    private Entity targetEntity;
    private double speed;
    private Vec3 lastProgressPos;
    private int stuckTicks;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        targetEntity = null;
        start(speed);
        // Always reports success, while Minecraft returns false when no path to the point can be
        // found.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        target = entity.position();
        targetEntity = entity;
        start(speed);
        return true;
    }

    private void start(double speed) {
        this.speed = speed;
        lastProgressPos = mob.position();
        stuckTicks = 0;
    }

    public boolean isDone() {
        return target == null;
    }

    public void stop() {
        target = null;
        targetEntity = null;
    }

    public Vec3 getTargetPos() {
        return target;
    }

    /** Whether the mob can follow a path where it is now; without one it has none. */
    protected boolean canUpdatePath() {
        // Always true here; Minecraft's ground navigation allows it only on ground, in liquid, or
        // when riding.
        return true;
    }

    public void tick() {
        if (target != null && !canUpdatePath()) stop();
        if (target == null) return;
        if (targetEntity != null) {
            if (!targetEntity.isAlive()) { stop(); return; }
            target = targetEntity.position();
        }
        double reach = Math.max(1.5, mob.getBbWidth() / 2 + 1);
        if (mob.position().distanceTo(target) < reach && targetEntity == null) {
            stop();
            return;
        }
        if (++stuckTicks >= 100) {
            if (mob.position().distanceTo(lastProgressPos) < 1.0) { stop(); return; }
            stuckTicks = 0;
            lastProgressPos = mob.position();
        }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speed);
    }
}
