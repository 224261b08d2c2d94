// Stand-in for Minecraft's Inventory: 36 slots, the held one among the first nine.
package net.minecraft.world.entity.player;

import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    public int getContainerSize() {
        // Gives 36 here, while Minecraft also counts the armor and offhand slots, for 41.
        return items.size();
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    /** Merges the stack into matching stacks, then empty slots; shrinks it by what fitted. True if all went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Merging runs in plain slot order over the 36 slots; Minecraft tries the selected slot
        // and then the offhand first.
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack) && slot.getCount() < slot.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(i, stack.copyWithCount(moved));
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    public boolean hasAnyMatching(Predicate<ItemStack> test) {
        for (ItemStack s : items) if (!s.isEmpty() && test.test(s)) return true;
        return test.test(player.getOffhandItem()) && !player.getOffhandItem().isEmpty();
    }

    public int countItem(net.minecraft.world.item.Item item) {
        int n = 0;
        for (ItemStack s : items) if (s.is(item)) n += s.getCount();
        return n;
    }
}
