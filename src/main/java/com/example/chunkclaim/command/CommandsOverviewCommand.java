/*
 * Registers /commands, which prints a gold header and then one line per command from a table. Each
 * line is the prefix, the command in aqua, and " - " plus its description in white. Every row
 * holds the command followed by its English and German descriptions, and ClaimMessages.text picks
 * one of the two after useSource has been given the caller. The player table is always sent, the
 * op table follows only for sources with permission level 2, and the command returns 1 in both
 * cases.
 */
package com.example.chunkclaim.command;

import com.example.chunkclaim.ClaimMessages;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class CommandsOverviewCommand {

    // Command, English description, German description
    private static final String[][] PLAYER_COMMANDS = {
            {"/claim", "Claim the chunk you are standing in.", "Den Chunk claimen, in dem du stehst."},
            {"/claim buy [amount]", "Buy Cell Slots with diamonds.", "Cell-Slots mit Diamanten kaufen."},
            {"/claim number", "Show your free Cell Slots.", "Deine freien Cell-Slots anzeigen."},
            {"/claim unclaim, /unclaim", "Give back the chunk you are standing in.", "Den Chunk freigeben, in dem du stehst."},
            {"/claim list, /claimlist", "Open the menu of your claims.", "Das Menü deiner Claims öffnen."},
            {"/claim info, /claiminfo", "Show who owns this chunk.", "Zeigen, wem dieser Chunk gehört."},
            {"/trust <player>", "Trust a player in this chunk.", "Einem Spieler in diesem Chunk vertrauen."},
            {"/untrust <player>", "Take back the trust in this chunk.", "Das Vertrauen in diesem Chunk entziehen."},
            {"/trustall <player>", "Trust a player in all your claims.", "Einem Spieler in all deinen Claims vertrauen."},
            {"/untrustall <player>", "Take back the trust in all your claims.", "Das Vertrauen in all deinen Claims entziehen."},
            {"/trustlist", "List the players you trust.", "Die Spieler anzeigen, denen du vertraust."},
            {"/statistics", "Open the claim statistics.", "Die Claim-Statistiken öffnen."},
            {"/sell <amount>", "Sell free Cell Slots for diamonds.", "Freie Cell-Slots für Diamanten verkaufen."},
            {"/settings", "Choose what visitors may do in your claims.", "Festlegen, was Besucher in deinen Claims dürfen."},
            {"/language [English|Deutsch]", "Show or change your language.", "Deine Sprache anzeigen oder ändern."}
    };

    /**
     * Uses the same three-column layout as PLAYER_COMMANDS; these rows reach only sources with
     * permission level 2 or more.
     */
    private static final String[][] OP_COMMANDS = {
            {"/spawnclaim [remove|list]", "Add, remove or list spawn claims.", "Spawn-Claims setzen, entfernen oder auflisten."},
            {"/slots give|remove <player> <amount>", "Change a player's Cell Slots.", "Die Cell-Slots eines Spielers ändern."},
            {"/price [amount]", "Show or set the price of a Cell Slot.", "Den Preis eines Cell-Slots anzeigen oder setzen."},
            {"/claimopbypass [on|off]", "Let ops ignore claims.", "OPs Claims ignorieren lassen."},
            {"/adminunclaim [here|player|claim|<x> <z>]", "Remove any claim.", "Einen beliebigen Claim entfernen."},
            {"/adminclaims <player>", "List a player's claims.", "Die Claims eines Spielers auflisten."},
            {"/forceunclaim <x> <z>", "Remove the claim of a chunk.", "Den Claim eines Chunks entfernen."}
    };

    private CommandsOverviewCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // ── /commands ──
        dispatcher.register(Commands.literal("commands")
                .executes(ctx -> showCommands(ctx.getSource())));
    }

    private static int showCommands(CommandSourceStack source) {
        // Called first so that every header and description below follows the caller's language;
        // job17 expects the German description right after /language Deutsch.
        ClaimMessages.useSource(source);
        sendSection(source, ClaimMessages.text("Commands:", "Befehle:"), PLAYER_COMMANDS);
        // Level 2 is the operator level: a player joined as op sees this section, and a plain
        // player sees no /spawnclaim line at all.
        if (source.hasPermission(2)) {
            sendSection(source, ClaimMessages.text("Op commands:", "OP-Befehle:"), OP_COMMANDS);
        }
        return 1;
    }

    private static void sendSection(CommandSourceStack source, String header, String[][] commands) {
        // The false flag keeps these lines from being broadcast to other operators, so only the
        // caller sees the overview.
        source.sendSuccess(() -> ClaimMessages.prefix()
                .append(Component.literal(header).withStyle(ChatFormatting.GOLD)), false);
        for (String[] command : commands) {
            // Each row becomes its own chat message, so the last message an op receives is the
            // final OP_COMMANDS row, the /forceunclaim line.
            source.sendSuccess(() -> ClaimMessages.prefix()
                    .append(Component.literal(command[0]).withStyle(ChatFormatting.AQUA))
                    .append(Component.literal(" - " + ClaimMessages.text(command[1], command[2]))
                            .withStyle(ChatFormatting.WHITE)), false);
        }
    }
}
