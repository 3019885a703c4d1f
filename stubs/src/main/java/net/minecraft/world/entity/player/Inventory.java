// Stand-in for Minecraft's player Inventory: 36 slots that merge equal items.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SLOTS = 36;

    private final List<ItemStack> items = new ArrayList<>();

    /** Adds as much of the stack as fits, shrinking it; true when all of it went in. */
    public boolean add(ItemStack stack) {
        for (ItemStack held : items) {
            if (stack.isEmpty()) {
                break;
            }
            if (held.getItem() == stack.getItem()) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                held.grow(moved);
                stack.shrink(moved);
            }
        }
        while (!stack.isEmpty() && items.size() < SLOTS) {
            int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.add(new ItemStack(stack.getItem(), moved));
            stack.shrink(moved);
        }
        return stack.isEmpty();
    }

    public int countItem(Item item) {
        return items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }
}
