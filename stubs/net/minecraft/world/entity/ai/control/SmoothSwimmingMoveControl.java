// Stand-in for Minecraft's SmoothSwimmingMoveControl: turns a swimming mob a limited amount each tick
// and swims it forward and up or down toward the wanted position.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SmoothSwimmingMoveControl extends MoveControl {
    private final int maxTurnX, maxTurnY;
    private final float inWaterSpeedModifier, outsideWaterSpeedModifier;

    public SmoothSwimmingMoveControl(Mob mob, int maxTurnX, int maxTurnY, float inWaterSpeedModifier,
                                     float outsideWaterSpeedModifier, boolean applyGravity) {
        // The applyGravity argument is ignored, while Minecraft uses it to adjust the mob's
        // vertical motion in water.
        super(mob);
        this.maxTurnX = maxTurnX;
        this.maxTurnY = maxTurnY;
        this.inWaterSpeedModifier = inWaterSpeedModifier;
        this.outsideWaterSpeedModifier = outsideWaterSpeedModifier;
    }

    @Override
    public void tick() {
        if (!moving || mob.getNavigation().isDone()) {
            mob.setSpeed(0);
            mob.xxa = mob.yya = mob.zza = 0;
            return;
        }
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal * horizontal + dy * dy < 2.5E-7) {
            mob.zza = 0;
            return;
        }
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90f;
        mob.setYRot(Mth.approachDegrees(mob.getYRot(), yaw, maxTurnY));
        mob.yBodyRot = mob.getYRot();
        mob.yHeadRot = mob.getYRot();
        float speed = (float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        if (mob.isInWater()) {
            mob.setSpeed(speed * inWaterSpeedModifier);
            float pitch = Mth.clamp((float) -(Mth.atan2(dy, horizontal) * Mth.RAD_TO_DEG), -maxTurnX, maxTurnX);
            mob.setXRot(Mth.approachDegrees(mob.getXRot(), pitch, 5));
            float rad = mob.getXRot() * Mth.DEG_TO_RAD;
            mob.zza = Mth.cos(rad) * speed;
            mob.yya = -Mth.sin(rad) * speed;
        } else {
            mob.setSpeed(speed * outsideWaterSpeedModifier);
        }
    }
}
