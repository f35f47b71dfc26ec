/*
 * Checks the operator commands through chat output. In each test olga joins as op and alice as a
 * plain player. Results are read from the last chat line, from any line via assertTold, or from
 * whether a break at 1 64 1 in chunk (0, 0) comes back "broken" or "cancelled". Several tests also
 * run aliases of a command, such as /claim admin claims or /claimadminunclaim, to show they behave
 * the same.
 */
package com.example.chunkclaim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class OpCommandsTest extends GameTestBase {

    @Test
    void job18_spawnClaims() {
        // A plain player gets "Unknown command", so spawnclaim is expected to be unavailable to
        // non-ops.
        run("join olga op", "join alice", "alice /spawnclaim");
        assertEquals("Unknown command: spawnclaim", last("alice"));
        run("olga /spawnclaim");
        assertTold("olga", "[ChunkClaim] Chunk (0, 0) is now a spawn claim.");
        run("olga /spawnclaim");
        assertEquals("[ChunkClaim] This chunk is already a spawn claim.", last("olga"));
        run("olga /spawnclaim list");
        assertEquals("  - minecraft:overworld:0,0", last("olga"));
        // While chunk (0, 0) is a spawn claim, alice's break there is cancelled; after removal the
        // same break succeeds.
        assertEquals("cancelled", run("alice break 1 64 1"));
        run("olga /spawnclaim remove");
        assertTold("olga", "[ChunkClaim] Chunk (0, 0) is no longer a spawn claim.");
        // Removing a second time is refused, and the list is then empty.
        run("olga /spawnclaim remove", "olga /spawnclaim list");
        assertTold("olga", "[ChunkClaim] This chunk is not a spawn claim.");
        assertEquals("[ChunkClaim] No spawn claims found.", last("olga"));
        assertEquals("broken", run("alice break 1 64 1"));
    }

    @Test
    void job19_slotsGiveAndRemoveTellBothPlayers() {
        run("join olga op", "join alice", "olga /slots give alice 5");
        assertEquals("[ChunkClaim] alice now has 5 more Cell Slots and 5 Cell Slots total.", last("olga"));
        assertTold("alice", "[ChunkClaim] You received 5 Cell Slots. Total: 5.");
        run("olga /slots remove alice 2");
        assertEquals("[ChunkClaim] You removed 2 Cell Slots from alice. Total: 3.", last("olga"));
        assertTold("alice", "[ChunkClaim] 2 Cell Slots were removed from you. Total: 3.");
        // After a removal, alice's last message is her summary: 3 of 3 free, with the ten starter
        // slots left out.
        assertEquals("[ChunkClaim] Cell Slots: 3/3 (10 starter slots not counted)", last("alice"));
        // Removing 10 from a total of 3 removes only the 3 she has, leaving 0.
        run("olga /slots remove alice 10");
        assertEquals("[ChunkClaim] You removed 3 Cell Slots from alice. Total: 0.", last("olga"));
        run("alice /slots give alice 5");
        assertEquals("Unknown command: slots", last("alice"));
    }

    @Test
    void job20_priceShowAndSet() throws IOException {
        run("join olga op", "join alice", "olga /price");
        assertEquals("[ChunkClaim] Current price per Cell Slot: 5 diamonds.", last("olga"));
        // The new price is written to claims.json at once, and a purchase of 2 slots then costs 2
        // × 7 = 14 diamonds.
        run("olga /prices 7");
        assertEquals("[ChunkClaim] New price per Cell Slot: 7 diamonds.", last("olga"));
        assertTrue(read("claims.json").contains("\"claimprice\": 7"));
        run("alice hold diamond 14", "alice /claim buy 2");
        assertEquals("[ChunkClaim] You bought 2 Cell Slots for 14 diamonds (price per Cell Slot: 7). Available: 2/2", last("alice"));
    }

    @Test
    void job21_opBypassLetsOpsIgnoreClaims() {
        // The bypass starts inactive, so olga's break in alice's chunk is cancelled until she
        // turns it on.
        run("join olga op", "join alice", "alice /claim", "olga /claimopbypass");
        assertEquals("[ChunkClaim] OP bypass for claims is INACTIVE.", last("olga"));
        assertEquals("cancelled", run("olga break 1 64 1"));
        run("olga /claimopbypass on");
        assertEquals("[ChunkClaim] OP bypass for claims is now ACTIVE.", last("olga"));
        assertEquals("broken", run("olga break 1 64 1"));
        run("olga /claim admin opbypass off");
        assertEquals("cancelled", run("olga break 1 64 1"));
    }

    @Test
    void job22_adminUnclaimInEveryForm() {
        run("join olga op", "join alice");
        // Each pair is a command and the spot where olga stands. Forms that act on the current
        // chunk run at 0 64 0. Forms naming a player, a claim number or coordinates run from x
        // 500, in chunk 31, to show they do not depend on her position.
        String[][] forms = {{"adminunclaim", "0 64 0"}, {"adminunclaim here", "0 64 0"}, {"adminunclaim player alice", "500 64 0"},
                {"adminunclaim claim alice 1", "500 64 0"}, {"adminunclaim 0 0", "500 64 0"}, {"claim admin unclaim 0 0", "500 64 0"},
                {"claim admin unclaim here", "0 64 0"}, {"claimadminunclaim 0 0", "500 64 0"}, {"forceunclaim 0 0", "500 64 0"}};
        for (String[] form : forms) {
            run("alice /claim", "olga tp " + form[1], "olga /" + form[0]);
            assertTold("olga", "Chunk (0, 0) unclaimed.");
            assertEquals("broken", run("olga tp 0 64 0", "olga break 1 64 1"), form[0]);
            // Messages are cleared so the next assertTold sees only that form's reply.
            player("olga").messages.clear();
        }
        run("olga /forceunclaim 0 0");
        assertEquals("[ChunkClaim] This chunk is not claimed.", last("olga"));
        // Alice has one claim, so claim number 2 is refused and her claim stays, which the final
        // /claim confirms.
        run("alice /claim", "olga /adminunclaim claim alice 2");
        assertEquals("Invalid claim number. Use /adminclaims alice", last("olga"));

        // nina is placed straight into a nether level with a random id. Her chunk only comes back
        // free if the unclaim used the claim's own dimension rather than olga's overworld.
        ServerLevel nether = new ServerLevel(server, new ResourceKey<>(ResourceLocation.withDefaultNamespace("the_nether")));
        server.getPlayerList().placeNewPlayer(new ServerPlayer(server, nether, new GameProfile(UUID.randomUUID(), "nina")));
        for (String form : new String[] {"adminunclaim player nina", "adminunclaim claim nina 1"}) {
            run("nina /claim", "olga /" + form);
            assertEquals("result 1, 68 particles shown", run("nina /claim"), form + " takes the claim's own dimension");
            // Removes nina's new claim so the next form starts with her owning nothing.
            run("olga /adminunclaim player nina");
        }
        run("alice /claim");
        assertEquals("[ChunkClaim] You already own this chunk.", last("alice"));
    }

    @Test
    void job23_adminClaimsListsAPlayersClaims() {
        run("join olga op", "join alice", "olga /adminclaims alice");
        assertEquals("[ChunkClaim] alice has no claims.", last("olga"));
        // Block x 40, z -20 lies in chunk (2, -2), which is listed as claim #1.
        run("alice tp 40 64 -20", "alice /claim", "olga /claim admin claims alice");
        assertTold("olga", "[ChunkClaim] Claims of alice:");
        assertEquals("  #1 overworld (2, -2)", last("olga"));
    }
}
