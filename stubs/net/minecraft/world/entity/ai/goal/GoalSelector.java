// Stand-in for Minecraft's GoalSelector: each tick, stops goals that may not go on, starts the best
// usable ones whose controls are free (or held by a lower-priority goal), and ticks the running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

public class GoalSelector {
    private final List<Wrapped> goals = new ArrayList<>();

    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;

        Wrapped(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        boolean conflicts(Wrapped other) {
            return other.goal.getFlags().stream().anyMatch(goal.getFlags()::contains);
        }
    }

    public void addGoal(int priority, Goal goal) {
        goals.add(new Wrapped(priority, goal));
    }

    public void tick() {
        for (Wrapped w : goals) {
            if (w.running && !w.goal.canContinueToUse()) {
                w.running = false;
                w.goal.stop();
            }
        }
        for (Wrapped w : goals) {
            if (w.running || !canReplaceAll(w) || !w.goal.canUse()) continue;
            for (Wrapped other : goals) {
                if (other.running && other.conflicts(w)) {
                    other.running = false;
                    other.goal.stop();
                }
            }
            w.running = true;
            w.goal.start();
        }
        // requiresUpdateEveryTick is never read here, while Minecraft uses it to pick which
        // running goals tick on the ticks when no goals are selected.
        for (Wrapped w : goals) if (w.running) w.goal.tick();
    }

    private boolean canReplaceAll(Wrapped w) {
        for (Wrapped other : goals) {
            if (other != w && other.running && other.conflicts(w)
                    && (other.priority <= w.priority || !other.goal.isInterruptable())) return false;
        }
        return true;
    }
}
