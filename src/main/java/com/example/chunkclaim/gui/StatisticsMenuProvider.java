/*
 * Provides the statistics menu's styled title and builds a StatisticsMenu for the owner captured
 * at construction. createMenu passes that owner rather than its player argument, so the owner's
 * UUID and ClaimMessages player drive both the statistics and the text.
 */
package com.example.chunkclaim.gui;

import com.example.chunkclaim.ClaimMessages;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class StatisticsMenuProvider implements MenuProvider {

    private final ServerPlayer owner;

    public StatisticsMenuProvider(ServerPlayer owner) {
        this.owner = owner;
    }

    @Override
    public Component getDisplayName() {
        ClaimMessages.usePlayer(this.owner);
        // The title uses the same RGB colour and bold style as the stat item names, and the owner
        // is set on ClaimMessages before the lookup.
        return Component.literal(ClaimMessages.text("Claim Statistics", "Claim Statistiken"))
                .withStyle(style -> style.withColor(0xFFD166).withBold(Boolean.TRUE));
    }

    @Override
    public AbstractContainerMenu createMenu(int syncId, Inventory playerInventory, Player player) {
        return new StatisticsMenu(syncId, playerInventory, this.owner);
    }
}
