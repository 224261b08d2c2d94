// Stand-in for Minecraft's RandomSwimmingGoal: now and then, swim to a random water spot nearby.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.PathfinderMob;

public class RandomSwimmingGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    private final int interval;
    private BlockPos wanted;

    public RandomSwimmingGoal(PathfinderMob mob, double speed, int interval) {
        this.mob = mob;
        this.speed = speed;
        this.interval = interval;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Rolls against the full interval; Minecraft halves it through reducedTickDelay and won't
        // start when a passenger controls the mob.
        if (mob.getRandom().nextInt(interval) != 0) return false;
        for (int i = 0; i < 10; i++) {
            BlockPos p = mob.blockPosition().offset(mob.getRandom().nextInt(21) - 10, mob.getRandom().nextInt(15) - 7,
                    mob.getRandom().nextInt(21) - 10);
            if (mob.level().getFluidState(p).is(FluidTags.WATER)) {
                wanted = p;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(wanted.getX() + 0.5, wanted.getY(), wanted.getZ() + 0.5, speed);
    }
}
