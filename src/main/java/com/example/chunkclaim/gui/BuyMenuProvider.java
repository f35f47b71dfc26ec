/*
 * Opens the buy screen for one player: it supplies a bold coloured title, picked from an English
 * and a German string through ClaimMessages, and builds a BuyMenu when the server asks.
 */
package com.example.chunkclaim.gui;

import com.example.chunkclaim.ClaimMessages;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class BuyMenuProvider implements MenuProvider {
    private final ServerPlayer owner;

    public BuyMenuProvider(ServerPlayer owner) {
        this.owner = owner;
    }

    @Override
    public Component getDisplayName() {
        ClaimMessages.usePlayer(owner);
        return Component.literal(ClaimMessages.text("Buy Cell Slots", "Cell-Slots kaufen"))
                .withStyle(style -> style.withColor(0xFFAA00).withBold(true));
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // The menu gets the stored owner, not the player argument, for its counts, purchases and
        // returns.
        return new BuyMenu(containerId, playerInventory, owner);
    }
}
