// Stand-in for Minecraft's LookControl: turns a mob's head toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected float yMaxRotSpeed, xMaxRotAngle;
    protected int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        lookAtCooldown = 2;
    }

    public void tick() {
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ();
            float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90f;
            float pitch = (float) -(Mth.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * Mth.RAD_TO_DEG);
            mob.yHeadRot = Mth.approachDegrees(mob.yHeadRot, yaw, yMaxRotSpeed);
            mob.setXRot(Mth.approachDegrees(mob.getXRot(), pitch, xMaxRotAngle));
        } else {
            mob.yHeadRot = Mth.approachDegrees(mob.yHeadRot, mob.yBodyRot, 10);
        }
        // Unlike Minecraft, the head is clamped even when navigation is done, and pitch is not
        // reset to zero at the start of each tick.
        clampHead();
    }

    /** Keeps the head within the mob's turn from its body. */
    protected void clampHead() {
        float d = Mth.wrapDegrees(mob.yHeadRot - mob.yBodyRot);
        mob.yHeadRot = mob.yBodyRot + Mth.clamp(d, -mob.getMaxHeadYRot(), mob.getMaxHeadYRot());
    }
}
