// Stand-in for Minecraft's AbstractContainerMenu: the slots of an open menu and what a click on one does.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    /**
     * The type and id are ignored here; Minecraft keeps them.
     */
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public ItemStack getCarried() {
        return carried;
    }

    // A click picks up a slot's stack, or puts the carried stack down (onto a like stack, or swapped);
    // a shift-click moves the slot's stack through quickMoveStack.
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // The button is ignored: Minecraft's right-click takes half or places one, and a click
        // outside the slots drops the carried stack.
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        ItemStack present = slot.getItem();
        if (clickType == ClickType.QUICK_MOVE) {
            if (slot.mayPickup(player)) {
                quickMoveStack(player, slotId);
            }
        } else if (carried.isEmpty()) {
            if (!present.isEmpty() && slot.mayPickup(player)) {
                carried = slot.remove(present.getCount());
                slot.onTake(player, carried);
            }
        } else if (slot.mayPlace(carried)) {
            if (present.isEmpty() || ItemStack.isSameItemSameComponents(present, carried)) {
                insert(slot, carried);
            } else if (slot.mayPickup(player)) {
                slot.setByPlayer(carried);
                carried = present;
            }
        }
    }

    // Moves as much of the stack as fits into the slots from start to end (backwards if reverse): like stacks first.
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < end - start && !stack.isEmpty(); i++) {
                Slot slot = slots.get(reverse ? end - 1 - i : start + i);
                ItemStack present = slot.getItem();
                boolean fits = pass == 0
                        ? !present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack)
                        : present.isEmpty();
                if (fits && slot.mayPlace(stack)) {
                    moved |= insert(slot, stack) > 0;
                }
            }
        }
        return moved;
    }

    private static int insert(Slot slot, ItemStack stack) {
        ItemStack present = slot.getItem();
        int amount = Math.min(stack.getMaxStackSize() - present.getCount(), stack.getCount());
        if (amount <= 0) {
            return 0;
        }
        if (present.isEmpty()) {
            slot.setByPlayer(stack.split(amount));
        } else {
            present.grow(amount);
            stack.shrink(amount);
            slot.setChanged();
        }
        return amount;
    }

    // There is no client to bring up to date.
    public void broadcastChanges() {
    }

    public void broadcastFullState() {
    }

    public void sendAllDataToRemote() {
    }

    // The menu closes: the carried stack goes back to the player.
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }
}
