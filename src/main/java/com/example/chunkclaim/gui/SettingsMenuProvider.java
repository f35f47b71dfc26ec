/*
 * Supplies the title and menu instance used to open the settings menu, tied to the owner passed at
 * construction. getDisplayName sets that owner on ClaimMessages before choosing the title text.
 */
package com.example.chunkclaim.gui;

import com.example.chunkclaim.ClaimMessages;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class SettingsMenuProvider implements MenuProvider {

    private final ServerPlayer owner;

    public SettingsMenuProvider(ServerPlayer owner) {
        this.owner = owner;
    }

    @Override
    public Component getDisplayName() {
        ClaimMessages.usePlayer(this.owner);
        return Component.literal(ClaimMessages.text("⚙ Settings", "⚙ Einstellungen"));
    }

    @Override
    public AbstractContainerMenu createMenu(int syncId, Inventory inv, Player player) {
        // Uses the stored owner rather than the player argument.
        return new SettingsMenu(syncId, inv, this.owner);
    }
}
