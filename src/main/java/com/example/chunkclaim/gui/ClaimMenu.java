/*
 * Builds a server-side 6x9 chest screen that lists the viewing player's claimed chunks and lets
 * them claim or unclaim chunks by clicking. The constructor registers 54 locked display slots and
 * then the player's inventory and hotbar, and populateGui fills the display container from
 * ClaimManager. Clicks go through the clicked override, which acts only on display slots. It
 * changes claims through ClaimManager, saves, sends a chat message and rebuilds the display from a
 * fresh read.
 */
package com.example.chunkclaim.gui;

import com.example.chunkclaim.ClaimMessages;
import com.example.chunkclaim.data.ClaimManager;
import com.example.chunkclaim.events.ClaimProtectionEvents;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.level.ChunkPos;

public final class ClaimMenu extends AbstractContainerMenu {

    private static final int ROWS = 6;
    private static final int COLS = 9;
    /**
     * Menu slot ids 0..53 are the display slots, because they are added first; the player's
     * inventory slots follow at ids 54..89.
     */
    private static final int GUI_SLOTS = ROWS * COLS;
    /**
     * Also caps the claim list: claims fill slots 0..44, so 45 is the first slot of the bottom
     * row, and 49 is that row's centre.
     */
    private static final int INFO_SLOT = 45;
    private static final int CLAIM_BUTTON_SLOT = 49;

    private final SimpleContainer display = new SimpleContainer(GUI_SLOTS);
    /**
     * Fixed at construction; its UUID selects the listed claims and its position decides the
     * current chunk for the button.
     */
    private final ServerPlayer serverPlayer;

    public ClaimMenu(int id, Inventory playerInv, ServerPlayer player) {
        super(MenuType.GENERIC_9x6, id);

        this.serverPlayer = player;

        // View-Slots für GUI (nicht interagierbar – alle Interaktion per clicked()-Override)
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                // Container index col + row * 9 equals the menu slot id, which clicked relies on
                // when it reads display.getItem(slotId); slots sit 18 pixels apart.
                this.addSlot(new LockedSlot(display, col + row * COLS, 8 + col * 18, 18 + row * 18));
            }
        }

        // Spielerinventar (3 Zeilen) + Hotbar
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                // Inventory indices 9..35 are the three main rows, placed at menu ids 54..80.
                this.addSlot(new Slot(playerInv, c + r * 9 + 9, 8 + c * 18, 140 + r * 18));
            }
        }
        for (int c = 0; c < 9; c++) {
            // Hotbar inventory indices 0..8 become menu ids 81..89.
            this.addSlot(new Slot(playerInv, c, 8 + c * 18, 198));
        }

        populateGui();
    }

    // ---------------------------------------------------------------------
    // Inhalt und Lore der GUI-Slots befüllen
    // ---------------------------------------------------------------------
    private void populateGui() {
        display.clearContent();
        ItemStack filler = glass(Component.literal(""));
        // Every slot starts as an unnamed gray pane, so unused slots show filler; clicked ignores
        // panes.
        for (int i = 0; i < GUI_SLOTS; i++) display.setItem(i, filler);

        ClaimManager cm = ClaimManager.getInstance();
        // The list order fixes which slot shows which claim; clicked re-reads the list and maps
        // slot i to entry i, so both calls must return the same order.
        List<ClaimManager.ClaimEntry> mine = cm.getClaimsOf(serverPlayer.getUUID());

        // Slots 0..44: geclaimte Chunks
        int maxItems = INFO_SLOT;
        // With 50 claims only the first 45 are shown, in slots 0..44; the rest cannot be reached
        // from this screen.
        for (int i = 0; i < Math.min(mine.size(), maxItems); i++) {
            ClaimManager.ClaimEntry entry = mine.get(i);
            ItemStack item = new ItemStack(Items.MAP);
            // For dimension "minecraft:overworld", chunkX 3 and chunkZ -2 the name reads
            // "overworld (3, -2)"; other namespaces are kept as they are.
            item.set(DataComponents.CUSTOM_NAME,
                    Component.literal(entry.dimension().replace("minecraft:", ""))
                            .append(Component.literal(" (" + entry.chunkX() + ", " + entry.chunkZ() + ")")));
            item.set(DataComponents.LORE, new ItemLore(List.of(Component.literal(tr("Click to unclaim", "Klicke zum Freigeben")))));
            display.setItem(i, item);
        }

        // Slot 45: Statistik
        ItemStack info = new ItemStack(Items.BOOK);
        info.set(DataComponents.CUSTOM_NAME, Component.literal(tr("My Claims", "Meine Claims")));
        info.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal(claimsCountLine(mine.size())),
                Component.literal(freeSlotsLine(cm.getFreeCellSlots(serverPlayer.getUUID()), cm.getCellSlots(serverPlayer.getUUID()))),
                Component.literal(tr("Click a chunk to unclaim it", "Klicke einen Chunk, um ihn freizugeben"))
        )));
        display.setItem(INFO_SLOT, info);

        // Slot 49: Claim/Unclaim aktueller Chunk
        ChunkPos cp = new ChunkPos(serverPlayer.blockPosition());
        // If the level is not a ServerLevel the method stops here and slot 49 keeps its filler
        // pane.
        if (!(serverPlayer.level() instanceof ServerLevel lvl)) return;
        String dim = ClaimProtectionEvents.dimKey(lvl);
        boolean isOwned = cm.isOwner(dim, cp, serverPlayer.getUUID());

        // Red wool only when this player owns the chunk they stand in; a chunk owned by someone
        // else still shows green, and clicking it gives the "taken" message.
        ItemStack button = new ItemStack(isOwned ? Items.RED_WOOL : Items.GREEN_WOOL);
        button.set(DataComponents.CUSTOM_NAME,
                Component.literal(isOwned ? tr("Unclaim current chunk", "Aktuellen Chunk freigeben") : tr("Claim current chunk", "Aktuellen Chunk claimen")));
        button.set(DataComponents.LORE, new ItemLore(List.of(Component.literal("Chunk: (" + cp.x + ", " + cp.z + ")"))));
        display.setItem(CLAIM_BUTTON_SLOT, button);
    }

    // ---------------------------------------------------------------------
    // Verhindern von shift-click
    // ---------------------------------------------------------------------
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click moves nothing, in either the display or the inventory.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // No distance or block check, so the menu stays open until the player closes it.
        return true;
    }

    // ---------------------------------------------------------------------
    // Interaktion
    // ---------------------------------------------------------------------
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Clicks on inventory slots (ids 54 and up) and outside the window (negative ids) are
        // dropped as well, and super.clicked is never called, so no item moves anywhere.
        if (!(player instanceof ServerPlayer sp) || slotId < 0 || slotId >= GUI_SLOTS) return;
        ClaimMessages.usePlayer(sp);
        ClaimManager cm = ClaimManager.getInstance();

        if (slotId == CLAIM_BUTTON_SLOT) {
            ChunkPos cp = new ChunkPos(sp.blockPosition());
            if (!(sp.level() instanceof ServerLevel lvl)) return;
            String dim = ClaimProtectionEvents.dimKey(lvl);

            // Three outcomes: own chunk is unclaimed; free chunk is claimed if under the limit; a
            // chunk claimed by another player is refused as taken.
            if (cm.isOwner(dim, cp, sp.getUUID())) {
                if (cm.unclaim(dim, cp, sp.getUUID())) {
                    sp.sendSystemMessage(ClaimMessages.prefix().append(ClaimMessages.unclaimSuccess(cp)));
                    ClaimProtectionEvents.refreshDisplayState(sp, true);
                } else {
                    sp.sendSystemMessage(ClaimMessages.prefix().append(ClaimMessages.unclaimNotOwner()));
                }
            } else if (!cm.isClaimed(dim, cp)) {
                // With 5 claim slots and 5 existing claims, 5 >= 5 refuses; the limit comes from
                // getClaimSlots, not the cell slots shown on the info book.
                if (cm.countClaimsOf(sp.getUUID()) >= cm.getClaimSlots(sp.getUUID())) {
                    sp.sendSystemMessage(ClaimMessages.prefix().append(ClaimMessages.claimMaxReached(cm.getClaimSlots(sp.getUUID()))));
                } else if (cm.claim(dim, cp, sp.getUUID())) {
                    sp.sendSystemMessage(ClaimMessages.prefix().append(ClaimMessages.claimSuccess(cp)));
                    ClaimProtectionEvents.refreshDisplayState(sp, true);
                } else {
                    sp.sendSystemMessage(ClaimMessages.prefix().append(ClaimMessages.claimTaken()));
                }
            } else {
                sp.sendSystemMessage(ClaimMessages.prefix().append(ClaimMessages.claimTaken()));
            }

            // Runs after every button click, refusals included, and before the redraw so the
            // rebuilt display reflects the new state.
            cm.save(sp.server);
            populateGui();
            return;
        }

        ItemStack clicked = display.getItem(slotId);
        // The info book and any other non-map item fall through and do nothing.
        if (clicked.isEmpty() || clicked.getItem() == Items.GRAY_STAINED_GLASS_PANE) return;

        if (clicked.getItem() == Items.MAP) {
            List<ClaimManager.ClaimEntry> mine = cm.getClaimsOf(sp.getUUID());
            // The slot id indexes the fresh list; if the list has shrunk since drawing, a stale
            // map slot is ignored without a redraw.
            if (slotId < mine.size()) {
                ClaimManager.ClaimEntry entry = mine.get(slotId);
                if (cm.unclaim(entry.dimension(), entry.pos(), sp.getUUID())) {
                    // Saved only when the unclaim succeeded.
                    cm.save(sp.server);
                    sp.sendSystemMessage(ClaimMessages.prefix().append(ClaimMessages.unclaimSuccess(new ChunkPos(entry.chunkX(), entry.chunkZ()))));
                    ClaimProtectionEvents.refreshDisplayState(sp, true);
                } else {
                    sp.sendSystemMessage(ClaimMessages.prefix().append(ClaimMessages.unclaimNotOwner()));
                }
                populateGui();
            }
        }
    }

    // ---------------------------------------------------------------------
    // Hilfsmethoden
    // ---------------------------------------------------------------------
    private static ItemStack glass(Component name) {
        ItemStack s = new ItemStack(Items.GRAY_STAINED_GLASS_PANE);
        s.set(DataComponents.CUSTOM_NAME, name);
        return s;
    }

    private String tr(String en, String de) {
        // Each call sets this menu's player in ClaimMessages before ClaimMessages.text picks the
        // English or German string.
        ClaimMessages.usePlayer(serverPlayer);
        return ClaimMessages.text(en, de);
    }

    private String claimsCountLine(int count) {
        return tr("Claimed chunks: " + count, "Geclaimte Chunks: " + count);
    }

    /**
     * freeSlots comes first, so the line reads free over total.
     */
    private String freeSlotsLine(int freeSlots, int cellSlots) {
        return tr("Cell Slots: " + freeSlots + "/" + cellSlots,
                "Cell-Slots: " + freeSlots + "/" + cellSlots);
    }

    /** Slot, der nur anzeigt, nicht interagierbar ist. */
    private static final class LockedSlot extends Slot {
        /**
         * Refusing pickup and placement blocks item movement in display slots independently of the
         * clicked override.
         */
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
