package com.lormezo.lormezo.entity;

import com.lormezo.lormezo.item.SubmarineUpgrades;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Places a Submarine entity where the player aims and carries the stack's stored state over
 * through fromItem. The tooltip reads the hull value and upgrade bits from the stack's custom
 * data.
 */
public class SubmarineItem extends Item {
    public SubmarineItem(Properties properties) { super(properties); }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return;
        CompoundTag tag = data.copyTag();
        if (tag.contains("Hull")) {
            tooltip.add(Component.translatable("item.lormezo.submarine.hull",
                            Math.round(tag.getFloat("Hull")))
                    .withStyle(ChatFormatting.GRAY));
        }
        // A missing "Upgrades" key reads as 0, so no upgrade lines appear. Each set bit adds one
        // line, and its translation key ends in that bit's numeric value.
        int upgrades = tag.getInt("Upgrades");
        int[] bits = {SubmarineUpgrades.HULL_PLATING, SubmarineUpgrades.FLASH_CAPACITOR,
                SubmarineUpgrades.SONAR_AMPLIFIER, SubmarineUpgrades.SALVAGE_CLAW, SubmarineUpgrades.TURBINE};
        for (int bit : bits) {
            if ((upgrades & bit) != 0) {
                tooltip.add(Component.literal("+ ")
                        .append(Component.translatable("hud.lormezo.upgrade." + bit))
                        .withStyle(ChatFormatting.DARK_AQUA));
            }
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player,
                                                  InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Fluid.ANY lets the ray stop on a water surface, so the item can be placed on open water.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.ANY);
        if (hit.getType() != HitResult.Type.BLOCK) {
            return InteractionResultHolder.pass(stack);
        }
        Vec3 pos = hit.getLocation();
        // placed on water, the submarine starts half a block below the clicked point
        boolean onWater = level.getFluidState(hit.getBlockPos()).is(FluidTags.WATER);
        double y = onWater ? pos.y - 0.5 : pos.y;
        Submarine sub = new Submarine(level, pos.x, y, pos.z);
        sub.setYRot(player.getYRot());
        sub.fromItem(stack);
        // raise it in small steps until the hull no longer collides
        for (int tries = 0; tries < 6 && !level.noCollision(sub, sub.getBoundingBox()); tries++) {
            y += 0.25;
            sub.setPos(pos.x, y, pos.z);
        }
        // If the hull is still blocked after the last step, nothing spawns and the stack is kept.
        if (!level.noCollision(sub, sub.getBoundingBox())) {
            player.displayClientMessage(
                    Component.translatable("msg.lormezo.no_room"), true);
            return InteractionResultHolder.fail(stack);
        }
        // previous position = current, so the spawn isn't interpolated from elsewhere
        sub.xo = sub.getX();
        sub.yo = sub.getY();
        sub.zo = sub.getZ();
        // Both sides run the checks above, but only the server spawns the entity and consumes one
        // item.
        if (!level.isClientSide) {
            level.addFreshEntity(sub);
            level.gameEvent(player, GameEvent.ENTITY_PLACE, hit.getLocation());
            level.playSound(null, sub.getX(), sub.getY(), sub.getZ(),
                    SoundEvents.ANVIL_PLACE, SoundSource.NEUTRAL, 0.5f, 0.7f);
            stack.consume(1, player);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
