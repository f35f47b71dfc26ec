/*
 * Builds the player-facing chat texts of the claim commands and protection checks as Minecraft
 * text components, in English or German. A caller first picks the reader with usePlayer or
 * useSource. That choice is kept per thread in CURRENT_PLAYER, and text asks PlayerSettings
 * whether that reader prefers German. Each message method picks one of its two strings through
 * text, usually wrapped by white, and adds colored parts such as chunk coordinates, player names
 * or counts. When no reader is selected on the thread, text returns the English string.
 */
package com.example.chunkclaim;

import com.example.chunkclaim.data.PlayerSettings;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

public final class ClaimMessages {
    /**
     * Per-thread reader id. It is set by usePlayer and cleared only by useSource when its source
     * is not a player. A value stays on the thread for later calls until it is replaced, so a
     * reused thread keeps the last reader unless a caller selects one again.
     */
    private static final ThreadLocal<UUID> CURRENT_PLAYER = new ThreadLocal<>();

    private ClaimMessages() {
    }

    /**
     * A null player is ignored and leaves the reader the thread already holds. Only the UUID is
     * stored, not the player object.
     */
    public static void usePlayer(ServerPlayer player) {
        if (player != null) {
            CURRENT_PLAYER.set(player.getUUID());
        }
    }

    /**
     * getPlayerOrException throws when the command comes from a non-player source. The catch then
     * clears the thread's reader, so messages fall back to English instead of using an earlier
     * player's language. Any exception, including one caused by a null source, ends the same way.
     */
    public static void useSource(CommandSourceStack source) {
        try {
            usePlayer(source.getPlayerOrException());
        } catch (Exception ignored) {
            CURRENT_PLAYER.remove();
        }
    }

    /**
     * Returns true only when a reader is selected on this thread and PlayerSettings reports German
     * for that UUID. With no reader, the && short-circuits and the settings are never consulted.
     */
    public static boolean isGerman() {
        UUID uuid = CURRENT_PLAYER.get();
        return uuid != null && PlayerSettings.getInstance().isGerman(uuid);
    }

    /**
     * The caller has already built both strings before this picks one, so every message method
     * concatenates its numbers into both languages. The language is fixed when the component is
     * built, not when it is sent, so the reader must be selected before a message method is
     * called.
     */
    public static String text(String english, String german) {
        return isGerman() ? german : english;
    }

    /**
     * Returns a new component on each call, so callers can append a message to it without
     * affecting other messages. Only the brackets are gray; the name between them keeps the
     * per-letter colors from gradientPrefixText.
     */
    public static MutableComponent prefix() {
        return Component.literal("[").withStyle(ChatFormatting.GRAY)
                .append(gradientPrefixText())
                .append(Component.literal("] ").withStyle(ChatFormatting.GRAY));
    }

    /**
     * Shared helper for messages that are a single plain white line. Most of the public methods
     * below go through it.
     */
    private static Component white(String english, String german) {
        return Component.literal(text(english, german)).withStyle(ChatFormatting.WHITE);
    }

    public static Component onlyPlayers() {
        return white("Only players can use this command.", "Nur Spieler können diesen Befehl nutzen.");
    }

    public static Component languageUsage() {
        return white("Use /language English or /language Deutsch.", "Nutze /language English oder /language Deutsch.");
    }

    /**
     * The argument is the setting being reported, while the wording follows the reader. For a
     * German reader with german false, the result is "Deine Sprache ist aktuell Englisch."
     */
    public static Component languageCurrent(boolean german) {
        return white("Your language is currently " + (german ? "German" : "English") + ".",
                "Deine Sprache ist aktuell " + (german ? "Deutsch" : "Englisch") + ".");
    }

    /**
     * Works the same way as languageCurrent. If the reader's stored setting is switched before
     * this is built, the confirmation already appears in the new language.
     */
    public static Component languageChanged(boolean german) {
        return white("Your language is now " + (german ? "German" : "English") + ".",
                "Deine Sprache ist jetzt " + (german ? "Deutsch" : "Englisch") + ".");
    }

    public static Component claimAlreadyOwned() {
        return white("You already own this chunk.", "Du besitzt diesen Chunk bereits.");
    }

    public static Component claimTaken() {
        return white("This chunk already belongs to someone else.", "Dieser Chunk gehört bereits jemand anderem.");
    }

    /**
     * maxClaims is printed as the total slot count; no arithmetic happens here.
     */
    public static Component claimMaxReached(int maxClaims) {
        return white("You do not have any free claim slots left. Total slots: " + maxClaims,
                "Du hast keine freien Claim-Slots mehr. Gesamt-Slots: " + maxClaims);
    }

    /**
     * For example, buyNotEnoughDiamonds(8, 4) gives "You need at least 8 diamonds. Price per Cell
     * Slot: 4." The two numbers are printed as passed and are not checked against each other.
     */
    public static Component buyNotEnoughDiamonds(int needed, int currentPrice) {
        return white("You need at least " + needed + " diamonds. Price per Cell Slot: " + currentPrice + ".",
                "Du brauchst mindestens " + needed + " Diamanten. Preis pro Cell-Slot: " + currentPrice + ".");
    }

    public static Component buyWrongItem() {
        return white("Hold diamonds in your hand.", "Halte Diamanten in der Hand.");
    }

    /**
     * All five values are shown as passed, with free slots before the slash and the total after
     * it. For example, buySuccess(3, 12, 4, 5, 8) reads "...for 12 diamonds (price per Cell Slot:
     * 4). Available: 5/8".
     */
    public static Component buySuccess(int boughtSlots, int spentDiamonds, int pricePerSlot, int freeSlots, int totalSlots) {
        return white("You bought " + boughtSlots + " Cell Slots for " + spentDiamonds + " diamonds (price per Cell Slot: " + pricePerSlot + "). Available: "
                        + freeSlots + "/" + totalSlots,
                "Du hast " + boughtSlots + " Cell-Slots für " + spentDiamonds + " Diamanten gekauft (Preis pro Cell-Slot: " + pricePerSlot + "). Verfügbar: "
                        + freeSlots + "/" + totalSlots);
    }

    public static Component buyInsertDiamonds() {
        return white("Put diamonds into the buy menu first.", "Lege zuerst Diamanten in das Kaufmenü.");
    }

    /**
     * Takes a long, so a count beyond the int range is still printed in full. The German sentence
     * puts the number first.
     */
    public static Component buyReturnedDiamonds(long diamonds) {
        return white("Returned " + diamonds + " leftover diamonds to your inventory.",
                diamonds + " übrige Diamanten wurden in dein Inventar zurückgelegt.");
    }

    /**
     * Shows the requested and free counts side by side, e.g. sellNotEnoughSlots(5, 2) ends with
     * "Requested: 5, free: 2."
     */
    public static Component sellNotEnoughSlots(int requestedSlots, int freeSlots) {
        return white("You can only sell free Cell Slots. Requested: " + requestedSlots + ", free: " + freeSlots + ".",
                "Du kannst nur freie Cell-Slots verkaufen. Angefragt: " + requestedSlots + ", frei: " + freeSlots + ".");
    }

    public static Component sellUsage() {
        return white("Use /sell <amount>.", "Nutze /sell <anzahl>.");
    }

    /**
     * paidDiamonds is a long while the per-slot price is an int, so a payout larger than int can
     * still be shown. The layout of the text matches buySuccess.
     */
    public static Component sellSuccess(int soldSlots, long paidDiamonds, int pricePerSlot, int freeSlots, int totalSlots) {
        return white("You sold " + soldSlots + " free Cell Slots for " + paidDiamonds + " diamonds (price per Cell Slot: " + pricePerSlot + "). Available: "
                        + freeSlots + "/" + totalSlots,
                "Du hast " + soldSlots + " freie Cell-Slots für " + paidDiamonds + " Diamanten verkauft (Preis pro Cell-Slot: " + pricePerSlot + "). Verfügbar: "
                        + freeSlots + "/" + totalSlots);
    }

    /**
     * The starter-slot note is fixed text in both strings and reads no setting. Changing that
     * count means editing both strings.
     */
    public static Component claimSlotsInfo(int freeSlots, int totalSlots) {
        return white("Cell Slots: " + freeSlots + "/" + totalSlots + " (10 starter slots not counted)",
                "Cell-Slots: " + freeSlots + "/" + totalSlots + " (10 Start-Slots nicht mitgezählt)");
    }

    /**
     * maxSlots is only printed; the limit check itself happens in the caller.
     */
    public static Component buySlotsMaxReached(int maxSlots) {
        return white("You have already reached the Cell Slot limit of " + maxSlots + ".",
                "Du hast bereits das Cell-Slot-Limit von " + maxSlots + " erreicht.");
    }

    /**
     * Returns a MutableComponent rather than going through white, so callers can append further
     * parts. The wording follows the thread's reader, not the named player.
     */
    public static MutableComponent slotsGiven(String playerName, int amount, int totalSlots) {
        return Component.literal(text(
                playerName + " now has " + amount + " more Cell Slots and " + totalSlots + " Cell Slots total.",
                playerName + " hat jetzt " + amount + " Cell-Slots mehr und insgesamt " + totalSlots + " Cell-Slots."
        )).withStyle(ChatFormatting.WHITE);
    }

    /**
     * This is the admin-side text; slotsRemovedPlayer is the matching text for the affected
     * player. Each side is worded in the language of whichever reader is selected when it is
     * built.
     */
    public static MutableComponent slotsRemovedAdmin(String playerName, int amount, int totalSlots) {
        return Component.literal(text(
                "You removed " + amount + " Cell Slots from " + playerName + ". Total: " + totalSlots + ".",
                "Du hast " + playerName + " " + amount + " Cell-Slots entfernt. Insgesamt: " + totalSlots + "."
        )).withStyle(ChatFormatting.WHITE);
    }

    /**
     * For example, slotsRemovedPlayer(2, 6) gives "2 Cell Slots were removed from you. Total: 6."
     */
    public static MutableComponent slotsRemovedPlayer(int amount, int totalSlots) {
        return Component.literal(text(
                amount + " Cell Slots were removed from you. Total: " + totalSlots + ".",
                "Dir wurden " + amount + " Cell-Slots entfernt. Insgesamt: " + totalSlots + "."
        )).withStyle(ChatFormatting.WHITE);
    }

    /**
     * This is the player-side counterpart of slotsGiven, with the same amount and total values.
     */
    public static MutableComponent slotsReceivedPlayer(int amount, int totalSlots) {
        return Component.literal(text(
                "You received " + amount + " Cell Slots. Total: " + totalSlots + ".",
                "Du hast " + amount + " Cell-Slots erhalten. Insgesamt: " + totalSlots + "."
        )).withStyle(ChatFormatting.WHITE);
    }

    /**
     * Fixed text with no parameters, for amounts below 1.
     */
    public static Component slotsInvalidAmount() {
        return white("The amount must be at least 1.", "Die Anzahl muss mindestens 1 sein.");
    }

    public static Component buyInvalidAmount() {
        return white("The purchase amount must be at least 1.", "Die Kauf-Anzahl muss mindestens 1 sein.");
    }

    /**
     * Only the price number varies. priceStatus below uses the same layout with different leading
     * words.
     */
    public static Component priceChanged(int price) {
        return white("New price per Cell Slot: " + price + " diamonds.", "Neuer Preis pro Cell-Slot: " + price + " Diamanten.");
    }

    public static Component priceStatus(int price) {
        return white("Current price per Cell Slot: " + price + " diamonds.", "Aktueller Preis pro Cell-Slot: " + price + " Diamanten.");
    }

    /**
     * Built from chunkLabel plus a white suffix. For example, ChunkPos(3, -2) gives "Chunk (3, -2)
     * claimed."
     */
    public static MutableComponent claimSuccess(ChunkPos chunk) {
        return chunkLabel(chunk).append(Component.literal(text(" claimed.", " geclaimt.")).withStyle(ChatFormatting.WHITE));
    }

    public static MutableComponent unclaimSuccess(ChunkPos chunk) {
        return chunkLabel(chunk).append(Component.literal(text(" unclaimed.", " freigegeben.")).withStyle(ChatFormatting.WHITE));
    }

    public static Component unclaimNotOwner() {
        return white("You do not own this chunk.", "Du besitzt diesen Chunk nicht.");
    }

    public static Component noClaims() {
        return white("You do not have any claims.", "Du hast keine Claims.");
    }

    public static Component claimsHeader() {
        return white("Your claims:", "Deine Claims:");
    }

    public static Component infoUnclaimed() {
        return white("This chunk is not claimed.", "Dieser Chunk ist nicht geclaimt.");
    }

    /**
     * The owner name is shown in green and inserted as given, without translation.
     */
    public static MutableComponent infoOwner(ChunkPos chunk, String ownerName) {
        return chunkLabel(chunk)
                .append(Component.literal(text(" belongs to ", " gehört ")).withStyle(ChatFormatting.WHITE))
                .append(Component.literal(ownerName).withStyle(ChatFormatting.GREEN));
    }

    /**
     * The player name comes first in aqua, followed by the translated white suffix.
     */
    public static MutableComponent adminClaimsEmpty(String playerName) {
        return Component.literal(playerName).withStyle(ChatFormatting.AQUA)
                .append(Component.literal(text(" has no claims.", " hat keine Claims.")).withStyle(ChatFormatting.WHITE));
    }

    /**
     * Three parts: a white lead-in, the aqua name and a white colon, so only the name stands out.
     */
    public static MutableComponent adminClaimsHeader(String playerName) {
        return Component.literal(text("Claims of ", "Claims von ")).withStyle(ChatFormatting.WHITE)
                .append(Component.literal(playerName).withStyle(ChatFormatting.AQUA))
                .append(Component.literal(":").withStyle(ChatFormatting.WHITE));
    }

    /**
     * The suggested command is built by appending playerName after "/adminclaims ".
     */
    public static Component invalidClaimNumber(String playerName) {
        return white("Invalid claim number. Use /adminclaims " + playerName,
                "Ungültige Claim-Nummer. Nutze /adminclaims " + playerName);
    }

    public static Component trustSelf() {
        return white("You cannot trust yourself.", "Du kannst dir selbst nicht vertrauen.");
    }

    /**
     * trustSuccess is worded for the owner and trustNotified for the trusted player. Both follow
     * the thread's reader at build time, so each must be built while the intended reader is
     * selected.
     */
    public static MutableComponent trustSuccess(String playerName) {
        return Component.literal(playerName).withStyle(ChatFormatting.AQUA)
                .append(Component.literal(text(" can now build in all your chunks.", " darf jetzt in all deinen Chunks bauen.")).withStyle(ChatFormatting.WHITE));
    }

    public static MutableComponent trustNotified(String ownerName) {
        return Component.literal(ownerName).withStyle(ChatFormatting.AQUA)
                .append(Component.literal(text(" gave you access to all of their chunks.", " hat dir Zugang zu allen seinen Chunks gegeben.")).withStyle(ChatFormatting.WHITE));
    }

    /**
     * Formats the coordinates inline the same way as chunkLabel, but without its "Chunk " word,
     * since the translated sentence already contains it.
     */
    public static MutableComponent trustChunkSuccess(String playerName, ChunkPos chunk) {
        return Component.literal(playerName).withStyle(ChatFormatting.AQUA)
                .append(Component.literal(text(" can now build in chunk ", " darf jetzt in Chunk ")).withStyle(ChatFormatting.WHITE))
                .append(Component.literal("(" + chunk.x + ", " + chunk.z + ")").withStyle(ChatFormatting.AQUA))
                .append(Component.literal(".").withStyle(ChatFormatting.WHITE));
    }

    public static MutableComponent trustChunkNotified(String ownerName, ChunkPos chunk) {
        return Component.literal(ownerName).withStyle(ChatFormatting.AQUA)
                .append(Component.literal(text(" gave you access to chunk ", " hat dir Zugang zu Chunk ")).withStyle(ChatFormatting.WHITE))
                .append(Component.literal("(" + chunk.x + ", " + chunk.z + ")").withStyle(ChatFormatting.AQUA))
                .append(Component.literal(".").withStyle(ChatFormatting.WHITE));
    }

    /**
     * claimCount is shown in green via Integer.toString and is printed exactly as passed.
     */
    public static MutableComponent trustAllSuccess(String playerName, int claimCount) {
        return Component.literal(playerName).withStyle(ChatFormatting.AQUA)
                .append(Component.literal(text(" can now build in all current chunks. Applied: ", " darf jetzt in allen aktuellen Chunks bauen. Angewendet: ")).withStyle(ChatFormatting.WHITE))
                .append(Component.literal(Integer.toString(claimCount)).withStyle(ChatFormatting.GREEN));
    }

    public static MutableComponent trustAllNotified(String ownerName) {
        return Component.literal(ownerName).withStyle(ChatFormatting.AQUA)
                .append(Component.literal(text(" gave you access to all current chunks.", " hat dir Zugang zu allen aktuellen Chunks gegeben.")).withStyle(ChatFormatting.WHITE));
    }

    /**
     * Counterpart of trustSuccess with the same name-first, aqua-then-white layout.
     */
    public static MutableComponent untrustSuccess(String playerName) {
        return Component.literal(playerName).withStyle(ChatFormatting.AQUA)
                .append(Component.literal(text(" no longer has access to your chunks.", " hat keinen Zugang mehr zu deinen Chunks.")).withStyle(ChatFormatting.WHITE));
    }

    public static MutableComponent untrustNotified(String ownerName) {
        return Component.literal(ownerName).withStyle(ChatFormatting.AQUA)
                .append(Component.literal(text(" removed your access to their chunks.", " hat dir den Zugang zu seinen Chunks entzogen.")).withStyle(ChatFormatting.WHITE));
    }

    /**
     * Uses the same inline coordinate formatting as trustChunkSuccess.
     */
    public static MutableComponent untrustChunkSuccess(String playerName, ChunkPos chunk) {
        return Component.literal(playerName).withStyle(ChatFormatting.AQUA)
                .append(Component.literal(text(" no longer has access to chunk ", " hat keinen Zugang mehr zu Chunk ")).withStyle(ChatFormatting.WHITE))
                .append(Component.literal("(" + chunk.x + ", " + chunk.z + ")").withStyle(ChatFormatting.AQUA))
                .append(Component.literal(".").withStyle(ChatFormatting.WHITE));
    }

    public static MutableComponent untrustChunkNotified(String ownerName, ChunkPos chunk) {
        return Component.literal(ownerName).withStyle(ChatFormatting.AQUA)
                .append(Component.literal(text(" removed your access to chunk ", " hat dir den Zugang zu Chunk ")).withStyle(ChatFormatting.WHITE))
                .append(Component.literal("(" + chunk.x + ", " + chunk.z + ")").withStyle(ChatFormatting.AQUA))
                .append(Component.literal(".").withStyle(ChatFormatting.WHITE));
    }

    /**
     * Mirrors trustAllSuccess, with the count of affected claims in green.
     */
    public static MutableComponent untrustAllSuccess(String playerName, int claimCount) {
        return Component.literal(playerName).withStyle(ChatFormatting.AQUA)
                .append(Component.literal(text(" no longer has access to all current chunks. Applied: ", " hat keinen Zugang mehr zu allen aktuellen Chunks. Angewendet: ")).withStyle(ChatFormatting.WHITE))
                .append(Component.literal(Integer.toString(claimCount)).withStyle(ChatFormatting.GREEN));
    }

    public static MutableComponent untrustAllNotified(String ownerName) {
        return Component.literal(ownerName).withStyle(ChatFormatting.AQUA)
                .append(Component.literal(text(" removed your access to all current chunks.", " hat dir den Zugang zu allen aktuellen Chunks entzogen.")).withStyle(ChatFormatting.WHITE));
    }

    /**
     * Same shape as claimSuccess; only the translated suffix differs.
     */
    public static MutableComponent autoClaimSuccess(ChunkPos chunk) {
        return chunkLabel(chunk).append(Component.literal(text(" automatically claimed.", " automatisch geclaimt.")).withStyle(ChatFormatting.WHITE));
    }

    public static Component trustListEmpty() {
        return white("You have not trusted anyone.", "Du hast niemandem vertraut.");
    }

    public static Component trustListHeader() {
        return white("Trusted players:", "Vertraute Spieler:");
    }

    /**
     * changed picks "is now" over "is", and enabled picks both the word and its color. For
     * example, enabled true with changed false in English gives "OP bypass for claims is ACTIVE."
     * with ACTIVE in green.
     */
    public static MutableComponent opBypassStatus(boolean enabled, boolean changed) {
        return Component.literal(changed ? text("OP bypass for claims is now ", "OP-Bypass für Claims ist jetzt ") : text("OP bypass for claims is ", "OP-Bypass für Claims ist "))
                .withStyle(ChatFormatting.WHITE)
                .append(Component.literal(enabled ? text("ACTIVE", "AKTIV") : text("INACTIVE", "INAKTIV")).withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED))
                .append(Component.literal(".").withStyle(ChatFormatting.WHITE));
    }

    public static Component spawnAlready() {
        return white("This chunk is already a spawn claim.", "Dieser Chunk ist bereits ein Spawn-Claim.");
    }

    /**
     * spawnSet and spawnRemoved share the chunkLabel prefix and differ only in the suffix.
     */
    public static MutableComponent spawnSet(ChunkPos chunk) {
        return chunkLabel(chunk).append(Component.literal(text(" is now a spawn claim.", " ist jetzt ein Spawn-Claim.")).withStyle(ChatFormatting.WHITE));
    }

    public static MutableComponent spawnRemoved(ChunkPos chunk) {
        return chunkLabel(chunk).append(Component.literal(text(" is no longer a spawn claim.", " ist kein Spawn-Claim mehr.")).withStyle(ChatFormatting.WHITE));
    }

    public static Component spawnNotAClaim() {
        return white("This chunk is not a spawn claim.", "Dieser Chunk ist kein Spawn-Claim.");
    }

    public static Component spawnListEmpty() {
        return white("No spawn claims found.", "Keine Spawn-Claims vorhanden.");
    }

    public static Component spawnListHeader() {
        return white("All spawn claims:", "Alle Spawn-Claims:");
    }

    /**
     * The title text is fixed and not translated; only the matching subtitle depends on the
     * reader.
     */
    public static Component titleSpawn() {
        return Component.literal("Spawn").withStyle(ChatFormatting.GOLD);
    }

    public static Component subtitleSpawn() {
        return Component.literal(text("Protected area", "Geschützter Bereich")).withStyle(ChatFormatting.YELLOW);
    }

    public static Component titleWilderness() {
        return Component.literal(text("Wilderness", "Wildnis")).withStyle(ChatFormatting.GRAY);
    }

    public static Component subtitleWilderness() {
        return Component.literal(text("Free to build", "Frei zum Bauen")).withStyle(ChatFormatting.DARK_GRAY);
    }

    /**
     * Shows the owner's name alone in aqua, the same for every language.
     */
    public static Component titleOwnClaim(String ownerName) {
        return Component.literal(ownerName).withStyle(ChatFormatting.AQUA);
    }

    public static Component subtitleOwnClaim() {
        return Component.literal(text("Your claim", "Dein Claim")).withStyle(ChatFormatting.BLUE);
    }

    /**
     * Same text as subtitleOtherOwner; the two differ only in color, blue here and light purple
     * there.
     */
    public static Component subtitleOwner(String ownerName) {
        return Component.literal(text("Owner: ", "Besitzer: ") + ownerName).withStyle(ChatFormatting.BLUE);
    }

    public static Component titleOtherClaim() {
        return Component.literal(text("Other claim", "Fremder Claim")).withStyle(ChatFormatting.RED);
    }

    public static Component subtitleOtherOwner(String ownerName) {
        return Component.literal(text("Owner: ", "Besitzer: ") + ownerName).withStyle(ChatFormatting.LIGHT_PURPLE);
    }

    /**
     * The spawn denials share the "Hey, ... at spawn" wording. Each returns a fresh white
     * component and takes no parameters.
     */
    public static Component deniedSpawnBreak() {
        return white("Hey, breaking blocks is disabled at spawn.", "Hey, Blöcke abbauen ist im Spawn deaktiviert.");
    }

    public static Component deniedSpawnFluid() {
        return white("Hey, water and lava are disabled at spawn.", "Hey, Wasser und Lava sind im Spawn deaktiviert.");
    }

    public static Component deniedSpawnBucket() {
        return white("Hey, buckets are disabled at spawn.", "Hey, Eimer sind im Spawn deaktiviert.");
    }

    public static Component deniedSpawnFire() {
        return white("Hey, fire is disabled at spawn.", "Hey, Feuer ist im Spawn deaktiviert.");
    }

    public static Component deniedSpawnPvp() {
        return white("Hey, PvP is disabled at spawn.", "Hey, PvP ist im Spawn deaktiviert.");
    }

    public static Component deniedSpawnDrop() {
        return white("Hey, dropping items is disabled at spawn.", "Hey, Items droppen ist im Spawn deaktiviert.");
    }

    public static Component deniedSpawnGeneral() {
        return white("Hey, that is not allowed at spawn.", "Hey, das geht im Spawn nicht.");
    }

    /**
     * The claim denials follow the same pattern as the spawn ones, but refer to "this claim" or
     * "other claims".
     */
    public static Component deniedClaimBreak() {
        return white("Hey, you cannot break blocks in this claim.", "Hey, du darfst in diesem Claim keine Blöcke abbauen.");
    }

    public static Component deniedClaimFluid() {
        return white("Hey, you cannot place water or lava in other claims.", "Hey, du darfst in fremden Claims kein Wasser oder Lava setzen.");
    }

    public static Component deniedClaimBucket() {
        return white("Hey, you cannot use buckets in other claims.", "Hey, du darfst in fremden Claims keine Eimer benutzen.");
    }

    public static Component deniedClaimFire() {
        return white("Hey, you cannot make fire in other claims.", "Hey, du darfst in fremden Claims kein Feuer machen.");
    }

    public static Component deniedClaimPvp() {
        return white("Hey, you cannot PvP in other claims.", "Hey, du darfst in fremden Claims kein PvP machen.");
    }

    public static Component deniedClaimDrop() {
        return white("Hey, you cannot drop items in this claim.", "Hey, du darfst in diesem Claim keine Items droppen.");
    }

    public static Component deniedClaimPickup() {
        return white("Hey, you cannot pick up items in this claim.", "Hey, du darfst in diesem Claim keine Items aufheben.");
    }

    public static Component deniedClaimContainerOpen() {
        return white("Hey, you cannot open containers in this claim.", "Hey, du darfst in diesem Claim keine Kisten oder Shulker oeffnen.");
    }

    /**
     * The spawn counterparts of the claim pickup and container texts above.
     */
    public static Component deniedSpawnPickup() {
        return white("Hey, picking up items is disabled at spawn.", "Hey, Items aufheben ist im Spawn deaktiviert.");
    }

    public static Component deniedSpawnContainerOpen() {
        return white("Hey, opening containers is disabled at spawn.", "Hey, Kisten und Shulker oeffnen ist im Spawn deaktiviert.");
    }

    /**
     * General fallback text for claims, alongside deniedSpawnGeneral for spawn.
     */
    public static Component deniedClaimGeneral() {
        return white("Hey, you are not trusted in this claim.", "Hey, du bist in diesem Claim nicht trusted.");
    }

    /**
     * Produces "Chunk (x, z)" with the coordinates in aqua, using the ChunkPos x and z fields. The
     * result is mutable, so callers can append a suffix.
     */
    private static MutableComponent chunkLabel(ChunkPos chunk) {
        return Component.literal("Chunk ").withStyle(ChatFormatting.WHITE)
                .append(Component.literal("(" + chunk.x + ", " + chunk.z + ")").withStyle(ChatFormatting.AQUA));
    }

    // "ChunkClaim" with each letter in its own color step of a gradient
    private static MutableComponent gradientPrefixText() {
        // Starts from an empty component so that each letter is its own sibling with its own
        // color, and no letter inherits another's style. Changing the name means adjusting both
        // the letters and their RGB values.
        return Component.empty()
                .append(gradientChar("C", 0x0063FF))
                .append(gradientChar("h", 0x0573E6))
                .append(gradientChar("u", 0x0B83CE))
                .append(gradientChar("n", 0x1094B5))
                .append(gradientChar("k", 0x15A49D))
                .append(gradientChar("C", 0x1BB484))
                .append(gradientChar("l", 0x20C46C))
                .append(gradientChar("a", 0x25D553))
                .append(gradientChar("i", 0x2BE53B))
                .append(gradientChar("m", 0x30F522));
    }

    /**
     * setStyle replaces the whole style, so each letter carries only its color and no other
     * formatting.
     */
    private static MutableComponent gradientChar(String character, int rgb) {
        return Component.literal(character).setStyle(Style.EMPTY.withColor(TextColor.fromRgb(rgb)));
    }
}
