/*
 * Builds a server-side chest-style menu with 36 locked display slots above the player's inventory.
 * The display shows the owner's claim permission toggles and trust-scope help as named items. The
 * constructor adds the display slots first, then the inventory and hotbar, and then fills the
 * display. populateGui reads the current values from PlayerSettings through settings() and the
 * actionbar lookup. A click on a toggle slot flips that setting for the clicking player, sends
 * them a message, saves, and rebuilds every display item so the glint and lore show the new state;
 * the two scope buttons only send command help.
 */
package com.example.chunkclaim.gui;

import com.example.chunkclaim.ClaimMessages;
import com.example.chunkclaim.data.PlayerSettings;

import java.util.ArrayList;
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

public final class SettingsMenu extends AbstractContainerMenu {

    // -------------------------------------------------------------------------
    // Layout: 4-row / 36-slot settings menu
    // -------------------------------------------------------------------------
    // Row 0 (indices  0-8 ):  Background, info item in the middle
    // Row 1 (indices  9-17):  PvP | Mob | Doors | Signs | Pickup | Drop | Containers
    // Row 2 (indices 18-26):  Background, ActionBar in the middle
    // Row 3 (indices 27-35):  Current chunk | Scope info | All chunks

    private static final int GUI_SLOTS = 4 * 9;
    /**
     * Each constant is both a display container index and the menu slot id that clicked receives,
     * because the display slots are added first. The index is row * 9 + column, so PVP_SLOT 10 is
     * row 1, column 1 and ALL_CHUNKS_SLOT 34 is row 3, column 7.
     */
    private static final int INFO_SLOT = 4;
    private static final int PVP_SLOT = 10;
    private static final int MOB_KILL_SLOT = 11;
    private static final int DOORS_SLOT = 12;
    private static final int SIGNS_SLOT = 13;
    private static final int PICKUP_SLOT = 14;
    private static final int DROP_SLOT = 15;
    private static final int CONTAINER_SLOT = 16;
    /**
     * Slot 22 is the centre of row 2 (2 * 9 + 4). Unlike the seven permission slots, it reads a
     * separate actionbar flag through isActionbarEnabled rather than the Settings object.
     */
    private static final int ACTIONBAR_SLOT = 22;
    /**
     * The three scope slots sit on the bottom border row at columns 1, 4 and 7, so they replace
     * border panes.
     */
    private static final int CURRENT_CHUNK_SLOT = 28;
    private static final int SCOPE_INFO_SLOT = 31;
    private static final int ALL_CHUNKS_SLOT = 34;

    /**
     * Backing container for the 36 display items; populateGui overwrites it in full on
     * construction and after every toggle.
     */
    private final SimpleContainer display;
    /**
     * Player whose settings the display shows and who is set on ClaimMessages before item text is
     * built; it is fixed for the menu's lifetime.
     */
    private final ServerPlayer owner;

    /**
     * The order in which slots are added fixes the menu slot ids: 0-35 are display slots, 36-62
     * are the main inventory (inventory indices 9-35) and 63-71 are the hotbar (indices 0-8).
     */
    public SettingsMenu(int syncId, Inventory inv, ServerPlayer owner) {
        // GENERIC_9x4 gives four container rows, matching the 36 display slots added below.
        super(MenuType.GENERIC_9x4, syncId);
        this.display = new SimpleContainer(GUI_SLOTS);
        this.owner = owner;

        for (int row = 0; row < 4; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Positions step 18 pixels per cell from (8, 18). For example, column 2, row 1
                // gives index 11 (MOB_KILL_SLOT) at x 44, y 36.
                this.addSlot(new LockedSlot(this.display, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // The inventory index is offset by 9 to skip the hotbar. Rows start at y 102,
                // which is 12 pixels below the fourth display row, whose cells end at 90.
                this.addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 102 + row * 18));
            }
        }

        for (int col = 0; col < 9; ++col) {
            // The hotbar uses inventory indices 0-8 and sits 4 pixels below the last inventory
            // row, which ends at 102 + 3 * 18 = 156.
            this.addSlot(new Slot(inv, col, 8 + col * 18, 160));
        }

        // Nothing else fills the display until a toggle click, so the items must be placed before
        // the constructor returns.
        this.populateGui();
    }

    // -------------------------------------------------------------------------
    // GUI population
    // -------------------------------------------------------------------------

    private void populateGui() {
        // Background panes go into all 36 indices first so that the writes below only replace
        // specific cells. Reversing the order would cover the items with panes.
        for (int i = 0; i < GUI_SLOTS; ++i) {
            this.display.setItem(i, backgroundPane(i));
        }

        // createInfoItem runs first, so its usePlayer call with the owner happens before any later
        // builder's text lookup.
        this.display.setItem(INFO_SLOT, createInfoItem());
        this.display.setItem(PVP_SLOT, this.createPvpItem());
        this.display.setItem(MOB_KILL_SLOT, this.createMobKillItem());
        this.display.setItem(DOORS_SLOT, this.createDoorsItem());
        this.display.setItem(SIGNS_SLOT, this.createSignsItem());
        this.display.setItem(PICKUP_SLOT, this.createPickupItem());
        this.display.setItem(DROP_SLOT, this.createDropItem());
        this.display.setItem(CONTAINER_SLOT, this.createContainerItem());
        this.display.setItem(ACTIONBAR_SLOT, this.createActionbarItem());
        // The same builder serves both scope buttons; the flag chooses the icon, name and lore.
        this.display.setItem(CURRENT_CHUNK_SLOT, this.createScopeItem(false));
        this.display.setItem(SCOPE_INFO_SLOT, this.createScopeInfoItem());
        this.display.setItem(ALL_CHUNKS_SLOT, this.createScopeItem(true));
    }

    // -------------------------------------------------------------------------
    // Individual item creation
    // -------------------------------------------------------------------------

    private ItemStack createInfoItem() {
        // The toggle and scope builders never call usePlayer themselves; they run after this call
        // inside populateGui.
        ClaimMessages.usePlayer(this.owner);
        ItemStack item = named(Items.NETHER_STAR, ClaimMessages.text("§bClaim settings", "§bClaim-Einstellungen"));
        // The glint is forced on regardless of any setting, so the info item always glows.
        item.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        // The empty literal adds a blank lore line as a spacer between the description and the
        // legend.
        item.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal(ClaimMessages.text("§7Control what visitors may do", "§7Lege fest, was Besucher duerfen")),
                Component.literal(ClaimMessages.text("§7inside your claimed chunks.", "§7in deinen Claims machen duerfen")),
                Component.literal(""),
                Component.literal(ClaimMessages.text("§aGlowing = enabled", "§aLeuchten = aktiviert")),
                Component.literal(ClaimMessages.text("§8Click a block to toggle it", "§8Klicke einen Block zum Umschalten"))
        )));
        return item;
    }

    /**
     * Each toggle builder reads its flag fresh through settings(), so the rebuild after a click
     * picks up the new value.
     */
    private ItemStack createPvpItem() {
        return this.toggleItem(
                Items.DIAMOND_SWORD,
                ClaimMessages.text("§cPvP", "§cPvP"),
                ClaimMessages.text("Visitors may fight each other", "Besucher duerfen gegeneinander kaempfen"),
                ClaimMessages.text("inside your claims.", "in deinen Claims."),
                this.settings().allowPvp
        );
    }

    private ItemStack createMobKillItem() {
        return this.toggleItem(
                Items.BONE,
                ClaimMessages.text("§eAnimal damage", "§eTiere angreifen"),
                ClaimMessages.text("Visitors may attack animals", "Besucher duerfen Tiere angreifen"),
                ClaimMessages.text("inside your claims.", "in deinen Claims."),
                this.settings().allowMobKill
        );
    }

    private ItemStack createDoorsItem() {
        return this.toggleItem(
                Items.IRON_DOOR,
                ClaimMessages.text("§6Doors and levers", "§6Tueren und Hebel"),
                ClaimMessages.text("Visitors may use doors, gates,", "Besucher duerfen Tueren, Tore und"),
                ClaimMessages.text("buttons and levers.", "Hebel benutzen."),
                this.settings().allowDoors
        );
    }

    private ItemStack createSignsItem() {
        return this.toggleItem(
                Items.OAK_SIGN,
                ClaimMessages.text("§6Sign editing", "§6Schilder bearbeiten"),
                ClaimMessages.text("Visitors may edit signs", "Besucher duerfen Schilder bearbeiten"),
                ClaimMessages.text("inside your claims.", "in deinen Claims."),
                this.settings().allowSigns
        );
    }

    private ItemStack createPickupItem() {
        return this.toggleItem(
                Items.HOPPER,
                ClaimMessages.text("§bPickup items", "§bItems aufheben"),
                ClaimMessages.text("Visitors may pick up items", "Besucher duerfen Items aufheben"),
                ClaimMessages.text("inside your claims.", "in deinen Claims."),
                this.settings().allowPickupBlocks
        );
    }

    private ItemStack createDropItem() {
        return this.toggleItem(
                Items.DROPPER,
                ClaimMessages.text("§dDrop items", "§dItems droppen"),
                ClaimMessages.text("Visitors may drop items", "Besucher duerfen Items droppen"),
                ClaimMessages.text("inside your claims.", "in deinen Claims."),
                this.settings().allowDropBlocks
        );
    }

    private ItemStack createContainerItem() {
        return this.toggleItem(
                Items.CHEST,
                ClaimMessages.text("§6Open containers", "§6Kisten oeffnen"),
                ClaimMessages.text("Visitors may open chests,", "Besucher duerfen Kisten, Fasser"),
                ClaimMessages.text("barrels and shulkers.", "und Shulker oeffnen."),
                this.settings().allowContainerOpen
        );
    }

    /**
     * This value comes from PlayerSettings.isActionbarEnabled for the owner rather than from the
     * Settings object returned by settings().
     */
    private ItemStack createActionbarItem() {
        return this.toggleItem(
                Items.CLOCK,
                ClaimMessages.text("§aActionbar", "§aActionbar"),
                ClaimMessages.text("Show the current chunk status", "Zeigt den aktuellen Chunk-Status"),
                ClaimMessages.text("when you move around.", "beim Herumlaufen."),
                PlayerSettings.getInstance().isActionbarEnabled(this.owner.getUUID())
        );
    }

    /**
     * allChunks true builds the beacon button for slot 34, and false builds the compass for slot
     * 28. Both always glow because the glint is set to true.
     */
    private ItemStack createScopeItem(boolean allChunks) {
        ItemStack item = named(allChunks ? Items.BEACON : Items.COMPASS, allChunks
                ? ClaimMessages.text("§aApply to all claimed chunks", "§aAuf alle Claims anwenden")
                : ClaimMessages.text("§eOnly this chunk", "§eNur dieser Chunk"));
        item.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        item.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal(allChunks
                        ? ClaimMessages.text("§7Used by /trustall and /untrustall", "§7Wird von /trustall und /untrustall genutzt")
                        : ClaimMessages.text("§7Used by /trust and /untrust", "§7Wird von /trust und /untrust genutzt")),
                Component.literal(allChunks
                        ? ClaimMessages.text("§7Only affects claims you own now.", "§7Gilt nur fuer Claims, die du jetzt besitzt.")
                        : ClaimMessages.text("§7Affects the chunk you stand in.", "§7Gilt fuer den Chunk, in dem du stehst.")),
                Component.literal(""),
                Component.literal(ClaimMessages.text("§8Click for command help", "§8Klicken fuer Befehls-Hilfe"))
        )));
        return item;
    }

    /**
     * Static help pane; clicks on slot 31 fall through to the default branch of clicked and do
     * nothing.
     */
    private ItemStack createScopeInfoItem() {
        ItemStack item = named(Items.LIGHT_BLUE_STAINED_GLASS_PANE, ClaimMessages.text("§bTrust scope", "§bTrust-Bereich"));
        item.set(DataComponents.LORE, new ItemLore(List.of(
                Component.literal(ClaimMessages.text("§7Normal trust works on your", "§7Normales Trusten gilt fuer deinen")),
                Component.literal(ClaimMessages.text("§7current chunk only.", "§7aktuellen Chunk.")),
                Component.literal(""),
                Component.literal(ClaimMessages.text("§7/trustall uses all claims you own", "§7/trustall nutzt alle Claims, die dir")),
                Component.literal(ClaimMessages.text("§7at the moment of the command.", "§7im Moment des Befehls gehoeren."))
        )));
        return item;
    }

    // -------------------------------------------------------------------------
    // Item helpers
    // -------------------------------------------------------------------------

    private ItemStack toggleItem(Item icon, String name, String line1, String line2, boolean enabled) {
        // The glint mirrors the flag, so enabled toggles glow and disabled ones do not, matching
        // the legend on the info item.
        ItemStack item = named(icon, name);
        item.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, enabled);
        item.set(DataComponents.LORE, new ItemLore(this.toggleLore(line1, line2, enabled)));
        return item;
    }

    private ItemStack named(Item item, String name) {
        ItemStack stack = new ItemStack(item);
        // The name is a literal string, so formatting codes inside it such as §c apply as written.
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return stack;
    }

    private ItemStack backgroundPane(int index) {
        // The border covers the top and bottom rows and the first and last columns. For example,
        // index 18 (18 % 9 == 0) gets a cyan pane, while index 20 gets a black one.
        boolean border = index < 9 || index >= 27 || index % 9 == 0 || index % 9 == 8;
        ItemStack stack = new ItemStack(border ? Items.CYAN_STAINED_GLASS_PANE : Items.BLACK_STAINED_GLASS_PANE);
        // A formatting code plus a space gives the pane a near-blank tooltip name instead of the
        // item's default name.
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("§8 "));
        return stack;
    }

    private List<Component> toggleLore(String line1, String line2, boolean enabled) {
        List<Component> lore = new ArrayList<>();
        // Both description lines get the §7 prefix here, so callers pass them without formatting
        // codes.
        lore.add(Component.literal("§7" + line1));
        lore.add(Component.literal("§7" + line2));
        lore.add(Component.literal(""));
        // The status line and the click hint are inverses: an enabled toggle reads Enabled and
        // offers to disable.
        lore.add(Component.literal(enabled
                ? ClaimMessages.text("§aStatus: Enabled", "§aStatus: Aktiv")
                : ClaimMessages.text("§cStatus: Disabled", "§cStatus: Deaktiviert")));
        lore.add(Component.literal(enabled
                ? ClaimMessages.text("§8Click to disable", "§8Klicken zum Deaktivieren")
                : ClaimMessages.text("§8Click to enable", "§8Klicken zum Aktivieren")));
        return lore;
    }

    // -------------------------------------------------------------------------
    // AbstractContainerMenu overrides
    // -------------------------------------------------------------------------

    @Override
    public ItemStack quickMoveStack(Player player, int slot) {
        // A shift-click moves nothing into or out of this menu.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // There is no distance or state check, so the server never closes the menu as invalid.
        return true;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Because clicked does not call super, vanilla pickup, placement and swaps never run for
        // any slot, including the player's own inventory. Only the server-side menu acts; the
        // client copy returns at once.
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        // Each case toggles one flag for the clicking player's UUID and stores the returned
        // boolean as the new state. It then sets the English and German labels for the
        // confirmation message.
        PlayerSettings ps = PlayerSettings.getInstance();
        boolean nowOn;
        String label;
        String labelDe;

        switch (slotId) {
            case PVP_SLOT -> {
                nowOn = ps.toggleAllowPvp(serverPlayer.getUUID());
                label = "PvP";
                labelDe = "PvP";
            }
            case MOB_KILL_SLOT -> {
                nowOn = ps.toggleAllowMobKill(serverPlayer.getUUID());
                label = "Animal damage";
                labelDe = "Tiere angreifen";
            }
            case DOORS_SLOT -> {
                nowOn = ps.toggleAllowDoors(serverPlayer.getUUID());
                label = "Doors and levers";
                labelDe = "Tueren und Hebel";
            }
            case SIGNS_SLOT -> {
                nowOn = ps.toggleAllowSigns(serverPlayer.getUUID());
                label = "Sign editing";
                labelDe = "Schilder bearbeiten";
            }
            case PICKUP_SLOT -> {
                nowOn = ps.toggleAllowPickupBlocks(serverPlayer.getUUID());
                label = "Item pickup";
                labelDe = "Items aufheben";
            }
            case DROP_SLOT -> {
                nowOn = ps.toggleAllowDropBlocks(serverPlayer.getUUID());
                label = "Item drops";
                labelDe = "Items droppen";
            }
            case CONTAINER_SLOT -> {
                nowOn = ps.toggleAllowContainerOpen(serverPlayer.getUUID());
                label = "Container opening";
                labelDe = "Kisten oeffnen";
            }
            case ACTIONBAR_SLOT -> {
                nowOn = ps.toggleActionbar(serverPlayer.getUUID());
                label = "Actionbar";
                labelDe = "Actionbar";
            }
            // The scope buttons only send help text and return before the save and the rebuild,
            // since no setting changed.
            case CURRENT_CHUNK_SLOT -> {
                this.sendScopeMessage(serverPlayer, false);
                return;
            }
            case ALL_CHUNKS_SLOT -> {
                this.sendScopeMessage(serverPlayer, true);
                return;
            }
            // Background panes, the info item, the scope-info item and every inventory slot end
            // here with no effect.
            default -> {
                return;
            }
        }

        // The clicking player is set on ClaimMessages before the prefix and the message text are
        // built.
        ClaimMessages.usePlayer(serverPlayer);
        serverPlayer.sendSystemMessage(ClaimMessages.prefix().append(this.toggleMessage(label, labelDe, nowOn)));
        // Saving after each toggle persists the change at once. populateGui then rebuilds every
        // display item so the glint and lore reflect the new values.
        ps.save(serverPlayer.server);
        this.populateGui();
    }

    /**
     * Sends one chat line describing either the per-chunk trust commands or the all-claims ones;
     * allChunks true corresponds to slot 34.
     */
    private void sendScopeMessage(ServerPlayer player, boolean allChunks) {
        ClaimMessages.usePlayer(player);
        Component text = Component.literal(allChunks
                ? ClaimMessages.text(
                        "Use /trustall <player> or /untrustall <player> to apply it to all claims you currently own.",
                        "Nutze /trustall <spieler> oder /untrustall <spieler>, um es auf alle Claims anzuwenden, die du aktuell besitzt."
                )
                : ClaimMessages.text(
                        "Use /trust <player> or /untrust <player> for the chunk you are standing in.",
                        "Nutze /trust <spieler> oder /untrust <spieler> fuer den Chunk, in dem du stehst."
                ));
        player.sendSystemMessage(ClaimMessages.prefix().append(text));
    }

    private Component toggleMessage(String label, String labelDe, boolean nowOn) {
        // Builds, for example, "PvP enabled." or, from the German label, "PvP aktiviert."
        // according to the new state.
        return Component.literal(nowOn
                ? ClaimMessages.text(label + " enabled.", labelDe + " aktiviert.")
                : ClaimMessages.text(label + " disabled.", labelDe + " deaktiviert."));
    }

    private PlayerSettings.Settings settings() {
        // The settings are looked up on every call rather than cached, so each builder sees the
        // values currently stored for the owner.
        return PlayerSettings.getInstance().get(this.owner.getUUID());
    }

    // -------------------------------------------------------------------------
    // Locked slot – prevents the player from taking or placing items
    // -------------------------------------------------------------------------

    private static final class LockedSlot extends Slot {

        public LockedSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPickup(Player player) {
            // Both checks return false, so any slot logic that consults them treats the display
            // items as fixed.
            return false;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }
    }
}
