// Stand-in for Minecraft's Player: inventory (the held item is the selected slot), abilities, food,
// experience, messages; it fires NeoForge's player tick events and is moved by its client.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Invulnerable abilities block every damage source here; Minecraft's player still takes damage
 * tagged to bypass invulnerability, such as the void.
 */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    public int totalExperience, experienceLevel;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED).add(Attributes.BLOCK_INTERACTION_RANGE).add(Attributes.ENTITY_INTERACTION_RANGE);
    }

    public abstract boolean isCreative();

    @Override
    public abstract boolean isSpectator();

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public String getScoreboardName() { return name; }
    @Override public Component getName() { return Component.literal(name); }
    @Override public Component getDisplayName() { return getName(); }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public double blockInteractionRange() { return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE); }
    public double entityInteractionRange() { return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE); }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.selected, stack);
        else super.setItemSlot(slot, stack);
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    public int getDimensionChangingDelay() {
        return 10;
    }

    /** A sneaking rider gets off. */
    @Override
    public void rideTick() {
        if (!level().isClientSide && isShiftKeyDown() && isPassenger()) {
            stopRiding();
            setShiftKeyDown(false);
        } else {
            super.rideTick();
        }
    }

    /** The server moves its player by the input its client sends (walking, swimming, jumping, sinking
     *  while sneaking in water, falling), and the player picks up the items it touches. */
    @Override
    public void aiStep() {
        // Nothing runs on the client here, not even item pickup; Minecraft's Player.aiStep runs on
        // both sides.
        if (level().isClientSide || isSpectator()) return;
        for (Entity e : level().getEntities(this, getBoundingBox().inflate(1, 0.5, 1), e -> !e.isRemoved())) e.playerTouch(this);
        if (isPassenger()) return;
        setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));
        if (isShiftKeyDown() && isInWater()) setDeltaMovement(getDeltaMovement().add(0, -0.04 * getAttributeValue(NeoForgeMod.SWIM_SPEED), 0));
        super.aiStep();
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable;
    }

    public void causeFoodExhaustion(float amount) {
        if (!abilities.invulnerable && !level().isClientSide) foodData.addExhaustion(amount);
    }

    public void giveExperiencePoints(int points) {
        // Levels follow the running total by L²+6L at every level, so 16 points from zero give
        // level 2. Minecraft steepens the curve past level 16 and lowers levels when points are
        // taken away.
        totalExperience += points;
        while (totalExperience >= xpNeededFor(experienceLevel + 1)) experienceLevel++;
    }

    private static int xpNeededFor(int level) {
        return level * level + 6 * level;
    }

    /** Drops the stack in front of the player. */
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        if (stack.isEmpty() || level().isClientSide) return null;
        // The randomly flag is ignored and the item gets no throw motion here; Minecraft tosses it
        // forward, or in a random direction when randomly is set.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        level().addFreshEntity(item);
        return item;
    }

    public abstract void displayClientMessage(Component message, boolean overlay);

    public abstract void sendSystemMessage(Component message);

    /** Hits the entity with the player's attack damage. */
    public void attack(Entity target) {
        if (!target.isAlive() && !(target instanceof net.neoforged.neoforge.entity.PartEntity<?>)) return;
        target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
        swing(hand);
    }
}
