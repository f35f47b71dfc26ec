/*
 * Registers /settings, which opens the settings menu for the player who ran it. A source that is
 * not a player ends in the catch and receives the only-players message without the chat prefix,
 * which is the exact text job15 expects from the console.
 */
package com.example.chunkclaim.command;

import com.example.chunkclaim.ClaimMessages;
import com.example.chunkclaim.gui.SettingsMenuProvider;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

public final class SettingsCommand {

    private SettingsCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // ── /settings ──
        dispatcher.register(Commands.literal("settings")
                .executes(ctx -> openSettings(ctx.getSource())));
    }

    private static int openSettings(CommandSourceStack source) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            player.openMenu(new SettingsMenuProvider(player));
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }
}
