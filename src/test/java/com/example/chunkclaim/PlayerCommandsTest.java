/*
 * Exercises the player commands and menus end to end. Action lines make players join, move, hold
 * items, run commands and click menu slots, and each test checks the chat lines, the action's own
 * result, the dumped menu text or the saved files. The price starts at 5 diamonds per Cell Slot,
 * and the messages leave 10 starter slots out of the Cell Slot count, so most numbers below follow
 * from those two values.
 */
package com.example.chunkclaim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class PlayerCommandsTest extends GameTestBase {

    /**
     * Stands at x = chunk × 16 and claims, so chunks firstChunk to lastChunk along z 0 are claimed
     * in turn; chunk 3, for example, is claimed from x 48.
     */
    private void claimChunksAlongX(String name, int firstChunk, int lastChunk) {
        for (int chunk = firstChunk; chunk <= lastChunk; chunk++) {
            run(name + " tp " + chunk * 16 + " 64 0", name + " /claim");
        }
    }

    @Test
    void job03_claimTheChunkYouStandIn() {
        run("join alice", "join bob");
        assertEquals("result 1, 68 particles shown", run("alice /claim"));
        assertTold("alice", "[ChunkClaim] Chunk (0, 0) claimed.");
        assertTrue(player("alice").actionbar.contains("⛏ Your chunk"));
        // Claiming chunk (0, 0) uses a starter slot, so the bought Cell Slots still read 0/0.
        assertEquals("[ChunkClaim] Cell Slots: 0/0 (10 starter slots not counted)", last("alice"));
        run("alice /claim", "bob /claim");
        assertEquals("[ChunkClaim] You already own this chunk.", last("alice"));
        assertEquals("[ChunkClaim] This chunk already belongs to someone else.", last("bob"));
        // Chunk 0 plus chunks 1 to 10 make 11 claims, one more than the 10 starter slots, so the
        // last claim is refused.
        claimChunksAlongX("alice", 1, 10);
        assertEquals("[ChunkClaim] You do not have any free claim slots left. Total slots: 10", last("alice"));
    }

    @Test
    void job04_unclaimOnlyYourOwnChunk() {
        run("join alice", "join bob", "alice /claim", "bob /unclaim");
        assertEquals("[ChunkClaim] You do not own this chunk.", last("bob"));
        // /claim unclaim works like /unclaim; after both, the chunk is free and bob can break in
        // it.
        run("alice /claim unclaim");
        assertTold("alice", "[ChunkClaim] Chunk (0, 0) unclaimed.");
        run("alice /claim", "alice /unclaim");
        assertEquals("[ChunkClaim] Cell Slots: 0/0 (10 starter slots not counted)", last("alice"));
        assertEquals("broken", run("bob break 1 64 1"));
    }

    @Test
    void job05_infoTellsTheOwner() {
        run("join alice", "join bob", "bob /claim info");
        assertEquals("[ChunkClaim] This chunk is not claimed.", last("bob"));
        run("alice /claim", "bob /claiminfo");
        assertEquals("[ChunkClaim] Chunk (0, 0) belongs to alice", last("bob"));
    }

    @Test
    void job06_numberShowsFreeAndTotalCellSlots() {
        // 15 diamonds at 5 each buy exactly 3 slots, all still free.
        run("join alice", "alice hold diamond 15", "alice /claim buy 3", "alice /claim number");
        assertEquals("[ChunkClaim] Cell Slots: 3/3 (10 starter slots not counted)", last("alice"));
    }

    @Test
    void job07_buyWithTheDiamondsInTheMainHand() {
        run("join alice", "alice hold diamond 12", "alice /claim buy 2");
        // 12 diamonds buy 12 / 5 = 2 slots for 10 diamonds, leaving 2 in hand.
        assertEquals("[ChunkClaim] You bought 2 Cell Slots for 10 diamonds (price per Cell Slot: 5). Available: 2/2", last("alice"));
        assertEquals("hand: diamond x2", run("alice inv"));
        // Asking for 5 slots while holding 12 diamonds still buys only the 2 they pay for, so the
        // total becomes 4/4.
        run("alice hold diamond 12", "alice /claim buy 5");
        assertTold("alice", "You bought 2 Cell Slots for 10 diamonds (price per Cell Slot: 5). Available: 4/4");
    }

    @Test
    void buyingIsRefusedForTheWrongItemTooFewDiamondsAndABadAmount() {
        // Stone is refused as payment, 4 diamonds are below one slot's price, and 0 fails the
        // command's minimum of 1, so all 4 diamonds stay in hand.
        run("join alice", "alice hold stone 10", "alice /claim buy 1");
        assertEquals("[ChunkClaim] Hold diamonds in your hand.", last("alice"));
        run("alice hold diamond 4", "alice /claim buy 1");
        assertEquals("[ChunkClaim] You need at least 5 diamonds. Price per Cell Slot: 5.", last("alice"));
        run("alice /claim buy 0");
        assertEquals("Integer must not be less than 1, found 0", last("alice"));
        assertEquals("hand: diamond x4", run("alice inv"));
    }

    @Test
    void cellSlotsCountOnlyBeyondTheStarterSlotsAndStopAtAMillion() {
        // Two bought slots plus 10 starter slots cover 11 chunks, so claiming chunks 0 to 10 uses
        // one bought slot and leaves 1 of 2 free.
        run("join olga op", "join alice", "alice hold diamond 10", "alice /claim buy 2");
        claimChunksAlongX("alice", 0, 10);
        assertEquals("[ChunkClaim] Cell Slots: 1/2 (10 starter slots not counted)", last("alice"));
        // After olga gives 2000000 slots, any further purchase hits the limit of 999990, ten below
        // a million. The buy-menu path gives the same refusal and leaves all 64 diamonds in hand.
        run("olga /slots give alice 2000000", "alice hold diamond 64", "alice /claim buy 1");
        assertEquals("[ChunkClaim] You have already reached the Cell Slot limit of 999990.", last("alice"));
        run("alice /claim buy", "alice shift 81", "alice click 49");
        assertTold("alice", "You have already reached the Cell Slot limit of 999990.");
        assertEquals("hand: diamond x64", run("alice close", "alice inv"));
    }

    @Test
    void job08_buyMenuTakesDiamondsAndGivesBackTheRest() {
        // In the buy menu, shift-clicking slot 81 moves the held diamonds in: 12 deposited make 2
        // slots at 5 each. Clicking 49 buys them and gives back the 2 left over.
        run("join alice", "alice hold diamond 12");
        assertTrue(run("alice /claim buy").contains("menu \"Buy Cell Slots\""));
        // Clicking buy with nothing deposited only asks for diamonds.
        run("alice click 49");
        assertEquals("[ChunkClaim] Put diamonds into the buy menu first.", last("alice"));
        assertTrue(run("alice shift 81").contains("Deposited diamonds: 12 | Cell Slots to buy: 2"));
        run("alice click 49");
        assertTold("alice", "You bought 2 Cell Slots for 10 diamonds (price per Cell Slot: 5). Available: 2/2");
        assertEquals("[ChunkClaim] Returned 2 leftover diamonds to your inventory.", last("alice"));
        // The remaining clicks and closing the menu leave the 2 returned diamonds in the hand.
        run("alice click 81", "alice click 5", "alice click 60", "alice close");
        assertEquals("hand: diamond x2", run("alice inv"));
    }

    @Test
    void job09_sellFreeCellSlotsOnly() {
        run("join alice", "alice /sell");
        assertEquals("[ChunkClaim] Use /sell <amount>.", last("alice"));
        // Selling 1 of the 2 bought slots pays 5 diamonds back into the emptied hand, so alice
        // ends with diamond x5.
        run("alice hold diamond 10", "alice /claim buy 2", "alice /sell 1");
        assertEquals("[ChunkClaim] You sold 1 free Cell Slots for 5 diamonds (price per Cell Slot: 5). Available: 1/1", last("alice"));
        // Eleven claims use the 10 starter slots and the remaining bought slot, leaving no free
        // slot to sell.
        claimChunksAlongX("alice", 0, 10);
        run("alice /sell 1");
        assertEquals("[ChunkClaim] You can only sell free Cell Slots. Requested: 1, free: 0.", last("alice"));
        assertEquals("hand: diamond x5", run("alice inv"));
    }

    @Test
    void job10_myClaimsMenuUnclaimsAndClaims() throws IOException {
        // Claims chunk (0, 0) from the spawn point and chunk (2, 0) from x 40, so alice ends
        // standing in (2, 0).
        run("join alice", "alice /claim", "alice tp 40 64 0", "alice /claim");
        String menu = run("alice /claim list");
        assertTrue(menu.contains("menu \"My Claims\""));
        assertTrue(menu.contains("\"overworld (2, 0)\" | Click to unclaim"), menu);
        assertTrue(menu.contains("slot 49: red_wool x1 \"Unclaim current chunk\" | Chunk: (2, 0)"));
        // Slot 49 acts on the chunk she stands in and slot 0 on the first listed claim. Once both
        // are gone, slot 49 claims the current chunk again, leaving one claim.
        run("alice click 49");
        assertEquals("[ChunkClaim] Chunk (2, 0) unclaimed.", last("alice"));
        run("alice click 0");
        assertEquals("[ChunkClaim] Chunk (0, 0) unclaimed.", last("alice"));
        assertTrue(run("alice click 49").contains("Claimed chunks: 1"));
        run("alice close", "alice /claimlist");
        // The reclaimed chunk (2, 0) is saved to claims.json.
        assertTrue(read("claims.json").contains("minecraft:overworld:2,0"));
    }

    @Test
    void job11_statisticsShowSpendingAndClaims() {
        // Alice spends 10 diamonds on 2 slots but claims nothing, while bob claims one chunk. So
        // her expenses and the server's are both 10, her claimed chunks are 0, and the server's
        // are 1.
        run("join alice", "join bob", "alice hold diamond 10", "alice /claim buy 2", "bob tp 40 64 0", "bob /claim");
        String menu = run("alice /statistics");
        assertTrue(menu.contains("slot 10: gold_ingot x1 \"Your expenses\" | Claims placed by you historically | Value: 10"), menu);
        assertTrue(menu.contains("\"Server expenses\" | Claims placed by all players historically | Value: 10"));
        assertTrue(menu.contains("\"Your claimed chunks\" | Chunks currently claimed by you | Value: 0"));
        assertTrue(menu.contains("\"Server claimed chunks\" | Chunks currently claimed on the whole server | Value: 1"));
    }

    @Test
    void job12_trustAndUntrustInTheCurrentChunk() {
        // Self-trust is refused first, and trusting bob outside a chunk she owns is refused next.
        run("join alice", "join bob", "alice /trust alice");
        assertEquals("[ChunkClaim] You cannot trust yourself.", last("alice"));
        run("alice /trust bob");
        assertEquals("[ChunkClaim] You do not own this chunk.", last("alice"));
        run("alice /claim", "alice /claim trust bob");
        assertEquals("[ChunkClaim] bob can now build in chunk (0, 0).", last("alice"));
        assertEquals("[ChunkClaim] alice gave you access to chunk (0, 0).", last("bob"));
        // Trust lets bob break in chunk (0, 0) until it is taken back.
        assertEquals("broken", run("bob break 1 64 1"));
        run("alice /untrust bob");
        assertEquals("[ChunkClaim] alice removed your access to chunk (0, 0).", last("bob"));
        assertEquals("cancelled", run("bob break 1 64 1"));
        // Trust given before /unclaim does not carry over to carol's new claim on the same chunk.
        run("alice /trust bob", "alice /unclaim", "join carol", "carol /claim");
        assertEquals("cancelled", run("bob break 1 64 1"), "trust ends with the claim");
        // An unknown name fails while the player argument is resolved, with the command system's
        // own message.
        run("alice /trust nobody");
        assertEquals("No player was found", last("alice"));
    }

    @Test
    void job13_trustAllCoversTheClaimsYouOwnNow() {
        // Alice owns chunks (0, 0) and (1, 0) when she trusts all, so 2 are applied. Chunk (2, 0),
        // claimed afterwards, stays closed to bob.
        run("join alice", "join bob", "alice /claim", "alice tp 20 64 0", "alice /claim", "alice /trustall bob");
        assertEquals("[ChunkClaim] bob can now build in all current chunks. Applied: 2", last("alice"));
        assertEquals("[ChunkClaim] alice gave you access to all current chunks.", last("bob"));
        run("alice tp 40 64 0", "alice /claim");
        assertEquals("broken", run("bob break 1 64 1"));
        assertEquals("broken", run("bob break 20 64 1"));
        assertEquals("cancelled", run("bob break 40 64 1"));
        run("alice /untrustall bob");
        assertEquals("[ChunkClaim] alice removed your access to all current chunks.", last("bob"));
        assertEquals("cancelled", run("bob break 1 64 1"));
    }

    @Test
    void job14_trustListNamesTrustedPlayers() {
        run("join alice", "join bob", "alice /claim", "alice /trustlist");
        assertEquals("[ChunkClaim] You have not trusted anyone.", last("alice"));
        run("alice /trust bob", "alice /claim trustlist");
        assertEquals("  - bob", last("alice"));
    }

    @Test
    void job15_settingsMenuTogglesAndSaves() throws IOException {
        // The console is not a player, so its /settings reply lands on the server's own message
        // list.
        run("join alice", "join bob", "join carol", "alice /claim", "console /settings");
        assertEquals("Only players can use this command.", server.messages.get(server.messages.size() - 1));
        assertTrue(run("alice /settings").contains("menu \"⚙ Settings\""));
        // PvP between visitors starts off, so bob's attack on carol in alice's chunk is cancelled
        // until slot 10 enables it.
        assertEquals("cancelled", run("bob attack carol"));
        assertTrue(run("alice click 10").contains("\"PvP\" | Visitors may fight each other | inside your claims. |  | Status: Enabled"));
        assertEquals("[ChunkClaim] PvP enabled.", last("alice"));
        // Each toggle is saved to player_settings.json at once.
        assertTrue(read("player_settings.json").contains("\"allowPvp\": true"));
        assertEquals("hurt", run("bob attack carol"));
        String[] toggles = {"Animal damage", "Doors and levers", "Sign editing", "Item pickup", "Item drops", "Container opening"};
        // Slots 11 to 16 switch on the six toggles in the array's order, and each is confirmed by
        // name.
        for (int slot = 11; slot <= 16; slot++) {
            run("alice click " + slot);
            assertEquals("[ChunkClaim] " + toggles[slot - 11] + " enabled.", last("alice"));
        }
        // Slot 22 switches the actionbar off; slots 28 and 34 only explain the trust commands.
        run("alice click 22");
        assertEquals("[ChunkClaim] Actionbar disabled.", last("alice"));
        run("alice click 28");
        assertEquals("[ChunkClaim] Use /trust <player> or /untrust <player> for the chunk you are standing in.", last("alice"));
        run("alice click 34");
        assertTrue(last("alice").startsWith("[ChunkClaim] Use /trustall <player> or /untrustall <player>"));
        run("alice click 10");
        assertEquals("[ChunkClaim] PvP disabled.", last("alice"));
    }

    @Test
    void job16_languageSwitchesEveryMessage() throws IOException {
        run("join alice", "alice /language");
        assertTold("alice", "[ChunkClaim] Your language is currently English.");
        assertEquals("[ChunkClaim] Use /language English or /language Deutsch.", last("alice"));
        // Lower-case deutsch is accepted, and later messages such as the /claim info reply come in
        // German.
        run("alice /language deutsch");
        assertEquals("[ChunkClaim] Deine Sprache ist jetzt Deutsch.", last("alice"));
        run("alice /claim info");
        assertEquals("[ChunkClaim] Dieser Chunk ist nicht geclaimt.", last("alice"));
        run("alice /language Klingon");
        assertEquals("[ChunkClaim] Nutze /language English oder /language Deutsch.", last("alice"));
        assertTrue(run("alice /settings").contains("menu \"⚙ Einstellungen\""));
        // The restart writes the unchanged config back. The players rejoin with the same
        // name-based ids, so alice's German is read back from the saved settings while bob stays
        // English.
        restartWith("config.yml", read("config.yml"));
        run("join alice", "join bob", "alice /claim", "bob break 1 64 1");
        assertEquals("[ChunkClaim] Chunk (0, 0) geclaimt.", player("alice").messages.get(0));
        assertEquals("[ChunkClaim] Hey, you are not trusted in this claim.", last("bob"));
        // bob's /language reply goes to bob himself, so the first console message is the prefixed
        // only-players reply.
        run("bob /language", "console /language English");
        assertEquals("[ChunkClaim] Only players can use this command.", server.messages.get(0));
        run("alice /language ENGLISH");
        assertEquals("[ChunkClaim] Your language is now English.", last("alice"));
    }

    @Test
    void job17_commandsOverviewShowsOpCommandsToOpsOnly() {
        // alice sees only the player table; olga, as op, also sees the op table, which ends with
        // /forceunclaim.
        run("join alice", "join olga op", "alice /commands", "olga /commands");
        assertTold("alice", "[ChunkClaim] /claim - Claim the chunk you are standing in.");
        assertTold("alice", "/language [English|Deutsch] - Show or change your language.");
        assertFalse(player("alice").messages.stream().anyMatch(line -> line.contains("/spawnclaim")));
        assertTold("olga", "[ChunkClaim] Op commands:");
        assertEquals("[ChunkClaim] /forceunclaim <x> <z> - Remove the claim of a chunk.", last("olga"));
        run("alice /language Deutsch", "alice /commands");
        assertEquals("[ChunkClaim] /language [English|Deutsch] - Deine Sprache anzeigen oder ändern.", last("alice"));
    }
}
