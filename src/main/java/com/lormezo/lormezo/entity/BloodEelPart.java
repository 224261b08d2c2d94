/*
 * A PartEntity whose parent is a BloodEel; it has no synced data and nothing to read or write to
 * NBT, so every override either returns a constant or hands the work to the parent eel. The offset
 * and yOffset fields are public and final, left for the owner to read when placing the part.
 */
package com.lormezo.lormezo.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.entity.PartEntity;

/**
 * A hitbox part of a {@link BloodEel}. Damage and pick results go to the
 * eel itself; parts are never saved.
 */
public class BloodEelPart extends PartEntity<BloodEel> {

    public final BloodEel eel;
    public final float offset;
    public final float yOffset;
    private final EntityDimensions size;

    public BloodEelPart(BloodEel eel, float offset, float yOffset, float width, float height) {
        super(eel);
        this.eel = eel;
        this.offset = offset;
        this.yOffset = yOffset;
        // size is assigned only after super(eel) returns, so refreshDimensions is called next to
        // rebuild the box from it.
        this.size = EntityDimensions.scalable(width, height);
        this.refreshDimensions();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public ItemStack getPickResult() {
        return this.eel.getPickResult();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The part's own invulnerability check runs first and short-circuits, so the eel is not
        // hurt by sources the part ignores; the result is the eel's answer.
        return !this.isInvulnerableTo(source) && this.eel.hurt(source, amount);
    }

    @Override
    public boolean is(Entity other) {
        // Both the part and its parent eel count as this entity, so identity checks treat them as
        // one creature.
        return this == other || this.eel == other;
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return this.size;
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }
}
