/*
 * Shows a read-only three-row menu of four claim statistics above the player's inventory. The
 * constructor adds 27 locked display slots, then the inventory and hotbar, and then populateGui
 * fills every display cell with a gray pane and overwrites cells 10, 12, 14 and 16 with values
 * read from ClaimManager. The values are a snapshot taken when the menu is built, since
 * populateGui runs only from the constructor. Clicks are discarded, so neither display nor
 * inventory slots change through this menu.
 */
package com.example.chunkclaim.gui;

import com.example.chunkclaim.ClaimMessages;
import com.example.chunkclaim.data.ClaimManager;

import java.util.List;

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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public final class StatisticsMenu extends AbstractContainerMenu {

    // -------------------------------------------------------------------------
    // Layout
    // -------------------------------------------------------------------------
    // Three rows of 9 slots, all filled with background panes.
    // Slots 10/12/14/16 in the middle row hold the stat items.

    private static final int ROWS = 3;
    private static final int COLS = 9;
    /**
     * 3 * 9 = 27 slots, matching the three rows of GENERIC_9x3.
     */
    private static final int GUI_SLOTS = ROWS * COLS;

    /**
     * Holds the 27 display items and is written only by populateGui during construction.
     */
    private final SimpleContainer display;

    /**
     * Slot ids follow the order slots are added: 0-26 are display slots, 27-53 the main inventory
     * and 54-62 the hotbar.
     */
    public StatisticsMenu(int syncId, Inventory playerInv, ServerPlayer player) {
        super(MenuType.GENERIC_9x3, syncId);

        this.display = new SimpleContainer(GUI_SLOTS);

        // Container slots (locked – no picking up or placing)
        for (int row = 0; row < ROWS; ++row) {
            for (int col = 0; col < COLS; ++col) {
                // The index is col + row * 9, with 18-pixel steps. For example, row 1, column 3 is
                // index 12, the server expenses icon, at x 62, y 36.
                this.addSlot(new LockedSlot(this.display, col + row * COLS, 8 + col * 18, 18 + row * 18));
            }
        }

        // Player inventory (3 rows)
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Inventory rows start at y 84, 12 pixels below the last display row, whose cells
                // end at 72.
                this.addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }

        // Player hotbar
        for (int col = 0; col < 9; ++col) {
            // The hotbar sits at y 142, 4 pixels below the third inventory row, which ends at 84 +
            // 3 * 18 = 138.
            this.addSlot(new Slot(playerInv, col, 8 + col * 18, 142));
        }

        // The player supplies both the UUID for the personal statistics and the player set on
        // ClaimMessages for the text.
        this.populateGui(player);
    }

    // -------------------------------------------------------------------------
    // GUI population
    // -------------------------------------------------------------------------

    private void populateGui(ServerPlayer player) {
        ClaimManager cm = ClaimManager.getInstance();
        // One stack is built with a single-space name, and the loop below puts that same instance
        // into every cell.
        ItemStack pane = glass(Component.literal(" "));

        // Fill every slot with a decorative pane first
        for (int i = 0; i < GUI_SLOTS; ++i) {
            this.display.setItem(i, pane);
        }

        // Place the four statistic icons in a row across the middle
        this.display.setItem(10, statItem(
                Items.GOLD_INGOT,
                tr(player, "Your expenses",  "Deine Ausgaben"),
                cm.getPlayerClaimExpenses(player.getUUID()),
                tr(player,
                        "Claims placed by you historically",
                        "Historisch gesetzte Claims von dir")
        ));
        // The stat cells leave one pane between each other. Arguments are evaluated before
        // statItem runs, so tr has already set the player on ClaimMessages when statItem looks up
        // its value label.
        this.display.setItem(12, statItem(
                Items.EMERALD,
                tr(player, "Server expenses", "Server Ausgaben"),
                cm.getTotalClaimExpenses(),
                tr(player,
                        "Claims placed by all players historically",
                        "Historisch gesetzte Claims von allen Spielern")
        ));
        // The last two cells show current claim counts from countClaimsOf and getTotalClaimCount,
        // while the first two show expense totals. Each value is an int passed straight into the
        // lore.
        this.display.setItem(14, statItem(
                Items.MAP,
                tr(player, "Your claimed chunks",  "Deine geclaimten Chunks"),
                cm.countClaimsOf(player.getUUID()),
                tr(player,
                        "Chunks currently claimed by you",
                        "Aktuell von dir geclaimte Chunks")
        ));
        this.display.setItem(16, statItem(
                Items.FILLED_MAP,
                tr(player, "Server claimed chunks", "Server geclaimte Chunks"),
                cm.getTotalClaimCount(),
                tr(player,
                        "Chunks currently claimed on the whole server",
                        "Aktuell geclaimte Chunks auf dem ganzen Server")
        ));
    }

    // -------------------------------------------------------------------------
    // Item helpers
    // -------------------------------------------------------------------------

    private static ItemStack statItem(Item icon, String title, int value, String description) {
        // The title and lore use explicit RGB colours and a non-italic style, because Minecraft
        // draws custom names and lore in italics unless told otherwise.
        ItemStack item = new ItemStack(icon);
        item.set(DataComponents.CUSTOM_NAME, Component.literal(title)
                .withStyle(s -> s.withColor(0xFFD166).withBold(Boolean.TRUE).withItalic(Boolean.FALSE)));
        // The lore has two lines: the description, then the value appended to the localized label.
        // For example, 7 gives "Value: 7".
        item.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal(description)
                        .withStyle(s -> s.withColor(0xD8E4FF).withItalic(Boolean.FALSE)),
                Component.literal(ClaimMessages.text("Value: ", "Wert: ") + value)
                        .withStyle(s -> s.withColor(0x00C853).withBold(Boolean.TRUE).withItalic(Boolean.FALSE))
        )));
        return item;
    }

    private static ItemStack glass(Component name) {
        ItemStack item = new ItemStack(Items.GRAY_STAINED_GLASS_PANE);
        // Only the plain text of the name is kept; any style on the passed component is dropped
        // and replaced with non-italic.
        item.set(DataComponents.CUSTOM_NAME, Component.literal(name.getString())
                .withStyle(s -> s.withItalic(Boolean.FALSE)));
        return item;
    }

    // -------------------------------------------------------------------------
    // AbstractContainerMenu overrides
    // -------------------------------------------------------------------------

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // A shift-click moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Because this always returns true, the server keeps the menu open until the client closes
        // it.
        return true;
    }

    /**
     * Because super is not called, no click on display or inventory slots moves any item.
     */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // All container slots are locked, clicks are intentionally ignored
    }

    /**
     * Sets the player on ClaimMessages and then returns ClaimMessages.text for the English and
     * German pair, so every lookup here follows a usePlayer call for the given player.
     */
    private static String tr(ServerPlayer player, String english, String german) {
        ClaimMessages.usePlayer(player);
        return ClaimMessages.text(english, german);
    }

    // -------------------------------------------------------------------------
    // Locked slot – prevents picking up or placing items inside the GUI
    // -------------------------------------------------------------------------

    private static final class LockedSlot extends Slot {

        public LockedSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }
    }
}
