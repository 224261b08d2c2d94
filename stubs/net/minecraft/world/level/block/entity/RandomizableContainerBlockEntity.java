// Stand-in for Minecraft's RandomizableContainerBlockEntity: a container whose contents may still be
// an unrolled loot table, rolled the first time a player opens it.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class RandomizableContainerBlockEntity extends BlockEntity {
    protected final NonNullList<ItemStack> items;
    protected ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    public void setLootTable(ResourceKey<LootTable> table, long seed) {
        this.lootTable = table;
        this.lootTableSeed = seed;
    }

    public ResourceKey<LootTable> getLootTable() {
        return lootTable;
    }

    /**
     * The player is ignored here; Minecraft uses it for luck and the loot-table advancement
     * trigger.
     */
    public void unpackLootTable(Player player) {
        if (lootTable == null || level == null || level.isClientSide) return;
        LootTable.byKey(lootTable).fill(items, RandomSource.create(lootTableSeed));
        lootTable = null;
        setChanged();
    }

    public int getContainerSize() {
        return items.size();
    }

    public ItemStack getItem(int slot) {
        unpackLootTable(null);
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        unpackLootTable(null);
        items.set(slot, stack);
        setChanged();
    }

    public ItemStack removeItemNoUpdate(int slot) {
        unpackLootTable(null);
        ItemStack stack = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }
}
