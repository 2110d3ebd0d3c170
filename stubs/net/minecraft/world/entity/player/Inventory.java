// Stand-in for Minecraft's Inventory: a player's 36 main slots, 4 armour slots and offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> items = slots(36), armor = slots(4), offhand = slots(1);
    public final Player player;
    public int selected;

    public Inventory(Player player) { this.player = player; }

    private static List<ItemStack> slots(int n) { return Arrays.asList(Collections.nCopies(n, ItemStack.EMPTY).toArray(ItemStack[]::new)); }

    public ItemStack getSelected() { return items.get(selected); }

    public boolean add(ItemStack stack) {
        // Matching stacks are topped up in plain slot order here; Minecraft tops up the selected
        // slot and then the offhand before the rest.
        for (ItemStack s : items)
            if (!stack.isEmpty() && !s.isEmpty() && ItemStack.isSameItem(s, stack) && s.getCount() < getMaxStackSize(s)) {
                int n = Math.min(stack.getCount(), getMaxStackSize(s) - s.getCount());
                s.grow(n); stack.shrink(n);
            }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++)
            if (items.get(i).isEmpty()) {
                int n = Math.min(stack.getCount(), getMaxStackSize(stack));
                items.set(i, stack.copyWithCount(n)); stack.shrink(n);
            }
        if (!stack.isEmpty() && player.getAbilities().instabuild) stack.setCount(0);
        return stack.isEmpty();
    }

    private List<ItemStack> part(int[] slot) {
        if (slot[0] < 36) return items;
        slot[0] -= 36;
        if (slot[0] < 4) return armor;
        slot[0] -= 4;
        return offhand;
    }

    @Override public int getContainerSize() { return 41; }
    @Override public ItemStack getItem(int slot) { int[] s = {slot}; return part(s).get(s[0]); }
    @Override public void setItem(int slot, ItemStack stack) { int[] s = {slot}; part(s).set(s[0], stack); }
    @Override public void setChanged() {}
}
