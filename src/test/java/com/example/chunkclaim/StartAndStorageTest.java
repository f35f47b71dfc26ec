/*
 * Checks the mod's start-up and persistence: the start log, default config values, files written
 * on stop and read on the next start, lenient config parsing, recovery from a truncated save,
 * command registration and reading an older claims format. Tests stop and start the shared HOST on
 * the same world, or call the base class's restartWith with a file name and new content, then
 * inspect the results through run, last and read.
 */
package com.example.chunkclaim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartAndStorageTest extends GameTestBase {

    @Test
    void job01_modStartsLoadsAndSavesItsFiles() throws IOException {
        assertTrue(SETUP_LOG.contains("[ChunkClaim] Mod initialized."), SETUP_LOG);
        assertTrue(read("config.yml").contains("default_claim_slots: 10"));
        assertTrue(read("config.yml").contains("claim_price: 5"));

        run("join alice", "alice /claim", "alice /language Deutsch");
        // Stopping the host writes claims.json and player_settings.json, so both are read only
        // after the stop.
        HOST.stop();
        assertTrue(read("claims.json").contains("minecraft:overworld:0,0"));
        assertTrue(read("player_settings.json").contains("\"language\": \"Deutsch\""));

        // The config is edited while the server is down, so the next start reads one slot; alice's
        // saved claim on chunk (0, 0) already fills it, so her claim at x 20 is refused, in German
        // because her language was saved.
        Files.writeString(file("config.yml"), read("config.yml").replace("default_claim_slots: 10", "default_claim_slots: 1"));
        server = HOST.start(world);
        run("join alice", "alice /claiminfo");
        assertEquals("[ChunkClaim] Chunk (0, 0) gehört alice", last("alice"));
        run("alice tp 20 64 0", "alice /claim");
        assertEquals("[ChunkClaim] Du hast keine freien Claim-Slots mehr. Gesamt-Slots: 1", last("alice"));

        String saved = read("claims.json");
        // Half of the JSON cannot be parsed; after the restart the unreadable file is kept as
        // claims.json.broken with exactly that content.
        restartWith("claims.json", saved.substring(0, saved.length() / 2));
        HOST.stop();
        assertEquals(saved.substring(0, saved.length() / 2), read("claims.json.broken"), "an unreadable save is kept");
    }

    @Test
    void job02_everyCommandIsRegistered() {
        run("join olga op", "join alice");
        // Each entry is typed by the operator olga with sample arguments, so commands that require
        // op are reached too.
        for (String command : List.of("claim", "unclaim", "claimlist", "claiminfo", "trust alice", "untrust alice",
                "trustall alice", "untrustall alice", "trustlist", "statistics", "sell", "settings", "language", "commands",
                "spawnclaim", "slots give alice 1", "price", "prices", "claimopbypass", "adminunclaim", "adminclaims alice",
                "claimadminunclaim 0 0", "forceunclaim 0 0")) {
            run("olga /" + command);
        }
        assertFalse(player("olga").messages.stream().anyMatch(line -> line.startsWith("Unknown command")), player("olga").messages.toString());
        // The dispatcher throws "Unknown command: " plus the first word that matches no node, and
        // this line expects that text as olga's last message.
        run("olga /nosuchcommand");
        assertEquals("Unknown command: nosuchcommand", last("olga"));
    }

    @Test
    void configAcceptsYesOnNoOffAndFallsBackOnBadValues() throws IOException {
        // Key spelling varies with dashes and upper case, and the values yes, on, no, maybe, 0 and
        // lots cover both accepted booleans and fallbacks.
        restartWith("config.yml", String.join("\n",
                "# a comment: ignored", "pvp-enabled-by-default: yes", "OPS_BYPASS_CLAIMS: on", "actionbar_enabled_by_default: no",
                "container_open_enabled_by_default: maybe", "default_claim_slots: 0", "claim_price: lots"));
        run("join olga op", "join alice", "join bob", "alice /claim", "olga /claimopbypass", "olga /price");
        assertTold("olga", "OP bypass for claims is ACTIVE.");
        // The unreadable price "lots" falls back to 5 diamonds.
        assertEquals("[ChunkClaim] Current price per Cell Slot: 5 diamonds.", last("olga"));
        // pvp "yes" lets bob hurt alice inside her own claim.
        assertEquals("hurt", run("bob attack alice"));
        // "maybe" is not a boolean, so containers stay closed to bob.
        assertEquals("fail", run("setblock 2 64 2 chest", "bob use 2 64 2"));
        run("alice tp 20 64 0", "alice /claim");
        // default_claim_slots: 0 still leaves alice one slot: her first claim works and the second
        // reports a total of 1.
        assertEquals("[ChunkClaim] You do not have any free claim slots left. Total slots: 1", last("alice"));
        // actionbar "no" means alice is shown no status at all.
        assertTrue(player("alice").actionbar.isEmpty(), player("alice").actionbar.toString());
    }

    @Test
    void oldSavesGiveOwnerTrustToEveryClaimAndSumTheDiamondsSpent() throws IOException {
        run("join alice", "join bob");
        String alice = player("alice").getUUID().toString();
        String bob = player("bob").getUUID().toString();
        // The old format stores claims with only a key and an owner, diamonds spent per player,
        // and trust lists per owner rather than per claim.
        restartWith("claims.json", "{\"claims\": ["
                + "{\"key\": \"minecraft:overworld:0,0\", \"owner\": \"" + alice + "\"},"
                + "{\"key\": \"minecraft:overworld:3,0\", \"owner\": \"" + alice + "\"}],"
                + "\"diamondstats\": [{\"player\": \"" + alice + "\", \"spent\": 15}, {\"player\": \"" + bob + "\", \"spent\": 5}],"
                + "\"trust\": [{\"owner\": \"" + alice + "\", \"trusted\": [\"" + bob + "\"]}]}");
        run("join alice", "join bob");
        // bob's owner-level trust covers alice's claims on both chunk 0 (x 1) and chunk 3 (x 49).
        assertEquals("broken", run("bob break 1 64 1"));
        assertEquals("broken", run("bob break 49 64 1"));
        // The server expenses value is the sum of the diamonds spent: 15 + 5 = 20.
        assertTrue(run("alice /statistics").contains("slot 12: emerald x1 \"Server expenses\" | Claims placed by all players historically | Value: 20"));
    }
}
