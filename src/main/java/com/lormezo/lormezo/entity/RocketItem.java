/*
 * Places a rocket entity where the player uses this item, snapping it to a launch pad's centre
 * when a pad is clicked and otherwise setting it on the clicked face, where it is allowed only if
 * Rocket.atStation holds. Client and server run the same checks. The client shows the refusal
 * message, and only the server spawns the entity, plays the sound and uses up one item.
 */
package com.lormezo.lormezo.entity;

import com.lormezo.lormezo.LormeZo;
import com.lormezo.lormezo.station.LaunchPadBlock;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.gameevent.GameEvent;

public class RocketItem extends Item {
    public RocketItem(Properties properties) {
        super(properties);
    }

    @Override
    public net.minecraft.world.InteractionResult useOn(UseOnContext context) {
        net.minecraft.world.level.Level level = context.getLevel();
        net.minecraft.core.BlockPos clicked = context.getClickedPos();
        net.minecraft.world.level.block.state.BlockState state = level.getBlockState(clicked);
        double x, y, z;
        if (state.is(LormeZo.LAUNCH_PAD.get())) {
            // Clicking any part of a launch pad places the rocket on the pad's centre
            net.minecraft.core.BlockPos centre = LaunchPadBlock.centreOf(clicked, state);
            x = centre.getX() + 0.5;
            // The 0.375 lift matches Rocket.STATION_BERTH and the landing height in Rocket.arrive,
            // so placed and landed rockets stand at the same height on a pad.
            y = centre.getY() + 0.375;
            z = centre.getZ() + 0.5;
        } else {
            net.minecraft.core.BlockPos above = clicked.relative(context.getClickedFace());
            x = above.getX() + 0.5;
            // Off a pad there is no height offset: the base sits on the block next to the clicked
            // face, centred in x and z.
            y = above.getY();
            z = above.getZ() + 0.5;
        }
        // The rocket faces the player who places it
        float yaw = context.getPlayer() != null ? context.getPlayer().getYRot() + 180 : 0;
        Rocket rocket = new Rocket(level, x, y, z, yaw);
        // Off a launch pad, a rocket may only be placed at the station
        if (!state.is(LormeZo.LAUNCH_PAD.get()) && !rocket.atStation()) {
            if (context.getPlayer() != null && level.isClientSide) {
                context.getPlayer().displayClientMessage(
                        Component.translatable("msg.lormezo.rocket_needs_pad"), true);
            }
            return InteractionResult.FAIL;
        }
        // The rocket was built before the checks so its real bounding box at the chosen spot can
        // be tested for collisions. On failure it is simply dropped and never added to the level.
        if (!level.noCollision(rocket, rocket.getBoundingBox())) {
            if (context.getPlayer() != null && level.isClientSide) {
                context.getPlayer().displayClientMessage(
                        Component.translatable("msg.lormezo.no_room_rocket"), true);
            }
            return InteractionResult.FAIL;
        }
        if (!level.isClientSide) {
            level.addFreshEntity(rocket);
            level.gameEvent(context.getPlayer(), GameEvent.ENTITY_PLACE, rocket.position());
            level.playSound(null, x, y, z, SoundEvents.ANVIL_PLACE, net.minecraft.sounds.SoundSource.NEUTRAL, 0.6f, 0.6f);
            context.getItemInHand().shrink(1);
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server, matching where the
        // entity is actually spawned.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
