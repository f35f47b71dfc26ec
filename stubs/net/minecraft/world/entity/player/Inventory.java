// Stand-in for Minecraft's Inventory: 36 slots (0-8 the hotbar, the selected one in the main hand) and the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    private final Player player;
    public ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    public ItemStack getSelected() {
        return getItem(selected);
    }

    // Moves the stack into the inventory: onto like stacks first, then into free slots; what fits is taken from it.
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int slot = 0; slot < getContainerSize() && !stack.isEmpty(); slot++) {
                ItemStack present = getItem(slot);
                if (pass == 0 && !present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack)) {
                    int moved = Math.min(present.getMaxStackSize() - present.getCount(), stack.getCount());
                    present.grow(moved);
                    stack.shrink(moved);
                } else if (pass == 1 && present.isEmpty()) {
                    setItem(slot, stack.split(stack.getMaxStackSize()));
                }
            }
        }
        // True only when all of the stack fitted; Minecraft's add is true when any part moved.
        return stack.isEmpty();
    }

    public void placeItemBackInInventory(ItemStack stack) {
        placeItemBackInInventory(stack, true);
    }

    // What does not fit is dropped at the player's feet.
    public void placeItemBackInInventory(ItemStack stack, boolean sendPacket) {
        if (!add(stack)) {
            player.drop(stack, false);
        }
    }
}
