/*
 * Runs a chest-sized screen where a player deposits diamonds and trades them for claim slots
 * through ClaimManager. The top 45 slots take only diamonds, the bottom row is locked decoration
 * holding an info book and an emerald buy button, and the player's inventory sits below. After
 * every click or shift-move populateGui rebuilds the bottom row so the book's counts match the
 * deposit. Clicking the button on the server runs processPurchase, which spends whole multiples of
 * the price, hands everything left back and saves; closing the screen also returns all deposited
 * items.
 */
package com.example.chunkclaim.gui;

import com.example.chunkclaim.ClaimMessages;
import com.example.chunkclaim.data.ClaimManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public final class BuyMenu extends AbstractContainerMenu {
    /**
     * Top grid layout: indices 0 to 44 are deposit slots and 45 to 53 the locked row, with the
     * info book at 45 and the buy button at 49 in its middle; menu slots from 54 up are the
     * player's inventory.
     */
    private static final int GUI_SLOTS = 54;
    private static final int INPUT_SLOTS = 45;
    private static final int INFO_SLOT = 45;
    private static final int BUY_BUTTON_SLOT = 49;

    /**
     * Backing container for the 54 top slots; deposits stay here until they are bought or
     * returned.
     */
    private final SimpleContainer display = new SimpleContainer(GUI_SLOTS);
    private final ServerPlayer owner;

    public BuyMenu(int containerId, Inventory playerInventory, ServerPlayer owner) {
        super(MenuType.GENERIC_9x6, containerId);
        this.owner = owner;

        // Slots are added row by row so the menu index equals the container index, e.g. row 5,
        // column 4 gives 4 + 45 = 49, the buy button.
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 9; col++) {
                int slot = col + row * 9;
                if (slot < INPUT_SLOTS) {
                    this.addSlot(new DiamondSlot(display, slot, 8 + col * 18, 18 + row * 18));
                } else {
                    this.addSlot(new LockedSlot(display, slot, 8 + col * 18, 18 + row * 18));
                }
            }
        }

        // Main inventory rows use inventory indices 9 to 35 and become menu slots 54 to 80; the
        // hotbar, indices 0 to 8, follows as menu slots 81 to 89, drawn lower at y 198.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 140 + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 198));
        }

        populateGui();
    }

    /**
     * Panes fill 45 to 53 first, then 45 and 49 are overwritten; broadcastChanges pushes the new
     * items to the client at once.
     */
    private void populateGui() {
        ItemStack pane = backgroundPane();
        for (int slot = INPUT_SLOTS; slot < GUI_SLOTS; slot++) {
            display.setItem(slot, pane.copy());
        }
        display.setItem(INFO_SLOT, infoItem());
        display.setItem(BUY_BUTTON_SLOT, buyButton());
        broadcastChanges();
    }

    /**
     * Shows how many slots the current deposit would buy. Capacity is the room left under
     * ClaimManager.MAX_CLAIM_SLOTS, clamped at zero; e.g. price 10, 35 diamonds and room for 2
     * gives min(3, 2) = 2. A price of zero or less shows 0 and avoids dividing by zero.
     */
    private ItemStack infoItem() {
        ClaimMessages.usePlayer(owner);
        ClaimManager manager = ClaimManager.getInstance();
        int deposited = countDepositedDiamonds();
        int price = manager.getClaimPrice();
        int freeSlots = manager.getFreeCellSlots(owner.getUUID());
        int totalSlots = manager.getCellSlots(owner.getUUID());
        int totalClaimSlots = manager.getClaimSlots(owner.getUUID());
        int capacity = Math.max(0, ClaimManager.MAX_CLAIM_SLOTS - totalClaimSlots);
        int possible = price <= 0 ? 0 : Math.min(deposited / price, capacity);

        ItemStack itemStack = new ItemStack(Items.BOOK);
        itemStack.set(DataComponents.CUSTOM_NAME,
                Component.literal(ClaimMessages.text("Buy Cell Slots", "Cell-Slots kaufen")).withStyle(ChatFormatting.GOLD));
        itemStack.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal(ClaimMessages.text("Price per Cell Slot: ", "Preis pro Cell-Slot: ") + price).withStyle(ChatFormatting.GRAY),
                Component.literal(ClaimMessages.text("Deposited diamonds: ", "Eingelegte Diamanten: ") + deposited).withStyle(ChatFormatting.AQUA),
                Component.literal(ClaimMessages.text("Cell Slots to buy: ", "Cell-Slots zum Kaufen: ") + possible).withStyle(ChatFormatting.GREEN),
                Component.literal(ClaimMessages.text("Cell Slots: ", "Cell-Slots: ") + freeSlots + "/" + totalSlots).withStyle(ChatFormatting.YELLOW)
        )));
        return itemStack;
    }

    private ItemStack buyButton() {
        ClaimMessages.usePlayer(owner);
        ItemStack itemStack = new ItemStack(Items.EMERALD);
        itemStack.set(DataComponents.CUSTOM_NAME,
                Component.literal(ClaimMessages.text("Buy now", "Jetzt kaufen")).withStyle(ChatFormatting.GREEN));
        itemStack.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal(ClaimMessages.text("Put diamonds into the empty slots.", "Lege Diamanten in die leeren Slots.")).withStyle(ChatFormatting.GRAY),
                Component.literal(ClaimMessages.text("Leftovers are returned instantly.", "Übrige Diamanten kommen sofort zurück.")).withStyle(ChatFormatting.GRAY)
        )));
        return itemStack;
    }

    private ItemStack backgroundPane() {
        ItemStack itemStack = new ItemStack(Items.GRAY_STAINED_GLASS_PANE);
        itemStack.set(DataComponents.CUSTOM_NAME, Component.literal(" "));
        return itemStack;
    }

    /**
     * Handles shift-click. A deposit slot moves its stack into the player inventory, filling from
     * the last slot backwards; the locked row never moves; from the inventory only diamonds move,
     * into the deposit slots in order. Returning EMPTY tells the caller nothing moved.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        ItemStack moved = ItemStack.EMPTY;
        Slot slot = this.slots.get(slotIndex);
        if (slot == null || !slot.hasItem()) {
            return moved;
        }

        ItemStack stack = slot.getItem();
        moved = stack.copy();
        if (slotIndex < INPUT_SLOTS) {
            if (!this.moveItemStackTo(stack, GUI_SLOTS, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (slotIndex < GUI_SLOTS) {
            return ItemStack.EMPTY;
        } else if (stack.is(Items.DIAMOND)) {
            if (!this.moveItemStackTo(stack, 0, INPUT_SLOTS, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }

        // If the whole stack moved the source slot is cleared, otherwise it is only marked
        // changed.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }

        if (stack.getCount() == moved.getCount()) {
            return ItemStack.EMPTY;
        }

        slot.onTake(player, stack);
        // Refreshes the info book, since the deposit total changed.
        populateGui();
        return moved;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /**
     * On the server, a click on the buy button with any button or click type starts a purchase and
     * skips vanilla handling, so the emerald is never picked up. Any other click runs normally,
     * then the locked row is rebuilt to show the new deposit.
     */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (player instanceof ServerPlayer serverPlayer && slotId == BUY_BUTTON_SLOT) {
            processPurchase(serverPlayer);
            return;
        }

        super.clicked(slotId, button, clickType, player);
        populateGui();
    }

    /**
     * Closing the menu hands every deposited stack back, so nothing left in the grid is lost when
     * the menu is discarded.
     */
    @Override
    public void removed(Player player) {
        super.removed(player);
        if (player instanceof ServerPlayer serverPlayer) {
            returnInputItems(serverPlayer);
        }
    }

    /**
     * Checks in order: no diamonds, slot limit already reached, deposit below one price; the last
     * two hand all diamonds back. Otherwise it buys min(deposited / price, room left) slots, e.g.
     * price 16, 40 diamonds and room for 5 buys 2, spends 32 and returns 8. spent never exceeds
     * the deposit, since slotsToBuy is at most deposited / price.
     */
    private void processPurchase(ServerPlayer serverPlayer) {
        ClaimMessages.usePlayer(serverPlayer);
        ClaimManager manager = ClaimManager.getInstance();
        int deposited = countDepositedDiamonds();
        int price = manager.getClaimPrice();

        // With nothing deposited there is nothing to hand back, so only the message is sent.
        if (deposited < 1) {
            serverPlayer.sendSystemMessage(ClaimMessages.prefix().append(ClaimMessages.buyInsertDiamonds()));
            populateGui();
            return;
        }

        int currentSlots = manager.getClaimSlots(serverPlayer.getUUID());
        if (currentSlots >= ClaimManager.MAX_CLAIM_SLOTS) {
            long returned = returnInputItems(serverPlayer);
            serverPlayer.sendSystemMessage(ClaimMessages.prefix().append(ClaimMessages.buySlotsMaxReached(999_990)));
            sendReturnedMessage(serverPlayer, returned);
            populateGui();
            return;
        }

        int slotsToBuy = price <= 0 ? 0 : Math.min(deposited / price, ClaimManager.MAX_CLAIM_SLOTS - currentSlots);
        if (slotsToBuy < 1) {
            long returned = returnInputItems(serverPlayer);
            serverPlayer.sendSystemMessage(ClaimMessages.prefix().append(ClaimMessages.buyNotEnoughDiamonds(price, price)));
            sendReturnedMessage(serverPlayer, returned);
            populateGui();
            return;
        }

        int spent = slotsToBuy * price;
        // Spent diamonds are removed before the rest is returned, so returnInputItems hands back
        // only the leftovers and the grid ends up empty.
        consumeDiamonds(spent);
        long returned = returnInputItems(serverPlayer);
        // Slots and spending are recorded and the claim data saved right away, after the diamonds
        // are gone from the grid.
        manager.addClaimSlot(serverPlayer.getUUID(), slotsToBuy);
        manager.addDiamondsSpent(serverPlayer.getUUID(), spent);
        manager.save(serverPlayer.server);
        serverPlayer.sendSystemMessage(ClaimMessages.prefix().append(ClaimMessages.buySuccess(
                slotsToBuy,
                spent,
                price,
                manager.getFreeCellSlots(serverPlayer.getUUID()),
                manager.getCellSlots(serverPlayer.getUUID())
        )));
        sendReturnedMessage(serverPlayer, returned);
        populateGui();
    }

    /**
     * Sums only diamond stacks in slots 0 to 44; the locked row is never included.
     */
    private int countDepositedDiamonds() {
        int count = 0;
        for (int slot = 0; slot < INPUT_SLOTS; slot++) {
            ItemStack stack = display.getItem(slot);
            if (stack.is(Items.DIAMOND)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    /**
     * Takes from the lowest slots first and shrinks stacks in place; e.g. 64 in slot 0 and 10 in
     * slot 1 with amount 70 empties slot 0 and leaves 4 in slot 1. The caller passes at most the
     * counted total, so remaining reaches zero.
     */
    private void consumeDiamonds(int amount) {
        int remaining = amount;
        for (int slot = 0; slot < INPUT_SLOTS && remaining > 0; slot++) {
            ItemStack stack = display.getItem(slot);
            if (!stack.is(Items.DIAMOND)) {
                continue;
            }

            int taken = Math.min(remaining, stack.getCount());
            stack.shrink(taken);
            remaining -= taken;
            if (stack.isEmpty()) {
                display.setItem(slot, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Empties every deposit slot and gives each stack back; only diamonds count toward the
     * returned total, which feeds the message.
     */
    private long returnInputItems(ServerPlayer serverPlayer) {
        long returnedDiamonds = 0L;
        for (int slot = 0; slot < INPUT_SLOTS; slot++) {
            ItemStack stack = display.removeItemNoUpdate(slot);
            if (stack.isEmpty()) {
                continue;
            }

            if (stack.is(Items.DIAMOND)) {
                returnedDiamonds += stack.getCount();
            }
            giveBack(serverPlayer, stack);
        }
        return returnedDiamonds;
    }

    /**
     * A living, connected player gets the stack placed back in the inventory; otherwise it is
     * dropped as an item entity, as when the menu closes on death or logout.
     */
    private void giveBack(ServerPlayer serverPlayer, ItemStack stack) {
        if (serverPlayer.isAlive() && !serverPlayer.hasDisconnected()) {
            serverPlayer.getInventory().placeItemBackInInventory(stack);
        } else {
            serverPlayer.drop(stack, false);
        }
    }

    /**
     * Sends nothing when no diamonds came back.
     */
    private void sendReturnedMessage(ServerPlayer serverPlayer, long returned) {
        if (returned > 0L) {
            serverPlayer.sendSystemMessage(ClaimMessages.prefix().append(ClaimMessages.buyReturnedDiamonds(returned)));
        }
    }

    /**
     * Used for the bottom row: nothing can be taken from it or placed into it, which keeps the
     * panes, book and button fixed.
     */
    private static final class LockedSlot extends Slot {
        public LockedSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }

        @Override
        public boolean mayPlace(ItemStack itemStack) {
            return false;
        }
    }

    /**
     * Deposit slot that accepts only diamonds; taking items out still works.
     */
    private static final class DiamondSlot extends Slot {
        public DiamondSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack itemStack) {
            return itemStack.is(Items.DIAMOND);
        }
    }
}
