// Stand-in for Minecraft's MultiPlayerGameMode: the local player's attacks, block breaking and uses. Each runs on the
// client at once and is sent to the server, which runs the same rules for the player's server twin
// on its next tick, as the game's packets would.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class MultiPlayerGameMode {
    private final Connection connection;

    public MultiPlayerGameMode(Connection connection) {
        this.connection = connection;
    }

    private void onServer(java.util.function.Consumer<ServerPlayer> action) {
        ServerPlayer twin = connection.getPlayer();
        twin.server.execute(() -> action.accept(twin));
    }

    public void attack(Player player, Entity target) {
        int id = target.getId();
        onServer(twin -> {
            Entity e = twin.level().getEntity(id);
            if (e != null) twin.attack(e);
        });
        player.attack(target);
    }

    /** Breaks the block at once (no mining time here), unless it is unbreakable outside creative. */
    public void destroyBlock(Player player, BlockPos pos) {
        onServer(twin -> {
            BlockState state = twin.level().getBlockState(pos);
            if (twin.isCreative() || state.getDestroySpeed(twin.level(), pos) >= 0)
                twin.level().destroyBlock(pos, !twin.isCreative(), twin);
        });
    }

    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        int id = target.getId();
        onServer(twin -> {
            Entity e = twin.level().getEntity(id);
            if (e != null) e.interact(twin, hand);
        });
        return target.interact(player, hand);
    }

    public InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        onServer(twin -> performUseItemOn(twin, twin.level(), hand, hit));
        return performUseItemOn(player, player.level(), hand, hit);
    }

    /** The use carries the rotation of the click, which the server takes before using the item. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        float yRot = player.getYRot(), xRot = player.getXRot();
        onServer(twin -> {
            twin.setYRot(yRot);
            twin.setXRot(xRot);
            performUseItem(twin, twin.level(), hand);
        });
        return performUseItem(player, player.level(), hand);
    }

    /** The block hears of the use first, unless the player sneaks with something in hand; then the item. */
    private static InteractionResult performUseItemOn(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.getItemInHand(hand);
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        if (event.isCanceled()) return event.getCancellationResult();
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!player.isSecondaryUseActive() || player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty()) {
            ItemInteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) return result.result();
            if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult plain = state.useWithoutItem(level, player, hit);
                if (plain.consumesAction()) return plain;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }

    private static InteractionResult performUseItem(Player player, Level level, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.getItem().use(level, player, hand);
        if (result.getObject() != stack) player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }
}
