/*
 * Supplies the title and the ClaimMenu when a claims screen is opened. The title is chosen in the
 * stored player's language and drawn bold in a fixed RGB colour.
 */
package com.example.chunkclaim.gui;

import com.example.chunkclaim.ClaimMessages;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Liefert das Menü, das beim Öffnen der GUI serverseitig gebaut wird.
 */
public final class ClaimMenuProvider implements MenuProvider {

    private final ServerPlayer owner;

    public ClaimMenuProvider(ServerPlayer owner) {
        this.owner = owner;
    }

    @Override
    public Component getDisplayName() {
        // Sets the owner in ClaimMessages before ClaimMessages.text picks the language.
        ClaimMessages.usePlayer(owner);
        return Component.literal(ClaimMessages.text("My Claims", "Meine Claims"))
                .withStyle(s -> s.withColor(0xFFD166).withBold(true));
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // Uses the stored owner, not the player argument, so claims and current chunk come from
        // the player given at construction.
        return new ClaimMenu(id, inv, owner);
    }
}
