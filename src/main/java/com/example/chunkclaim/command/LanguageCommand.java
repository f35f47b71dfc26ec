/*
 * Registers /language. With no argument it tells a player their current language and the usage
 * line. With one word it switches the player to German for Deutsch or to English for English,
 * saves the settings and confirms. Any other word only repeats the usage and returns 0. Sources
 * that are not players fail in getPlayerOrException and get the prefixed only-players message
 * instead.
 */
package com.example.chunkclaim.command;

import com.example.chunkclaim.ClaimMessages;
import com.example.chunkclaim.data.PlayerSettings;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

public final class LanguageCommand {

    private LanguageCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // ── /language ──
        dispatcher.register(Commands.literal("language")
                .executes(ctx -> showLanguage(ctx.getSource()))
                .then(Commands.argument("language", StringArgumentType.word())
                        .executes(ctx -> setLanguage(ctx.getSource(),
                                StringArgumentType.getString(ctx, "language")))));
    }

    private static int showLanguage(CommandSourceStack source) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            boolean german = PlayerSettings.getInstance().isGerman(player.getUUID());
            player.sendSystemMessage(ClaimMessages.prefix()
                    .append(ClaimMessages.languageCurrent(german)));
            player.sendSystemMessage(ClaimMessages.prefix()
                    .append(ClaimMessages.languageUsage()));
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.prefix().append(ClaimMessages.onlyPlayers()));
            return 0;
        }
    }

    private static int setLanguage(CommandSourceStack source, String language) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            // Both names match in any case, so "deutsch" and "ENGLISH" are accepted; anything
            // else, such as Klingon, gets the usage line in the player's current language.
            boolean german = "Deutsch".equalsIgnoreCase(language);
            if (!german && !"English".equalsIgnoreCase(language)) {
                player.sendSystemMessage(ClaimMessages.prefix()
                        .append(ClaimMessages.languageUsage()));
                return 0;
            }
            // Saved right after the change so the choice is still there once the server restarts.
            PlayerSettings.getInstance().setGerman(player.getUUID(), german);
            PlayerSettings.getInstance().save(source.getServer());
            // The confirmation is built from the new value, so a switch to German is already
            // confirmed in German.
            player.sendSystemMessage(ClaimMessages.prefix()
                    .append(ClaimMessages.languageChanged(german)));
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.prefix().append(ClaimMessages.onlyPlayers()));
            return 0;
        }
    }
}
