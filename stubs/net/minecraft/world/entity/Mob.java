// Stand-in for Minecraft's Mob: goals and targets, move/look control and navigation run each server
// tick, melee attacks, spawning, conversion and despawning.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected MoveControl moveControl;
    protected LookControl lookControl;
    protected PathNavigation navigation;
    protected int xpReward;
    private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        moveControl = new MoveControl(this);
        lookControl = new LookControl(this);
        navigation = createNavigation(level);
        if (!level.isClientSide) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() {
    }

    protected PathNavigation createNavigation(Level level) {
        return new PathNavigation(this, level);
    }

    public PathNavigation getNavigation() { return navigation; }
    public MoveControl getMoveControl() { return moveControl; }
    public LookControl getLookControl() { return lookControl; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    /**
     * Empty body: the malus is dropped here, whereas Minecraft stores it per path type for
     * pathfinding to use.
     */
    public void setPathfindingMalus(PathType type, float malus) {}
    public int getMaxHeadYRot() { return 40; }
    public int getMaxHeadXRot() { return 10; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        zza = speed;
    }

    @Override
    protected void serverAiStep() {
        checkDespawn();
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
    }

    /** Despawns when no player is within its category's despawn distance and it may be removed. */
    public void checkDespawn() {
        // Unlike Minecraft, this stub has no despawning in peaceful difficulty and no random
        // despawn of idle mobs between the no-despawn and despawn distances.
        if (persistenceRequired || hasCustomName()) return;
        Player nearest = level().getNearestPlayer(this, -1);
        if (nearest == null) return;
        double sq = nearest.distanceToSqr(this);
        int far = getType().getCategory().getDespawnDistance();
        if (sq > (double) far * far && removeWhenFarAway(sq)) discard();
    }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return true;
    }

    public boolean checkSpawnObstruction(LevelReader level) {
        return level.isUnobstructed(this);
    }

    /**
     * Returns the data untouched; Minecraft's version also adds a random follow-range bonus and
     * may make the mob left-handed.
     */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                        SpawnGroupData data) {
        return data;
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        return getBoundingBox().inflate(1.0, 0, 1.0).intersects(target.getBoundingBox());
    }

    public boolean doHurtTarget(Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hit = target.hurt(damageSources().mobAttack(this), damage);
        if (hit && target instanceof LivingEntity living) {
            double strength = getAttributeValue(Attributes.ATTACK_KNOCKBACK);
            if (strength > 0) living.knockback(strength * 0.5, Math.sin(getYRot() * Math.PI / 180), -Math.cos(getYRot() * Math.PI / 180));
            setLastHurtByMob(living);
        }
        return hit;
    }

    /** Replaces this mob with a new one of the given type in the same place. */
    public <T extends Mob> T convertTo(EntityType<T> type, boolean keepEquipment) {
        if (isRemoved()) return null;
        // The keepEquipment argument is ignored here, while Minecraft copies equipment and more of
        // the mob's state to the new mob when it is set.
        T mob = type.create(level());
        if (mob == null) return null;
        mob.moveTo(getX(), getY(), getZ(), getYRot(), getXRot());
        if (hasCustomName()) mob.setCustomName(getCustomName());
        if (persistenceRequired) mob.setPersistenceRequired();
        level().addFreshEntity(mob);
        discard();
        return mob;
    }

    protected SoundEvent getAmbientSound() {
        return null;
    }

    public float getWalkTargetValue(BlockPos pos, LevelReader level) {
        return 0;
    }
}
