// Stand-in for Minecraft's SmoothSwimmingLookControl: head turning limited around the body.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

public class SmoothSwimmingLookControl extends LookControl {
    private final int maxYRotFromCenter;

    public SmoothSwimmingLookControl(Mob mob, int maxYRotFromCenter) {
        super(mob);
        this.maxYRotFromCenter = maxYRotFromCenter;
    }

    @Override
    protected void clampHead() {
        // This clamps the head, while Minecraft turns the body toward the head instead.
        float d = Mth.wrapDegrees(mob.yHeadRot - mob.yBodyRot);
        mob.yHeadRot = mob.yBodyRot + Mth.clamp(d, -maxYRotFromCenter, maxYRotFromCenter);
    }
}
