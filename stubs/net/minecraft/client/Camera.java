// Stand-in for Minecraft's Camera: placed at the viewing entity's eyes (four blocks behind or in front of them
// when detached), turned as it looks, and able to say what fluid it is in.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Level level;
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot, roll;
    private boolean detached;

    public void setup(Level level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.level = level;
        this.entity = entity;
        this.detached = detached;
        setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick), 0);
        if (mirrored) setRotation(yRot + 180, -xRot, 0); // in front, looking back at the entity
        position = entity.getEyePosition(partialTick);
        if (detached) position = position.subtract(Vec3.directionFromRotation(xRot, yRot).scale(4));
    }

    public void setRotation(float yRot, float xRot, float roll) {
        this.yRot = yRot;
        this.xRot = xRot;
        this.roll = roll;
    }

    public Vec3 getPosition() { return position; }
    public BlockPos getBlockPosition() { return BlockPos.containing(position); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public float getRoll() { return roll; }
    public Entity getEntity() { return entity; }
    public boolean isDetached() { return detached; }

    public FogType getFluidInCamera() {
        if (level == null) return FogType.NONE;
        BlockPos pos = getBlockPosition();
        FluidState fluid = level.getFluidState(pos);
        if (fluid.isEmpty() || position.y >= pos.getY() + fluid.getHeight(level, pos)) return FogType.NONE;
        return fluid.is(FluidTags.WATER) ? FogType.WATER : FogType.LAVA;
    }
}
