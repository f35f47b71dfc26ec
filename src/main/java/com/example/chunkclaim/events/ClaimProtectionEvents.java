/*
 * Enforces chunk-claim protection on a NeoForge server and shows players where they stand. Each
 * event handler resolves the acting ServerPlayer, points ClaimMessages at that player, then asks
 * ClaimManager whether the affected chunk is spawn, claimed or wilderness, and for claims checks
 * owner, trust, op bypass and the owner's PlayerSettings. A denial cancels the event, puts back
 * any item the action consumed, resyncs the inventory and may send a chat message. Per-player maps
 * record the last chunk, protection state and display time, so chunk changes can trigger
 * auto-claiming and an action-bar status whose fade animation the server tick advances. A static
 * INSTANCE lets the static refresh method reach those maps, and logout clears them.
 */
package com.example.chunkclaim.events;

import com.example.chunkclaim.ClaimMessages;
import com.example.chunkclaim.config.ChunkClaimConfig;
import com.example.chunkclaim.data.ClaimManager;
import com.example.chunkclaim.data.PlayerSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.FireChargeItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BasePressurePlateBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class ClaimProtectionEvents {

    /**
     * Minimum gap in milliseconds between two action-bar displays of a changed protection state;
     * onPlayerMove compares it with now minus lastShown.
     */
    private static final long COOLDOWN_MS = 1500L;
    private static final double BUCKET_PICK_RANGE = 5.0D;
    /**
     * Chunk last accepted by onPlayerMove for each player. It is not updated while a change waits
     * on the cooldown, so the same chunk change is checked again on later ticks.
     */
    private final Map<UUID, ChunkPos> lastChunk = new HashMap<>();
    /**
     * Wall-clock time of the last state-change display per player. A missing entry reads as 0, so
     * the first change after login or a reset always passes the cooldown.
     */
    private final Map<UUID, Long> lastShown = new HashMap<>();
    /**
     * Key from protectionStateKey per player, such as "wild", "spawn", "claim:self" or "claim:"
     * plus the owner's UUID. Only a change of this key shows the action bar.
     */
    private final Map<UUID, String> lastProtectionState = new HashMap<>();
    /**
     * At most one running fade animation per player. startFade replaces it, the server tick
     * advances it, and sendActionbar or logout removes it.
     */
    private final Map<UUID, FadeState> fadeStates = new HashMap<>();
    /**
     * Water and lava placed with permission, grouped by dimension key and then by the packed
     * BlockPos long. A later placement at the same spot overwrites the type.
     */
    private final Map<String, Map<Long, FluidType>> playerPlacedFluidsByDimension = new HashMap<>();

    /**
     * Set by the constructor, so the last instance built is the one the static methods use.
     * refreshDisplayState does nothing while it is null.
     */
    private static ClaimProtectionEvents INSTANCE;
    /**
     * Global switch for op bypass. hasBypass also requires permission level 2, so turning this on
     * alone does not exempt anyone.
     */
    private static boolean opsBypassClaims;

    public ClaimProtectionEvents() { INSTANCE = this; }

    // ---- Ticker ----
    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // With animations off, pending fades are dropped so no stale frames keep overwriting the
        // static text that showChunkStatus sends.
        if (!ChunkClaimConfig.getInstance().actionbarAnimationsEnabled()) {
            this.fadeStates.clear();
            return;
        }
        // An explicit iterator is used so finished entries can be removed mid-loop without a
        // ConcurrentModificationException.
        var it = this.fadeStates.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            FadeState state = e.getValue();
            // The tick increments before the check. With TOTAL = 46, frames 1 through 45 are sent
            // here, and the entry is removed on the tick that reaches 46. startFade already sent
            // frame 0.
            state.tick++;
            if (state.tick >= FadeState.TOTAL) { it.remove(); continue; }
            String color = getFadeColor(state.tick, state.baseColor);
            // Each frame resends the whole text with a new leading color code, because every
            // action-bar packet replaces the text shown before it.
            state.player.connection.send(new ClientboundSetActionBarTextPacket(Component.literal(color + state.text)));
        }
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Drops every per-player entry, so a returning player starts with no remembered chunk or
        // state and no cooldown. The placed-fluid map is keyed by dimension, not player, so it is
        // left alone.
        UUID id = e.getEntity().getUUID();
        this.lastChunk.remove(id);
        this.lastShown.remove(id);
        this.lastProtectionState.remove(id);
        this.fadeStates.remove(id);
    }

    // ---- Claim Protection: Block Break ----
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level)) { return; }
        if (!(e.getPlayer() instanceof ServerPlayer player)) { return; }
        // Every handler calls this before any ClaimMessages text is built for the player.
        ClaimMessages.usePlayer(player);

        // Breaking counts as building, and both deny kinds cancel. Unlike placing, the message is
        // also sent in spawn, where deniedProtectionMessage picks the spawn variant.
        if (isDenied(level, e.getPos(), player)) {
            e.setCanceled(true);
            sendDenied(player, deniedProtectionMessage(level, e.getPos(), SettingRule.BUILD));
        }
    }

    @SubscribeEvent
    public void onItemToss(ItemTossEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        ClaimMessages.usePlayer(player);
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        ItemEntity itemEntity = event.getEntity();
        // The drop is judged at the spawned item entity's position, not at the player's.
        DenialAction action = getDropDenialAction(level, itemEntity.blockPosition(), player);
        if (action != DenialAction.ALLOW) {
            // Cancelling the toss removes the item entity, so a copy of its stack goes back into
            // the inventory. The resync then corrects the client, which had already shown the item
            // as gone.
            event.setCanceled(true);
            player.getInventory().placeItemBackInInventory(itemEntity.getItem().copy(), true);
            syncInventory(player);
            if (action == DenialAction.DENY_WITH_MESSAGE) {
                sendDenied(player, deniedProtectionMessage(level, itemEntity.blockPosition(), SettingRule.DROP));
            }
        }
    }

    @SubscribeEvent
    public void onItemPickup(ItemEntityPickupEvent.Pre event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        ClaimMessages.usePlayer(player);
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // The pickup is judged at the item's position, so a player standing in wilderness still
        // cannot take an item lying just inside a claim.
        DenialAction action = getPickupDenialAction(level, event.getItemEntity().blockPosition(), player);
        if (action != DenialAction.ALLOW) {
            // FALSE forbids the pickup outright instead of leaving it to default handling.
            event.setCanPickup(TriState.FALSE);
            if (action == DenialAction.DENY_WITH_MESSAGE) {
                sendDenied(player, deniedProtectionMessage(level, event.getItemEntity().blockPosition(), SettingRule.PICKUP));
            }
        }
    }

    // ---- Claim Protection: Block Place ----
    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level)) { return; }
        if (!(e.getEntity() instanceof ServerPlayer player)) { return; }
        ClaimMessages.usePlayer(player);

        // Spawn chunks give DENY_SILENTLY here, so a placement there is cancelled without a chat
        // message.
        DenialAction action = getDenialAction(level, e.getPos(), player);
        if (action != DenialAction.ALLOW) {
            e.setCanceled(true);
            // A liquid block here comes from an emptied bucket. The filled bucket is given back
            // first, then any fluid already written at the spot is cleared.
            if (isPlacedFluid(e)) {
                restoreDeniedPlacedFluid(player, e.getPlacedBlock().getFluidState());
                removeFluidIfPresent(level, e.getPos());
            }
            // Resyncs even for ordinary blocks, because the client may already show the stack as
            // decremented.
            syncInventory(player);
            if (action == DenialAction.DENY_WITH_MESSAGE) {
                sendDenied(player, deniedProtectionMessage(level, e.getPos(), SettingRule.BUILD));
            }
            return;
        }

        // Only allowed liquid placements are recorded. The denied branch returned above.
        if (isPlacedFluid(e)) {
            trackPlayerPlacedFluid(level, e.getPos(), e.getPlacedBlock().getFluidState());
        }
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ClaimMessages.usePlayer(player);
        // Sign editing
        if (level.getBlockState(event.getPos()).getBlock() instanceof SignBlock) {
            if (denySignEdit(level, player, event.getPos())) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.FAIL);
                return;
            }
        }

        // Container opening
        if (denyContainerOpen(level, player, event.getPos())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        // Doors and levers, whatever the hand holds
        if (isDoorInteractionBlock(level.getBlockState(event.getPos())) && !allowsDoorInteraction(level, event.getPos(), player)
                && getDenialAction(level, event.getPos(), player) == DenialAction.DENY_WITH_MESSAGE) {
            sendDenied(player, ClaimMessages.deniedClaimGeneral());
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        ItemStack held = event.getItemStack();
        // Only block items, buckets, flint and steel, and fire charges go on to the placement
        // checks. Other right-clicks are left alone.
        if (!isRelevantInteraction(held)) {
            return;
        }

        // Example: clicking the top face of stone at (0,64,0) targets (0,65,0), but clicking
        // replaceable grass targets the grass position itself.
        BlockPos targetPos = getPlacementTargetPos(level, event.getPos(), event.getHitVec().getDirection());
        // Uses the clicked position, not the target. Holding a block item against a door the
        // player may use lets the whole click through.
        if (allowsDoorInteraction(level, event.getPos(), player)) {
            return;
        }

        // Judged where the block or fluid would land, so clicking across a claim border is checked
        // in the chunk being changed.
        if (denyProtectedInteraction(level, player, event.getHand(), held, targetPos)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        // Runs only after the interaction was allowed. It records filled-bucket placements at the
        // target.
        rememberAllowedFluidPlacement(level, held, targetPos);
    }

    /**
     * Handles item use with no block clicked, such as a bucket aimed at a fluid surface, by
     * ray-tracing the player's view itself.
     */
    @SubscribeEvent
    public void onFillBucket(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ClaimMessages.usePlayer(player);

        ItemStack held = event.getItemStack();
        if (!isRelevantInteraction(held)) {
            return;
        }

        // Filled buckets ignore fluids when tracing so they reach the block behind. Everything
        // else stops on fluid sources, so an empty bucket targets the source it would scoop.
        BlockHitResult hitResult = getPlayerUseHitResult(level, player, held);
        // A miss, or a trace that hits nothing but air, gives nothing to protect.
        if (hitResult == null || hitResult.getType() != HitResult.Type.BLOCK) {
            return;
        }

        // A replaceable hit block, such as a fluid source hit by an empty bucket, is the target
        // itself. Otherwise the neighbour on the hit face is.
        BlockPos targetPos = getPlacementTargetPos(level, hitResult.getBlockPos(), hitResult.getDirection());
        if (denyProtectedInteraction(level, player, event.getHand(), held, targetPos)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        rememberAllowedFluidPlacement(level, held, targetPos);
    }

    // ---- Claim Protection: Explosions ----
    @SubscribeEvent
    public void onExplosionDetonate(ExplosionEvent.Detonate e) {
        if (!(e.getLevel() instanceof ServerLevel level)) { return; }
        String dim = dimKey(level);
        // Filters only the block list: blocks in spawn or claimed chunks survive, while wilderness
        // blocks in the same blast are still destroyed. Entity damage is not touched here.
        e.getAffectedBlocks().removeIf(pos -> {
            ChunkPos cp = new ChunkPos(pos);
            return ClaimManager.getInstance().isClaimed(dim, cp)
                    || ClaimManager.getInstance().isSpawnClaim(dim, cp);
        });
    }

    // ---- Claim Protection: Fluid Spread ----
    @SubscribeEvent
    public void onFluidPlace(BlockEvent.FluidPlaceBlockEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level)) { return; }
        String dim = dimKey(level);
        ChunkPos targetChunk = new ChunkPos(e.getPos());
        ChunkPos sourceChunk = new ChunkPos(e.getLiquidPos());
        ClaimManager mgr = ClaimManager.getInstance();
        // Flow into unprotected chunks is never stopped.
        boolean targetProtected = mgr.isClaimed(dim, targetChunk) || mgr.isSpawnClaim(dim, targetChunk);
        if (!targetProtected) { return; }

        // Example: water from owner A's chunk into another of A's chunks passes, flow from A into
        // B's claim is cancelled, and flow from wilderness into any claim is cancelled. A null
        // source owner never counts as the same owner.
        boolean sameOwnerClaim = mgr.isClaimed(dim, sourceChunk) && mgr.isClaimed(dim, targetChunk)
                && mgr.getOwner(dim, sourceChunk) != null && mgr.getOwner(dim, sourceChunk).equals(mgr.getOwner(dim, targetChunk));
        // Spread between two spawn chunks is allowed. Flow from spawn into a claim, or the
        // reverse, is cancelled.
        boolean spawnSpread = mgr.isSpawnClaim(dim, sourceChunk) && mgr.isSpawnClaim(dim, targetChunk);
        if (sameOwnerClaim || spawnSpread) { return; }

        e.setCanceled(true);
    }

    // ---- Mob/Player Combat Protection ----
    @SubscribeEvent
    public void onLivingAttack(LivingIncomingDamageEvent e) {
        LivingEntity victim = e.getEntity();
        // Only players and Animal subclasses are protected, so other mobs can be hurt anywhere.
        if (!(victim instanceof ServerPlayer) && !(victim instanceof Animal)) { return; }

        ServerPlayer attacker = resolveAttackingPlayer(e.getSource());
        // Damage with no player behind it, from mobs or the environment, is never filtered.
        if (attacker == null) { return; }
        ClaimMessages.usePlayer(attacker);
        if (!(attacker.level() instanceof ServerLevel level)) { return; }

        // The rule uses the victim's chunk, not the attacker's, so firing from wilderness into a
        // claim is judged by the claim.
        if (victim instanceof ServerPlayer targetPlayer) {
            ChunkPos chunk = new ChunkPos(targetPlayer.blockPosition());
            applyPvpRule(e, level, attacker, chunk);
        } else if (victim instanceof Animal animal) {
            ChunkPos chunk = new ChunkPos(animal.blockPosition());
            applyMobKillRule(e, level, attacker, chunk);
        }
    }

    // ---- Auto Claim / Actionbar Show ----
    @SubscribeEvent
    public void onPlayerMove(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) { return; }
        if (!(player.level() instanceof ServerLevel level)) { return; }

        // Tracking works per chunk, so movement inside one chunk returns at the next check.
        ChunkPos current = new ChunkPos(player.blockPosition());
        ChunkPos previous = lastChunk.get(player.getUUID());
        if (previous != null && previous.equals(current)) {
            return;
        }

        String currentState = protectionStateKey(player, level, current);
        String previousState = lastProtectionState.get(player.getUUID());
        long now = System.currentTimeMillis();
        long lastTime = lastShown.getOrDefault(player.getUUID(), 0L);

        // A new state within the cooldown waits for a later tick, so it is still shown and auto-claimed
        if (!currentState.equals(previousState) && now - lastTime < COOLDOWN_MS) {
            return;
        }
        // Reached either when the state is unchanged or when the cooldown has passed. Example:
        // entering a claim at 1000 ms shows it. Stepping back into wilderness at 2000 ms waits,
        // because 1000 is under 1500, and is shown on the first tick from 2500 ms on.
        lastChunk.put(player.getUUID(), current);
        lastProtectionState.put(player.getUUID(), currentState);

        // A new chunk with the same state key, such as two wilderness chunks, is recorded without
        // showing anything or auto-claiming.
        if (currentState.equals(previousState)) {
            return;
        }

        // The time is recorded even when the action bar is off, so the cooldown applies either
        // way.
        lastShown.put(player.getUUID(), now);

        String dim = dimKey(level);
        ClaimManager mgr = ClaimManager.getInstance();
        PlayerSettings settings = PlayerSettings.getInstance();

        // Auto claim entering an unclaimed chunk
        if (settings.isAutoClaim(player.getUUID()) && !mgr.isClaimed(dim, current) && !mgr.isSpawnClaim(dim, current)) {
            // The claim happens only while the player's claim count is below their slots. Example:
            // 3 owned of 3 slots skips it silently.
            int owned = mgr.countClaimsOf(player.getUUID());
            int max = mgr.getClaimSlots(player.getUUID());
            if (owned < max) {
                boolean ok = mgr.claim(dim, current, player.getUUID());
                if (ok) {
                    // The state key is recomputed because the claim turned "wild" into
                    // "claim:self". The status shown below then reads as the player's own chunk.
                    lastProtectionState.put(player.getUUID(), protectionStateKey(player, level, current));
                    // The claim data is saved right after each successful auto-claim.
                    mgr.save(player.getServer());
                    ClaimMessages.usePlayer(player);
                    player.sendSystemMessage(ClaimMessages.prefix().append(ClaimMessages.autoClaimSuccess(current)));
                }
            }
        }

        // Show actionbar status
        if (settings.isActionbarEnabled(player.getUUID())) {
            showChunkStatus(player, level, current);
        }
    }

    /**
     * Re-reads the player's current chunk and state, for use after claim data changes outside
     * movement. Storing them stops onPlayerMove from treating the same position as a new change.
     * resetActionbarCooldown clears lastShown so the next real change is not held back.
     * showChunkStatus itself ignores the cooldown.
     */
    public static void refreshDisplayState(ServerPlayer player, boolean resetActionbarCooldown) {
        ClaimProtectionEvents instance = INSTANCE;
        if (instance == null || !(player.level() instanceof ServerLevel level)) {
            return;
        }

        ChunkPos current = new ChunkPos(player.blockPosition());
        instance.lastChunk.put(player.getUUID(), current);
        instance.lastProtectionState.put(player.getUUID(), instance.protectionStateKey(player, level, current));

        if (PlayerSettings.getInstance().isActionbarEnabled(player.getUUID())) {
            if (resetActionbarCooldown) {
                instance.lastShown.remove(player.getUUID());
            }
            instance.showChunkStatus(player, level, current);
        }
    }

    public static boolean isOpsBypassClaimsEnabled() {
        return opsBypassClaims;
    }

    public static void setOpsBypassClaimsEnabled(boolean enabled) {
        opsBypassClaims = enabled;
    }

    /**
     * Sends particles only to this player, with the long-distance flag set, at the player's height
     * plus 0.1. Each of the four edges gets 17 points, i = 0 to 16. For the chunk at block x 0,
     * the points run from x = 0.5 to 16.5.
     */
    public static void showClaimBorder(ServerPlayer player, ChunkPos chunk) {
        if (!(player.level() instanceof ServerLevel level)) { return; }
        int startX = chunk.getMinBlockX();
        int startZ = chunk.getMinBlockZ();
        int endX = startX + 16;
        int endZ = startZ + 16;
        double particleY = player.getY() + 0.1;
        for (int i = 0; i <= 16; i++) {
            level.sendParticles(player, ParticleTypes.HAPPY_VILLAGER, true, startX + i + 0.5, particleY, startZ + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
            level.sendParticles(player, ParticleTypes.HAPPY_VILLAGER, true, startX + i + 0.5, particleY, endZ + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
            level.sendParticles(player, ParticleTypes.HAPPY_VILLAGER, true, startX + 0.5, particleY, startZ + i + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
            level.sendParticles(player, ParticleTypes.HAPPY_VILLAGER, true, endX + 0.5, particleY, startZ + i + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    // ---- Helper methods ----

    private void applyPvpRule(LivingIncomingDamageEvent e, ServerLevel level, ServerPlayer attacker, ChunkPos chunk) {
        // Spawn is checked first, so a chunk that is both spawn and claimed follows the spawn
        // rule.
        String dim = dimKey(level);
        ClaimManager mgr = ClaimManager.getInstance();

        // RULE 1: Spawn -> PVP always denied (except bypassed admins)
        if (mgr.isSpawnClaim(dim, chunk)) {
            if (!hasBypass(attacker)) {
                e.setCanceled(true);
                sendDenied(attacker, ClaimMessages.deniedSpawnPvp());
            }
            return;
        }

        // RULE 2: Claim -> PVP depends on owner's setting
        if (mgr.isClaimed(dim, chunk)) {
            if (!hasBypass(attacker)) {
                UUID owner = mgr.getOwner(dim, chunk);
                if (owner != null) {
                        PlayerSettings.Settings os = PlayerSettings.getInstance().get(owner);
                        // The owner's allowPvp applies to everyone, the owner included. Only
                        // bypassing ops are exempt.
                        if (!os.allowPvp) {
                        e.setCanceled(true);
                        sendDenied(attacker, ClaimMessages.deniedClaimPvp());
                        }
                }
            }
            return;
        }

        // RULE 3: Wilderness -> PVP always allowed (no cancellation)
    }

    /**
     * The owner, trusted players and bypassing ops may always hurt animals in a claim. Anyone else
     * needs the owner's allowMobKill. Outside claims this method never cancels.
     */
    private void applyMobKillRule(LivingIncomingDamageEvent e, ServerLevel level, ServerPlayer attacker, ChunkPos chunk) {
        String dim = dimKey(level);
        ClaimManager mgr = ClaimManager.getInstance();

        if (mgr.isClaimed(dim, chunk)) {
            UUID owner = mgr.getOwner(dim, chunk);
            if (owner != null && !attacker.getUUID().equals(owner)
                    && !mgr.isTrusted(dim, chunk, owner, attacker.getUUID()) && !hasBypass(attacker)) {
                    PlayerSettings.Settings os = PlayerSettings.getInstance().get(owner);
                    if (!os.allowMobKill) {
                    e.setCanceled(true);
                    sendDenied(attacker, ClaimMessages.deniedClaimGeneral());
                    }
            }
        }
    }

    /**
     * True only in a claimed chunk, and only for door-like blocks, when the player is owner,
     * bypassing or trusted, the owner allows doors, or the owner is null. Spawn and wilderness
     * give false, and callers combine that with getDenialAction.
     */
    private boolean allowsDoorInteraction(ServerLevel level, BlockPos pos, ServerPlayer player) {
        BlockState state = level.getBlockState(pos);
        if (!isDoorInteractionBlock(state)) {
            return false;
        }

        String dim = dimKey(level);
        ChunkPos chunk = new ChunkPos(pos);
        ClaimManager mgr = ClaimManager.getInstance();

        if (mgr.isSpawnClaim(dim, chunk)) {
            return false;
        }

        if (mgr.isClaimed(dim, chunk)) {
            if (mgr.isOwner(dim, chunk, player.getUUID()) || hasBypass(player)) {
                return true;
            }

            UUID owner = mgr.getOwner(dim, chunk);
            return owner == null || mgr.isTrusted(dim, chunk, owner, player.getUUID())
                    || PlayerSettings.getInstance().get(owner).allowDoors;
        }
        return false;
    }

    private boolean isDoorInteractionBlock(BlockState state) {
        // Covers every block kind that the door setting governs: doors, trapdoors, fence gates,
        // buttons, levers and pressure plates.
        return state.getBlock() instanceof DoorBlock
                || state.getBlock() instanceof TrapDoorBlock
                || state.getBlock() instanceof FenceGateBlock
                || state.getBlock() instanceof ButtonBlock
                || state.getBlock() instanceof LeverBlock
                || state.getBlock() instanceof BasePressurePlateBlock;
    }

    /**
     * Checks run in order: bypass, then spawn (always denied), then wilderness (allowed), then
     * owner or trusted, then the owner's allowSigns. A true result has already sent its message.
     */
    private boolean denySignEdit(ServerLevel level, ServerPlayer player, BlockPos pos) {
        String dim = dimKey(level);
        ChunkPos chunk = new ChunkPos(pos);
        ClaimManager mgr = ClaimManager.getInstance();
        if (hasBypass(player)) { return false; }
        if (mgr.isSpawnClaim(dim, chunk)) { sendDenied(player, ClaimMessages.deniedSpawnGeneral()); return true; }
        if (!mgr.isClaimed(dim, chunk)) { return false; }
        UUID owner = mgr.getOwner(dim, chunk);
        if (owner != null && !owner.equals(player.getUUID()) && !mgr.isTrusted(dim, chunk, owner, player.getUUID())) {
            PlayerSettings.Settings os = PlayerSettings.getInstance().get(owner);
            if (!os.allowSigns) { sendDenied(player, ClaimMessages.deniedClaimGeneral()); return true; }
        }
        return false;
    }

    /**
     * Same order as the sign check, for chests, barrels and shulker boxes, using the owner's
     * allowContainerOpen and container-specific messages.
     */
    private boolean denyContainerOpen(ServerLevel level, ServerPlayer player, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!isContainerInteractionBlock(state)) {
            return false;
        }

        String dim = dimKey(level);
        ChunkPos chunk = new ChunkPos(pos);
        ClaimManager mgr = ClaimManager.getInstance();
        if (hasBypass(player)) {
            return false;
        }
        if (mgr.isSpawnClaim(dim, chunk)) {
            sendDenied(player, ClaimMessages.deniedSpawnContainerOpen());
            return true;
        }
        if (!mgr.isClaimed(dim, chunk)) {
            return false;
        }
        UUID owner = mgr.getOwner(dim, chunk);
        if (owner != null && !owner.equals(player.getUUID()) && !mgr.isTrusted(dim, chunk, owner, player.getUUID())) {
            PlayerSettings.Settings os = PlayerSettings.getInstance().get(owner);
            if (!os.allowContainerOpen) {
                sendDenied(player, ClaimMessages.deniedClaimContainerOpen());
                return true;
            }
        }
        return false;
    }

    /**
     * Decides which right-clicks go on to the placement checks: block items, any bucket, or a fire
     * starter.
     */
    private boolean isRelevantInteraction(ItemStack stack) {
        return isBlockPlacementAttempt(stack) || isBucketInteractionAttempt(stack) || isFireIgnitionAttempt(stack);
    }

    private boolean isBlockPlacementAttempt(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof BlockItem;
    }

    /**
     * Any BucketItem other than the empty bucket. Only water and lava buckets later map to a
     * FluidType.
     */
    private boolean isFluidPlacementAttempt(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof BucketItem && !stack.is(Items.BUCKET);
    }

    private boolean isBucketInteractionAttempt(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof BucketItem;
    }

    private boolean isFireIgnitionAttempt(ItemStack stack) {
        return !stack.isEmpty() && (stack.getItem() instanceof FlintAndSteelItem || stack.getItem() instanceof FireChargeItem);
    }

    private boolean isContainerInteractionBlock(BlockState state) {
        return state.getBlock() instanceof ChestBlock || state.getBlock() instanceof BarrelBlock
                || state.getBlock() instanceof ShulkerBoxBlock;
    }

    private BlockPos getPlacementTargetPos(ServerLevel level, BlockPos clickedPos, Direction direction) {
        // Mirrors where a placement lands: replaceable blocks are overwritten in place, others are
        // built against on the clicked face.
        return level.getBlockState(clickedPos).canBeReplaced() ? clickedPos : clickedPos.relative(direction);
    }

    private boolean isPlacedFluid(BlockEvent.EntityPlaceEvent event) {
        return event.getPlacedBlock().liquid();
    }

    /**
     * Both deny kinds return true so the caller cancels. A filled bucket is given back in case it
     * was emptied, and the inventory is resent before the optional message.
     */
    private boolean denyProtectedInteraction(ServerLevel level, ServerPlayer player, InteractionHand hand,
            ItemStack held, BlockPos targetPos) {
        DenialAction action = getDenialAction(level, targetPos, player);
        if (action == DenialAction.ALLOW) {
            return false;
        }
        if (isFluidPlacementAttempt(held)) {
            restoreDeniedFluidItem(player, hand, held);
        }
        syncInventory(player);
        if (action == DenialAction.DENY_WITH_MESSAGE) {
            sendDenied(player, deniedProtectionMessage(level, targetPos, SettingRule.BUILD));
        }
        return true;
    }

    private void restoreDeniedFluidItem(ServerPlayer player, InteractionHand hand, ItemStack held) {
        if (!held.isEmpty()) {
            // Writes a copy of the stack captured by the event back into the same hand.
            player.setItemInHand(hand, held.copy());
        }
    }

    /**
     * Only water and lava map to a filled bucket. Other fluids return without restoring anything.
     */
    private void restoreDeniedPlacedFluid(ServerPlayer player, FluidState fluidState) {
        ItemStack restored = ItemStack.EMPTY;
        if (fluidState.is(Fluids.WATER)) {
            restored = new ItemStack(Items.WATER_BUCKET);
        } else if (fluidState.is(Fluids.LAVA)) {
            restored = new ItemStack(Items.LAVA_BUCKET);
        }
        if (restored.isEmpty()) {
            return;
        }
        // The empty bucket in the main hand, then the off hand, is swapped for the filled one.
        // Otherwise the bucket goes into the inventory.
        if (player.getMainHandItem().is(Items.BUCKET)) {
            player.setItemInHand(InteractionHand.MAIN_HAND, restored);
        } else if (player.getOffhandItem().is(Items.BUCKET)) {
            player.setItemInHand(InteractionHand.OFF_HAND, restored);
        } else {
            player.getInventory().placeItemBackInInventory(restored, true);
        }
    }

    private void removeFluidIfPresent(ServerLevel level, BlockPos pos) {
        if (!level.getFluidState(pos).isEmpty()) {
            // Clears the spot only if a fluid is there, and setBlockAndUpdate notifies neighbours
            // so nothing keeps flowing from it.
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        }
    }

    private BlockHitResult getPlayerUseHitResult(ServerLevel level, ServerPlayer player, ItemStack held) {
        ClipContext.Fluid fluidMode = isFluidPlacementAttempt(held) ? ClipContext.Fluid.NONE : ClipContext.Fluid.SOURCE_ONLY;
        return Item.getPlayerPOVHitResult(level, player, fluidMode);
    }

    /**
     * Marks the inventory changed and resends both the player's inventory menu and any other open
     * container, so the client drops items it shows wrongly.
     */
    private void syncInventory(ServerPlayer player) {
        player.getInventory().setChanged();
        player.inventoryMenu.broadcastFullState();
        player.inventoryMenu.sendAllDataToRemote();
        if (player.containerMenu != player.inventoryMenu) {
            player.containerMenu.broadcastFullState();
            player.containerMenu.sendAllDataToRemote();
        }
    }

    private void rememberAllowedFluidPlacement(ServerLevel level, ItemStack held, BlockPos targetPos) {
        if (!isFluidPlacementAttempt(held)) {
            return;
        }
        FluidType fluidType = fluidTypeOf(held);
        if (fluidType != null) {
            // Stores an immutable copy, since the position may be a mutable cursor.
            trackPlayerPlacedFluid(dimKey(level), targetPos.immutable(), fluidType);
        }
    }

    private void trackPlayerPlacedFluid(ServerLevel level, BlockPos pos, FluidState fluidState) {
        FluidType fluidType = fluidTypeOf(fluidState);
        if (fluidType != null) {
            trackPlayerPlacedFluid(dimKey(level), pos, fluidType);
        }
    }

    /**
     * Creates the per-dimension map on first use. Positions are keyed by BlockPos.asLong.
     */
    private void trackPlayerPlacedFluid(String dim, BlockPos pos, FluidType fluidType) {
        this.playerPlacedFluidsByDimension
                .computeIfAbsent(dim, ignored -> new HashMap<>())
                .put(pos.asLong(), fluidType);
    }

    /**
     * Maps water and lava states to the tracked type. Any other fluid gives null, and callers skip
     * it.
     */
    private FluidType fluidTypeOf(FluidState fluidState) {
        if (fluidState.is(Fluids.WATER)) {
            return FluidType.WATER;
        }
        if (fluidState.is(Fluids.LAVA)) {
            return FluidType.LAVA;
        }
        return null;
    }

    /**
     * Same mapping for filled bucket items. Any other bucket gives null.
     */
    private FluidType fluidTypeOf(ItemStack stack) {
        if (stack.is(Items.WATER_BUCKET)) {
            return FluidType.WATER;
        }
        if (stack.is(Items.LAVA_BUCKET)) {
            return FluidType.LAVA;
        }
        return null;
    }

    /**
     * DENY_SILENTLY is what spawn chunks produce for building, pickup and drop. Callers cancel
     * without a chat message then.
     */
    private enum DenialAction {
        ALLOW,
        DENY_SILENTLY,
        DENY_WITH_MESSAGE
    }

    private enum FluidType {
        WATER,
        LAVA
    }

    /**
     * Chooses both the owner setting, for pickup and drop, and the spawn or claim message variant.
     */
    private enum SettingRule {
        BUILD,
        PICKUP,
        DROP
    }

    /**
     * The order matters: bypass wins even in spawn, spawn denies silently, wilderness allows, then
     * owner and trusted players are allowed. Any other player in a claim gets DENY_WITH_MESSAGE,
     * whatever the owner's settings say.
     */
    private DenialAction getDenialAction(ServerLevel level, BlockPos pos, ServerPlayer player) {
        String dim = dimKey(level);
        ChunkPos chunk = new ChunkPos(pos);
        ClaimManager mgr = ClaimManager.getInstance();
        if (hasBypass(player)) {
            return DenialAction.ALLOW;
        }
        if (mgr.isSpawnClaim(dim, chunk)) {
            return DenialAction.DENY_SILENTLY;
        }
        if (!mgr.isClaimed(dim, chunk)) {
            return DenialAction.ALLOW;
        }

        if (mgr.isOwner(dim, chunk, player.getUUID())) {
            return DenialAction.ALLOW;
        }
        UUID owner = mgr.getOwner(dim, chunk);
        if (owner != null && mgr.isTrusted(dim, chunk, owner, player.getUUID())) {
            return DenialAction.ALLOW;
        }
        return DenialAction.DENY_WITH_MESSAGE;
    }

    private DenialAction getPickupDenialAction(ServerLevel level, BlockPos pos, ServerPlayer player) {
        return getVisitorSettingDenialAction(level, pos, player, SettingRule.PICKUP);
    }

    private DenialAction getDropDenialAction(ServerLevel level, BlockPos pos, ServerPlayer player) {
        return getVisitorSettingDenialAction(level, pos, player, SettingRule.DROP);
    }

    /**
     * Like getDenialAction, except that a null owner is allowed and, for other visitors, the
     * owner's allowPickupBlocks or allowDropBlocks decides. Example: a visitor dropping an item
     * where allowDropBlocks is false gets DENY_WITH_MESSAGE.
     */
    private DenialAction getVisitorSettingDenialAction(ServerLevel level, BlockPos pos, ServerPlayer player, SettingRule rule) {
        String dim = dimKey(level);
        ChunkPos chunk = new ChunkPos(pos);
        ClaimManager mgr = ClaimManager.getInstance();
        if (hasBypass(player)) {
            return DenialAction.ALLOW;
        }
        if (mgr.isSpawnClaim(dim, chunk)) {
            return DenialAction.DENY_SILENTLY;
        }
        if (!mgr.isClaimed(dim, chunk)) {
            return DenialAction.ALLOW;
        }

        UUID owner = mgr.getOwner(dim, chunk);
        if (owner == null || owner.equals(player.getUUID()) || mgr.isTrusted(dim, chunk, owner, player.getUUID())) {
            return DenialAction.ALLOW;
        }

        PlayerSettings.Settings settings = PlayerSettings.getInstance().get(owner);
        boolean allowed = rule == SettingRule.PICKUP ? settings.allowPickupBlocks : settings.allowDropBlocks;
        return allowed ? DenialAction.ALLOW : DenialAction.DENY_WITH_MESSAGE;
    }

    /**
     * Silent and messaged denials both count as denied.
     */
    private boolean isDenied(ServerLevel level, BlockPos pos, ServerPlayer player) {
        return getDenialAction(level, pos, player) != DenialAction.ALLOW;
    }

    /**
     * Checks a player dealing the hit directly, then the entity credited with the damage, then the
     * owner of a direct projectile. Anything else gives null.
     */
    private ServerPlayer resolveAttackingPlayer(DamageSource source) {
        Entity direct = source.getDirectEntity();
        if (direct instanceof ServerPlayer sp) {
            return sp;
        }

        Entity cause = source.getEntity();
        if (cause instanceof ServerPlayer sp) {
            return sp;
        }

        if (direct instanceof Projectile projectile) {
            Entity owner = projectile.getOwner();
            if (owner instanceof ServerPlayer sp) {
                return sp;
            }
        }
        return null;
    }

    /**
     * Shows the current chunk's status as either static text or a fade, depending on the animation
     * setting. The static spawn text has no pick symbol, and a claim with a null owner reads as a
     * claim of "Unknown".
     */
    private void showChunkStatus(ServerPlayer player, ServerLevel level, ChunkPos chunk) {
        ClaimMessages.usePlayer(player);
        String dim = dimKey(level);
        ClaimManager mgr = ClaimManager.getInstance();
        if (!ChunkClaimConfig.getInstance().actionbarAnimationsEnabled()) {
            if (mgr.isSpawnClaim(dim, chunk)) {
                sendActionbar(player, ClaimMessages.text("Spawn | Protected area", "Spawn | Geschützter Bereich"), "§6");
            } else if (mgr.isClaimed(dim, chunk)) {
                UUID owner = mgr.getOwner(dim, chunk);
                if (owner != null && owner.equals(player.getUUID())) {
                    sendActionbar(player, ClaimMessages.text("⛏ Your chunk", "⛏ Dein Chunk"), "§a");
                } else {
                    sendActionbar(player, ClaimMessages.text("Claim of ", "Grundstück von ") + resolveOwnerName(player, owner), "§c");
                }
            } else {
                sendActionbar(player, ClaimMessages.text("⛏ Wilderness", "⛏ Wildnis"), "§7");
            }
            return;
        }
        if (mgr.isSpawnClaim(dim, chunk)) {
            startFade(player, ClaimMessages.text("⛏ Spawn | Protected area", "⛏ Spawn | Geschützter Bereich"), "§6");
        } else if (mgr.isClaimed(dim, chunk)) {
            UUID owner = mgr.getOwner(dim, chunk);
            if (owner != null && owner.equals(player.getUUID())) {
                startFade(player, ClaimMessages.text("⛏ Your chunk", "⛏ Dein Chunk"), "§a");
            } else {
                startFade(player, ClaimMessages.text("⛏ Claim of ", "⛏ Grundstück von ") + resolveOwnerName(player, owner), "§c");
            }
        } else {
            startFade(player, ClaimMessages.text("⛏ Wilderness", "⛏ Wildnis"), "§7");
        }
    }

    /**
     * Compared as plain strings by the movement tracker. Example: moving between two of owner X's
     * chunks keeps "claim:X" and shows nothing, while moving from X's chunk into the player's own
     * gives "claim:self" and shows it.
     */
    private String protectionStateKey(ServerPlayer player, ServerLevel level, ChunkPos chunk) {
        String dim = dimKey(level);
        ClaimManager mgr = ClaimManager.getInstance();
        if (mgr.isSpawnClaim(dim, chunk)) {
            return "spawn";
        }
        if (!mgr.isClaimed(dim, chunk)) {
            return "wild";
        }
        UUID owner = mgr.getOwner(dim, chunk);
        if (owner == null) {
            return "claim:null";
        }
        return owner.equals(player.getUUID()) ? "claim:self" : "claim:" + owner;
    }

    private String resolveOwnerName(ServerPlayer player, UUID owner) {
        if (owner == null) {
            return ClaimMessages.text("Unknown", "Unbekannt");
        }
        // Uses the server's profile cache and falls back to the raw UUID text when no profile is
        // cached.
        return player.getServer().getProfileCache().get(owner).map(profile -> profile.getName()).orElse(owner.toString());
    }

    // Fade animation state
    private void startFade(ServerPlayer player, String text, String baseColor) {
        FadeState s = new FadeState();
        s.text = text;
        s.baseColor = baseColor;
        s.player = player;
        s.tick = 0;
        this.fadeStates.put(player.getUUID(), s);
        // initial frame
        player.connection.send(new ClientboundSetActionBarTextPacket(Component.literal(baseColor + text)));
    }

    /**
     * Removes the fade first so the ticker does not overwrite this static text on the next tick.
     */
    private void sendActionbar(ServerPlayer player, String text, String color) {
        this.fadeStates.remove(player.getUUID());
        player.connection.send(new ClientboundSetActionBarTextPacket(Component.literal(color + text)));
    }

    /**
     * Example with 8, 30 and 8: ticks 1 to 3 are §8, 4 and 5 are §7, and 6 and 7 are the base
     * color. Ticks 8 to 37 hold the base color. Fade-out ticks 38 to 40 stay the base color, 41
     * and 42 are §7, and 43 to 45 are §8.
     */
    private String getFadeColor(int tick, String baseColor) {
        if (tick < FadeState.FADE_IN) {
            // Fade in: gray -> color
            float p = (float) tick / FadeState.FADE_IN;
            if (p < 0.4f) return "§8"; // very dark
            if (p < 0.7f) return "§7"; // gray
            return baseColor;
        }
        if (tick < FadeState.FADE_IN + FadeState.HOLD) {
            return baseColor;
        }
        // Fade out: color -> gray -> dark -> gone
        float p = (float) (tick - FadeState.FADE_IN - FadeState.HOLD) / FadeState.FADE_OUT;
        if (p < 0.3f) return baseColor;
        if (p < 0.6f) return "§7";
        return "§8";
    }

    /**
     * One animation in server ticks. TOTAL is 46, about 2.3 seconds at 20 ticks per second. It
     * keeps the player reference so the ticker can send packets without a lookup.
     */
    private static final class FadeState {
        static final int FADE_IN = 8;
        static final int HOLD = 30;
        static final int FADE_OUT = 8;
        static final int TOTAL = FADE_IN + HOLD + FADE_OUT;
        private String text;
        private String baseColor;
        private int tick;
        private ServerPlayer player;
    }

    /**
     * The spawn or claim variant depends only on whether the position's chunk is spawn.
     */
    private Component deniedProtectionMessage(ServerLevel level, BlockPos pos, SettingRule rule) {
        String dim = dimKey(level);
        ChunkPos chunk = new ChunkPos(pos);
        boolean spawn = ClaimManager.getInstance().isSpawnClaim(dim, chunk);
        return switch (rule) {
            case BUILD -> spawn ? ClaimMessages.deniedSpawnGeneral() : ClaimMessages.deniedClaimGeneral();
            case PICKUP -> spawn ? ClaimMessages.deniedSpawnPickup() : ClaimMessages.deniedClaimPickup();
            case DROP -> spawn ? ClaimMessages.deniedSpawnDrop() : ClaimMessages.deniedClaimDrop();
        };
    }

    /**
     * Prefixes the message and sends it as a system chat line.
     */
    private void sendDenied(Player player, Component message) {
        if (player instanceof ServerPlayer sp) {
            ClaimMessages.usePlayer(sp);
        }
        player.sendSystemMessage(ClaimMessages.prefix().append(message));
    }

    /**
     * Builds its own bilingual literal with an inline prefix instead of using
     * ClaimMessages.prefix.
     */
    private void sendDenied(Player player) {
        if (player instanceof ServerPlayer sp) {
            ClaimMessages.usePlayer(sp);
        }
        player.sendSystemMessage(Component.literal(ClaimMessages.text(
                "§c[ChunkClaim] §fThis area is protected!",
                "§c[ChunkClaim] §fDieser Bereich ist geschützt!")));
    }

    private static boolean hasBypass(ServerPlayer player) {
        // Both the global switch and permission level 2 are required.
        return opsBypassClaims && player.hasPermissions(2);
    }

    /**
     * The dimension's resource location as text, such as "minecraft:overworld". Every ClaimManager
     * lookup here and the fluid map use it as the key.
     */
    public static String dimKey(ServerLevel level) {
        return level.dimension().location().toString();
    }
}
