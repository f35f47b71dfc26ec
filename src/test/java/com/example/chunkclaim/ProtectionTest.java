/*
 * Drives a scripted server through the base class's run, last and player helpers and checks how
 * claims guard blocks, items, entities, fluids and explosions against players who are not members.
 * Each test joins players, claims chunks with /claim or /spawnclaim, then compares the result
 * string of run and the last chat line with the expected outcome and refusal message. Owner
 * settings change through /settings followed by click commands on numbered slots, after which the
 * same action is repeated and must pass. Block coordinates map to chunks by dividing by 16, so x 0
 * to 15 is chunk 0, x 16 to 31 is chunk 1, and so on.
 */
package com.example.chunkclaim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

class ProtectionTest extends GameTestBase {

    /**
     * Reads the live overworld, so a refused action is proved by the block state as well as by the
     * returned result.
     */
    private boolean isAir(int x, int y, int z) {
        return server.overworld().getBlockState(new BlockPos(x, y, z)).isAir();
    }

    @Test
    void job24_breakingInAnothersClaimIsCancelled() {
        run("join alice", "join bob", "alice /claim", "setblock 1 64 1 stone");
        // alice's claim covers chunk 0, so bob's break at x 1 is refused and the stone stays.
        assertEquals("cancelled", run("bob break 1 64 1"));
        assertEquals("[ChunkClaim] Hey, you are not trusted in this claim.", last("bob"));
        assertFalse(isAir(1, 64, 1));
        assertEquals("broken", run("alice break 1 64 1"));
        assertTrue(isAir(1, 64, 1));
        // x 17 lies in chunk 1, which nobody claimed, so bob may break there.
        assertEquals("broken", run("bob break 17 64 1"));
    }

    @Test
    void job25_placingBlocksAndFluidsIsRefused() {
        run("join alice", "join bob", "alice /claim", "setblock 2 63 2 stone", "bob hold stone 3");
        // Placing stone on top of 2 63 2 would fill 2 64 2; the refusal must leave that air and
        // bob's stack at 3, so no item is used up.
        assertEquals("fail", run("bob use 2 63 2"));
        assertEquals("[ChunkClaim] Hey, you are not trusted in this claim.", last("bob"));
        assertTrue(isAir(2, 64, 2));
        assertEquals("hand: stone x3", run("bob inv"));
        // The owner's water at 2 64 3 is set first, so the refused bucket must neither pour at 2
        // 64 2 nor remove that neighbouring water, and bob keeps the full bucket.
        assertEquals("fail", run("setblock 2 64 3 water", "bob hold water_bucket", "bob useitem 2 63 2"));
        assertTrue(isAir(2, 64, 2));
        assertFalse(isAir(2, 64, 3), "the owner's water beside it stays");
        assertEquals("hand: water_bucket x1", run("bob inv"));
        assertEquals("fail", run("bob hold flint_and_steel", "bob use 2 63 2"));
        assertTrue(isAir(2, 64, 2));
        // bob still holds the flint and steel; x 18 is in chunk 1, which is unclaimed, so lighting
        // a fire there works.
        assertEquals("success", run("bob use 18 63 2"), "fire in the wilderness");
        assertEquals("success", run("alice hold stone", "alice use 2 63 2"));
        assertFalse(isAir(2, 64, 2));

        run("bob hold bucket");
        // Posting the place event directly tests the event handler itself: it is cancelled, and
        // bob's empty bucket now reads water_bucket, so cancelling also refills what he holds.
        BlockEvent.EntityPlaceEvent water = new BlockEvent.EntityPlaceEvent(
                server.overworld(), new BlockPos(3, 64, 3), Blocks.WATER.defaultBlockState(), player("bob"));
        assertTrue(NeoForge.EVENT_BUS.post(water).isCanceled());
        assertEquals("hand: water_bucket x1", run("bob inv"));
    }

    @Test
    void job26_signsContainersAndDoorsFollowTheOwnersSettings() {
        run("join alice", "join bob", "alice /claim", "setblock 2 64 2 chest", "setblock 3 64 3 oak_sign",
                "setblock 4 64 4 oak_door", "setblock 5 64 5 barrel");
        // Chests get their own container message, while the sign at 3 64 3 gets the general trust
        // message.
        assertEquals("fail", run("bob use 2 64 2"));
        assertEquals("[ChunkClaim] Hey, you cannot open containers in this claim.", last("bob"));
        assertEquals("fail", run("bob use 3 64 3"));
        assertEquals("[ChunkClaim] Hey, you are not trusted in this claim.", last("bob"));
        assertEquals("fail", run("bob use 4 64 4"));
        // With stone held, using the door's north face could place a block at 4 64 3; that is
        // refused as well.
        assertEquals("fail", run("bob hold stone", "bob use 4 64 4 north"));
        // Slots 12, 13 and 16 of alice's settings menu open doors, containers and signs to bob;
        // which slot controls which is not pinned down here.
        run("alice /settings", "alice click 12", "alice click 13", "alice click 16");
        assertEquals("success", run("bob use 4 64 4 north"));
        assertEquals("success", run("bob hold air", "bob use 2 64 2"));
        assertEquals("success", run("bob use 5 64 5"));
        assertEquals("success", run("bob use 3 64 3"));
        // 4 64 3 is still air, so bob's use opened the door instead of placing his stone.
        assertTrue(isAir(4, 64, 3));
    }

    @Test
    void job27_pickupAndDropsFollowTheOwnersSettings() {
        run("join alice", "join bob", "alice /claim", "bob hold diamond 3");
        // The drop is cancelled and bob keeps all three diamonds.
        assertEquals("cancelled", run("bob drop"));
        assertEquals("[ChunkClaim] Hey, you cannot drop items in this claim.", last("bob"));
        assertEquals("hand: diamond x3", run("bob inv"));
        assertEquals("not picked up", run("bob pickup 1 64 1 emerald"));
        assertEquals("[ChunkClaim] Hey, you cannot pick up items in this claim.", last("bob"));
        // Slots 14 and 15 enable dropping and picking up for visitors, after which both pass for
        // bob.
        run("alice /settings", "alice click 14", "alice click 15");
        assertEquals("dropped", run("bob drop"));
        assertEquals("picked up", run("bob pickup 1 64 1 emerald"));
        assertEquals("hand: emerald x1", run("bob inv"));
    }

    @Test
    void spawnRefusesBreakingWithAMessageAndTheRestSilently() {
        // olga is an operator, so her /spawnclaim turns the join position into a spawn claim.
        run("join olga op", "join alice", "olga /spawnclaim", "alice hold stone 2");
        assertEquals("fail", run("alice use 5 63 5"));
        assertEquals("cancelled", run("alice drop"));
        assertEquals("not picked up", run("alice pickup 1 64 1 emerald"));
        // Placing, dropping and picking up at spawn produce no chat line; only breaking and
        // opening containers are refused with a message.
        assertTrue(player("alice").messages.isEmpty(), player("alice").messages.toString());
        assertEquals("hand: stone x2", run("alice inv"));
        assertEquals("cancelled", run("alice break 1 64 1"));
        assertEquals("[ChunkClaim] Hey, that is not allowed at spawn.", last("alice"));
        assertEquals("fail", run("setblock 2 64 2 chest", "alice use 2 64 2"));
        assertEquals("[ChunkClaim] Hey, opening containers is disabled at spawn.", last("alice"));
        // With /claimopbypass on, the operator breaks the same block.
        assertEquals("broken", run("olga /claimopbypass on", "olga break 1 64 1"));
    }

    @Test
    void ownerTrustedAndBypassingOpPassEveryProtection() {
        run("join olga op", "join alice", "join bob", "alice /claim", "alice /trust bob", "olga /claimopbypass on",
                "setblock 2 64 2 chest", "setblock 3 64 3 oak_sign");
        // alice owns the claim, bob is trusted with /trust and olga bypasses as operator; each
        // runs the same actions, and the name is passed as the assertion message so a failure
        // shows who it was.
        for (String name : List.of("alice", "bob", "olga")) {
            run(name + " hold stone 2");
            assertEquals("success", run(name + " use 5 63 5"), name);
            assertEquals("broken", run(name + " break 5 63 5"), name);
            assertEquals("success", run(name + " use 2 64 2"), name);
            assertEquals("success", run(name + " use 3 64 3"), name);
            assertEquals("dropped", run(name + " drop"), name);
            assertEquals("picked up", run(name + " pickup 1 64 1 emerald"), name);
            assertEquals("hurt", run(name + " attack animal"), name);
        }
    }

    @Test
    void job28_explosionsAndFluidsStopAtClaims() {
        // Claims: alice holds chunks 0 and 1, bob chunk 2, and olga makes spawn chunks 4 and 5;
        // chunk 3, x 48 to 63, stays wilderness.
        run("join olga op", "join alice", "join bob", "alice /claim", "alice tp 20 64 0", "alice /claim",
                "bob tp 40 64 0", "bob /claim", "olga tp 72 64 0", "olga /spawnclaim", "olga tp 88 64 0", "olga /spawnclaim");
        run("setblock 47 64 0 stone", "setblock 48 64 0 stone", "setblock 79 64 0 stone", "setblock 80 64 0 stone");
        // A radius 1 blast at x 47, the last column of bob's chunk 2, removes only the stone at 48
        // in the wilderness; 47 itself survives.
        assertEquals("1 blocks destroyed", run("explode 47 64 0 1"));
        assertTrue(isAir(48, 64, 0));
        // At x 80, inside spawn chunk 5, nothing goes, and 79 in spawn chunk 4 survives too.
        assertEquals("0 blocks destroyed", run("explode 80 64 0 1"));
        assertFalse(isAir(47, 64, 0) || isAir(79, 64, 0) || isAir(80, 64, 0));

        run("setblock 17 64 5 water", "setblock 33 64 5 water", "setblock 49 64 5 water", "setblock 73 64 5 water");
        // flow gives the source block, then the target: 17 to 15 runs from alice's chunk 1 into
        // her chunk 0, 33 to 31 from bob's chunk 2 into alice's chunk 1, and 49 to 47 from
        // wilderness chunk 3 into bob's chunk 2.
        assertEquals("flowed", run("flow 17 64 5 15 64 5"), "between one owner's claims");
        assertEquals("cancelled", run("flow 33 64 5 31 64 5"), "from another owner");
        assertEquals("cancelled", run("flow 49 64 5 47 64 5"), "from the wilderness");
        assertEquals("flowed", run("flow 49 64 5 50 64 5"), "in the wilderness");
        // 73 to 89 joins spawn chunks 4 and 5, which let fluid pass between each other, while 49
        // to 71 tries to enter spawn from the wilderness.
        assertEquals("flowed", run("flow 73 64 5 89 64 5"), "between spawn claims");
        assertEquals("cancelled", run("flow 49 64 5 71 64 5"), "into spawn");
    }

    @Test
    void job29_pvpAndAnimals() {
        run("join olga op", "join alice", "join bob", "join carol", "alice /claim", "olga tp 40 64 0", "olga /spawnclaim");
        // bob and carol both stand at the join position inside alice's claim, where visitors may
        // not fight.
        assertEquals("cancelled", run("bob attack carol"));
        assertEquals("[ChunkClaim] Hey, you cannot PvP in other claims.", last("bob"));
        // x 20 is in chunk 1, which is unclaimed, so the same attack lands.
        assertEquals("hurt", run("bob tp 20 64 0", "carol tp 20 64 0", "bob attack carol"));
        // After alice's click 10, bob at x 20 still cannot hurt carol inside spawn chunk 2, but he
        // can once she stands in alice's chunk 0.
        run("carol tp 40 64 0", "alice /settings", "alice click 10");
        assertEquals("cancelled", run("bob attack carol"));
        assertEquals("[ChunkClaim] Hey, PvP is disabled at spawn.", last("bob"));
        assertEquals("hurt", run("carol tp 0 64 0", "bob attack carol"));

        // Animals in alice's claim are shielded from bob's melee with the trust message.
        assertEquals("cancelled", run("bob tp 0 64 0", "bob attack animal"));
        assertEquals("[ChunkClaim] Hey, you are not trusted in this claim.", last("bob"));
        // The arrow is owned by bob and the cow stands at 1 64 1 in alice's chunk, so the arrow's
        // damage is refused just like his melee.
        Projectile arrow = new Projectile(server.overworld()) {};
        arrow.setOwner(player("bob"));
        Animal cow = new Animal(server.overworld()) {};
        cow.setPos(1, 64, 1);
        assertFalse(cow.hurt(new DamageSource(arrow, null), 1.0F));
        assertEquals("hurt", run("alice attack animal"));
        // Click 11 in alice's settings lets the same arrow from bob damage the cow.
        run("alice click 11");
        assertTrue(cow.hurt(new DamageSource(arrow, null), 1.0F));
    }

    @Test
    void job30_actionbarShowsTheChunkStatusOnEntry() throws InterruptedException {
        run("join olga op", "join ada", "join walt", "olga tp 40 64 0", "olga /spawnclaim", "ada /claim");
        // Claiming already shows ada the status of her own chunk.
        assertEquals(List.of("⛏ Your chunk"), player("ada").actionbar);
        // ada's return to chunk 0 and walt's move to x 56 come within 1.5 s of the last status
        // each was shown and are skipped, while walt's first status does show.
        run("ada tp 20 64 0", "ada tp 0 64 0", "walt tp 8 64 8", "walt tp 56 64 0");
        assertEquals(List.of("⛏ Your chunk", "⛏ Wilderness"), player("ada").actionbar, "a new status shows at most every 1.5 s");
        assertEquals(List.of("Claim of ada"), player("walt").actionbar);
        // Sleeping 1.6 s clears the 1.5 s limit for both players.
        Thread.sleep(1600);
        // ada only moves within chunk 0, where she already stood, yet her status appears now that
        // the wait is over.
        run("ada tp 1 64 1", "walt tp 40 64 0");
        assertEquals(List.of("⛏ Your chunk", "⛏ Wilderness", "⛏ Your chunk"), player("ada").actionbar, "shown once the 1.5 s are over");
        assertEquals(List.of("Claim of ada", "Spawn | Protected area"), player("walt").actionbar);
    }

    @Test
    void actionbarFadesOverTheFollowingTicksWhenAnimationsAreOn() throws IOException {
        // Restarts with animations turned on; the replace only changes the file if the default
        // config holds the false line.
        restartWith("config.yml", read("config.yml").replace("actionbar_animations_enabled: false", "actionbar_animations_enabled: true"));
        run("join fay", "fay tp 40 64 0", "tick 50");
        // 50 ticks in the wilderness yield 46 actionbar sends, and every one repeats the same
        // status text.
        assertEquals(46, player("fay").actionbar.size());
        assertTrue(player("fay").actionbar.stream().allMatch("⛏ Wilderness"::equals));
    }

    @Test
    void autoClaimClaimsUnclaimedChunksOnEntry() throws IOException {
        // Offline-mode servers derive a player's UUID from "OfflinePlayer:" plus the name; the
        // test relies on otto joining with this id so his saved autoClaim applies.
        UUID otto = UUID.nameUUIDFromBytes("OfflinePlayer:otto".getBytes(StandardCharsets.UTF_8));
        restartWith("player_settings.json", "{\"players\": [{\"uuid\": \"" + otto + "\", \"autoClaim\": true}]}");
        // Entering chunks 2 and 3 claims each of them once; the move after the 1.6 s wait stays in
        // chunk 3, which is already claimed, and adds no message.
        run("join otto", "otto tp 40 64 0", "otto tp 60 64 0", "wait 1600", "otto tp 61 64 1");
        assertEquals(List.of("[ChunkClaim] Chunk (2, 0) automatically claimed.",
                "[ChunkClaim] Chunk (3, 0) automatically claimed."), player("otto").messages);
        // Claim keys are saved as dimension:chunkX,chunkZ.
        assertTrue(read("claims.json").contains("minecraft:overworld:2,0"));
        assertTrue(read("claims.json").contains("minecraft:overworld:3,0"));
    }

    @Test
    void job31_loggingOutForgetsTheDisplayState() {
        // After rejoining, lou is shown the Wilderness status again right away, even within 1.5 s
        // and for the same chunk.
        run("join lou", "lou tp 40 64 0", "leave lou", "join lou", "lou tp 40 64 0");
        assertEquals(List.of("⛏ Wilderness"), player("lou").actionbar);
    }
}
