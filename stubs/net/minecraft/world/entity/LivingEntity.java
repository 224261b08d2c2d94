// Stand-in for Minecraft's LivingEntity: health and damage (with NeoForge's incoming-damage event and
// armour), death and drops, air, effects, attributes, equipment, item use and a plain physics step.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Stands in for Minecraft's LivingEntity. Health is kept in synced data, damage goes through
 * NeoForge's incoming-damage event and then armour, and each tick runs the base tick, AI and
 * movement. The stub leaves out much of the real class, including absorption, shields,
 * enchantments, the combat tracker and experience drops.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    public int hurtTime, deathTime, invulnerableTime, swingTime;
    public boolean swinging;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    public boolean jumping;
    protected boolean dead;
    protected float lastHurt;
    private float speed;
    private int airSupply;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    private int lerpSteps;
    private double lerpX, lerpY, lerpZ;
    private float lerpYRot, lerpXRot;
    /** Client: the body rotation the server last sent, taken in the copy's own tick (NaN for none). */
    public float syncedYBodyRot = Float.NaN;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type).createMap();
        this.airSupply = getMaxAirSupply();
        entityData.set(DATA_HEALTH_ID, getMaxHealth());
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipment.put(slot, ItemStack.EMPTY);
            lastEquipment.put(slot, ItemStack.EMPTY);
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0f);
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(NeoForgeMod.SWIM_SPEED);
    }

    // ------------------------------------------------------------------ health and damage

    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float h) { entityData.set(DATA_HEALTH_ID, Mth.clamp(h, 0, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return getHealth() <= 0; }
    public int getArmorValue() { return Mth.floor(getAttributeValue(Attributes.ARMOR)); }

    /**
     * Healing fires no NeoForge heal event here, unlike NeoForge, which lets listeners change or
     * cancel the amount.
     */
    public void heal(float amount) {
        if (getHealth() > 0) setHealth(getHealth() + amount);
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator();
    }

    /** NeoForge's incoming-damage event first; then armour (with the event's reduction changes), the
     *  hurt timer, and death at zero health. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        DamageContainer container = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) return false;
        amount = container.getNewDamage();
        // Unlike Minecraft, this stub does not let damage types tagged to bypass the cooldown skip
        // the invulnerability window.
        boolean repeat = invulnerableTime > 10;
        if (repeat && amount <= lastHurt) return false;
        float dealt = repeat ? amount - lastHurt : amount;
        lastHurt = amount;
        if (!repeat) invulnerableTime = 20;
        // each armour point blocks 4% of the hit, at most 80%, but for the types the game's tag lets pass
        float blocked = source.is(DamageTypeTags.BYPASSES_ARMOR) ? 0 : dealt * Math.min(20, getArmorValue()) / 25f;
        // Minecraft's armour formula also counts armour toughness and the size of the hit, and
        // then protection enchantments and the Resistance effect. This stub uses a flat 4% per
        // point, so 10 armour against an 8-point hit blocks 3.2.
        dealt -= container.reduce(DamageContainer.Reduction.ARMOR, blocked);
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        hurtTime = 10;
        markHurt();
        level().broadcastEntityEvent(this, (byte) 2);
        setHealth(getHealth() - dealt);
        if (isDeadOrDying()) {
            SoundEvent death = getDeathSound();
            if (death != null) playSound(death, getSoundVolume(), 1);
            die(source);
        } else {
            SoundEvent hurt = getHurtSound(source);
            if (hurt != null) playSound(hurt, getSoundVolume(), 1);
        }
        return true;
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            if (getHealth() <= 0) setHealth(1);
            return;
        }
        dead = true;
        if (!level().isClientSide) {
            dropAllDeathLoot(source);
            level().broadcastEntityEvent(this, (byte) 3);
        }
    }

    /** Rolls the type's loot table; NeoForge's drops event may take the drops. */
    protected void dropAllDeathLoot(DamageSource source) {
        ResourceLocation id = getType().getId();
        List<ItemEntity> drops = new ArrayList<>();
        if (id != null) {
            ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, id.withPath("entities/" + id.getPath()));
            for (ItemStack stack : LootTable.byKey(key).getRandomItems(random))
                drops.add(new ItemEntity(level(), getX(), getY(), getZ(), stack));
        }
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)).isCanceled())
            drops.forEach(level()::addFreshEntity);
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide && !isRemoved()) {
            level().broadcastEntityEvent(this, (byte) 60);
            remove(RemovalReason.KILLED);
        }
    }

    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected SoundEvent getDeathSound() { return null; }
    protected float getSoundVolume() { return 1.0f; }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    /** Pushed away from (x, z) by the strength, less the knockback resistance. */
    public void knockback(double strength, double x, double z) {
        // In NeoForge a knockback event fires first and can change or cancel the push; this stub
        // posts none.
        strength *= 1 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        hasImpulse = true;
        Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
        Vec3 m = getDeltaMovement();
        setDeltaMovement(m.x / 2 - push.x, onGround() ? Math.min(0.4, m.y / 2 + strength) : m.y, m.z / 2 - push.z);
    }

    @Override
    public void handleEntityEvent(byte event) {
        switch (event) {
            case 2 -> hurtTime = 10;
            case 3 -> setHealth(0);
            default -> super.handleEntityEvent(event);
        }
    }

    // ------------------------------------------------------------------ ticking

    @Override
    public void tick() {
        yBodyRotO = yBodyRot;
        if (!Float.isNaN(syncedYBodyRot)) yBodyRot = syncedYBodyRot;
        yHeadRotO = yHeadRot;
        super.tick();
        aiStep();
        if (useItemRemaining > 0 && !useItem.isEmpty() && --useItemRemaining == 0) completeUsingItem();
        if (swinging && ++swingTime >= 6) {
            swinging = false;
            swingTime = 0;
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (isAlive()) {
            if (isEyeInFluid(FluidTags.WATER)) {
                setAirSupply(getAirSupply() - 1);
                if (getAirSupply() == -20) {
                    setAirSupply(0);
                    hurt(damageSources().drown(), 2.0f);
                }
            } else if (getAirSupply() < getMaxAirSupply()) {
                setAirSupply(Math.min(getAirSupply() + 4, getMaxAirSupply()));
            }
        }
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        effects.values().removeIf(e -> !e.tick());
        if (!level().isClientSide) detectEquipmentUpdates();
        if (isDeadOrDying()) tickDeath();
    }

    /** Server: the mob's AI, then the move; client: easing toward the synced position. */
    public void aiStep() {
        if (level().isClientSide) {
            if (lerpSteps > 0) {
                double t = 1.0 / lerpSteps;
                setPos(Mth.lerp(t, getX(), lerpX), Mth.lerp(t, getY(), lerpY), Mth.lerp(t, getZ(), lerpZ));
                setYRot(Mth.rotLerp((float) t, getYRot(), lerpYRot));
                setXRot(Mth.lerp((float) t, getXRot(), lerpXRot));
                lerpSteps--;
            }
            return;
        }
        if (isDeadOrDying()) {
            xxa = yya = zza = 0;
        } else {
            serverAiStep();
        }
        xxa *= 0.98f;
        zza *= 0.98f;
        if (jumping && isInWater()) setDeltaMovement(getDeltaMovement().add(0, 0.04 * getAttributeValue(NeoForgeMod.SWIM_SPEED), 0));
        else if (jumping && onGround()) setDeltaMovement(getDeltaMovement().x, 0.42, getDeltaMovement().z);
        if (isEffectiveAi()) travel(new Vec3(xxa, yya, zza));
    }

    protected void serverAiStep() {
    }

    /** Players move themselves on their client; everything else is moved by the server. */
    protected boolean isEffectiveAi() {
        return !level().isClientSide;
    }

    /** A plain physics step: slowed and slowly sinking in water, falling in air. */
    public void travel(Vec3 input) {
        if (isInWater()) {
            moveRelative(0.02f * (float) getAttributeValue(NeoForgeMod.SWIM_SPEED), input);
            move(MoverType.SELF, getDeltaMovement());
            setDeltaMovement(getDeltaMovement().multiply(0.8, 0.8, 0.8).add(0, -0.005, 0));
        } else {
            moveRelative(onGround() ? getSpeed() * (0.21600002f / (0.6f * 0.6f * 0.6f)) : 0.02f, input);
            move(MoverType.SELF, getDeltaMovement());
            Vec3 m = getDeltaMovement();
            // The ground friction is fixed here at 0.546 (0.6 × 0.91), whereas Minecraft takes it
            // from the slipperiness of the block underfoot, so ice slides no differently from
            // stone.
            double friction = onGround() ? 0.546 : 0.91;
            setDeltaMovement(m.x * friction, (m.y - 0.08) * 0.98, m.z * friction);
        }
    }

    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        lerpYRot = yRot;
        lerpXRot = xRot;
        lerpSteps = steps;
    }

    /**
     * The value is fixed at 0.6 here, while Minecraft reads it from the step-height attribute.
     */
    @Override public float maxUpStep() { return 0.6f; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { airSupply = air; }
    public int getMaxAirSupply() { return 300; }
    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float v) { yHeadRot = v; }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return super.getDismountLocationForPassenger(passenger);
    }

    @Override
    public void stopRiding() {
        Entity vehicle = getVehicle();
        super.stopRiding();
        if (vehicle != null) {
            Vec3 at = vehicle.getDismountLocationForPassenger(this);
            teleportTo(at.x, at.y, at.z);
        }
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        if (to.distanceTo(from) > 128) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }

    /**
     * The hand is ignored and nothing is sent to clients, unlike Minecraft, which records the
     * swinging arm and broadcasts the animation.
     */
    public void swing(InteractionHand hand) {
        swinging = true;
        swingTime = 0;
    }

    // ------------------------------------------------------------------ attributes and effects

    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public double getAttributeBaseValue(Holder<Attribute> attribute) { return getAttribute(attribute).getBaseValue(); }

    /**
     * The new effect always replaces any old one and true is returned. Minecraft first checks
     * whether the entity can be affected, merges the effect with an existing one and applies the
     * effect's attribute modifiers, none of which this stub does.
     */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect) != null;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    // ------------------------------------------------------------------ equipment and item use

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.get(slot); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(getSlotForHand(hand)); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(getSlotForHand(hand), stack); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** Swaps the attribute modifiers of items that left a slot for those of the items now in it. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot), before = lastEquipment.get(slot);
            if (now == before) continue;
            applyModifiers(before, slot, false);
            applyModifiers(now, slot, true);
            lastEquipment.put(slot, now);
        }
    }

    private void applyModifiers(ItemStack stack, EquipmentSlot slot, boolean add) {
        if (stack.isEmpty()) return;
        for (ItemAttributeModifiers.Entry e : stack.getItem().getDefaultAttributeModifiers().modifiers()) {
            AttributeInstance instance = getAttribute(e.attribute());
            if (e.slot() != slot || instance == null) continue;
            AttributeModifier m = e.modifier();
            ResourceLocation id = m.id().withPath(m.id().getPath() + "." + slot.name().toLowerCase(java.util.Locale.ROOT));
            instance.removeModifier(id);
            if (add) instance.addTransientModifier(new AttributeModifier(id, m.amount(), m.operation()));
        }
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }

    public boolean isUsingItem() { return !useItem.isEmpty() && useItemRemaining > 0; }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** The finished item replaces the one in the hand. */
    protected void completeUsingItem() {
        ItemStack result = useItem.getItem().finishUsingItem(useItem, level(), this);
        if (result != useItem) setItemInHand(usedHand, result);
        stopUsingItem();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Minecraft also saves active effects, attributes and death time, and it reads HurtTime
        // back; this stub writes HurtTime but never reads it.
        tag.putFloat("Health", getHealth());
        tag.putShort("Air", (short) getAirSupply());
        tag.putShort("HurtTime", (short) hurtTime);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        if (tag.contains("Air")) setAirSupply(tag.getInt("Air"));
    }
}
