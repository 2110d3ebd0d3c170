// Stand-in for Minecraft's AbstractContainerMenu: a server or client menu with its slots, button clicks and shift-clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) { slots.add(slot); return slot; }

    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);
    public boolean clickMenuButton(Player player, int id) { return false; }

    // A slot click; only the shift-click is modelled: quickMoveStack again while it moves more of the same item.
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (type != ClickType.QUICK_MOVE) throw new UnsupportedOperationException("stand-in: slot click " + type);
        if (slotId < 0) return;
        ItemStack moved = quickMoveStack(player, slotId);
        while (!moved.isEmpty() && ItemStack.isSameItem(slots.get(slotId).getItem(), moved)) moved = quickMoveStack(player, slotId);
    }
    // The client's inventory follows the server's as the player ticks (ServerPlayer.tick).
    public void broadcastChanges() {}

    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++)
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack there = slot.getItem();
                int max = slot.getMaxStackSize(stack);
                // Merges by item alone; Minecraft also requires the two stacks' data components to
                // match.
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItem(there, stack) && there.getCount() < max) {
                    int n = Math.min(stack.getCount(), max - there.getCount());
                    there.grow(n); stack.shrink(n); slot.setChanged(); moved = true;
                } else if (pass == 1 && there.isEmpty() && slot.mayPlace(stack)) {
                    int n = Math.min(stack.getCount(), max);
                    slot.set(stack.split(n)); moved = true;
                }
            }
        return moved;
    }
}
