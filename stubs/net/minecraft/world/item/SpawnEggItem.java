// Stand-in for Minecraft's SpawnEggItem: spawns its mob on the clicked face, or in water it is
// pointed at.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class SpawnEggItem extends Item {
    private final int backgroundColor, highlightColor;

    public SpawnEggItem(Properties properties, int backgroundColor, int highlightColor) {
        super(properties);
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public int getColor(int layer) {
        return layer == 0 ? backgroundColor : highlightColor;
    }

    public EntityType<?> getType(ItemStack stack) {
        // Always throws here; Minecraft returns the egg's entity type, or one named in the stack's
        // entity data.
        throw new UnsupportedOperationException();
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Clicking a spawner spawns a mob here; Minecraft sets the spawner's entity type instead.
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        BlockPos clicked = context.getClickedPos();
        BlockPos at = level.getBlockState(clicked).getCollisionShape(level, clicked).isEmpty()
                ? clicked : clicked.relative(context.getClickedFace());
        spawn(level, context.getItemInHand(), context.getPlayer(), at);
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.SOURCE_ONLY);
        if (hit.getType() != HitResult.Type.BLOCK || !level.getFluidState(hit.getBlockPos()).is(FluidTags.WATER))
            return InteractionResultHolder.pass(stack);
        if (level instanceof ServerLevel server) spawn(server, stack, player, hit.getBlockPos());
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    private void spawn(ServerLevel level, ItemStack stack, Player player, BlockPos at) {
        if (getType(stack).spawn(level, stack, player, at, MobSpawnType.SPAWN_EGG, true, false) != null)
            stack.consume(1, player);
    }
}
