/*
 * Registers the chunk-claim chat commands with Brigadier and implements each one as a static
 * handler working on the ClaimManager singleton. A handler typically starts with
 * ClaimMessages.useSource and resolves the calling player. It then turns their block position and
 * ClaimProtectionEvents.dimKey into a claim key, checks or changes ClaimManager, and calls save
 * straight after any change. Replies are ClaimMessages text behind a shared prefix. Many top-level
 * aliases route into the same handlers, so behaviour lives in the handlers rather than in the
 * command trees. Handlers return 1 on success and 0 otherwise.
 */
package com.example.chunkclaim.command;

import com.example.chunkclaim.ClaimMessages;
import com.example.chunkclaim.data.ClaimManager;
import com.example.chunkclaim.events.ClaimProtectionEvents;
import com.example.chunkclaim.gui.BuyMenuProvider;
import com.example.chunkclaim.gui.ClaimMenuProvider;
import com.example.chunkclaim.gui.StatisticsMenuProvider;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class ClaimCommand {

    /**
     * Upper bound on claim slots reachable by buying: buyClaimSlot refuses once getClaimSlots
     * reaches it and caps each purchase at the distance left to it.
     */
    public static final int MAX_CLAIM_SLOTS = 1_000_000;
    public static final int MAX_CLAIMS      = 1_000_000;

    private ClaimCommand() {}

    /**
     * Builds every command tree on the given dispatcher. Arguments declared with integer(1) are
     * rejected by Brigadier before any handler runs, so amounts and indexes arrive as at least 1,
     * while chunk x and z accept any int. The admin branch under /claim carries
     * requires(hasPermission(2)), which hides and blocks all of its children below permission
     * level 2. The other /claim branches have no such check.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // ── /claim ──
        dispatcher.register(Commands.literal("claim")
                .executes(ctx -> claimCurrent(ctx.getSource()))
                .then(Commands.literal("buy")
                        .executes(ctx -> buyClaimSlot(ctx.getSource()))
                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                .executes(ctx -> buyClaimSlot(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "amount")))))
                .then(Commands.literal("number")
                        .executes(ctx -> showFreeClaimSlots(ctx.getSource())))
                .then(Commands.literal("unclaim")
                        .executes(ctx -> unclaimCurrent(ctx.getSource())))
                .then(Commands.literal("list")
                        .executes(ctx -> openGui(ctx.getSource())))
                .then(Commands.literal("info")
                        .executes(ctx -> infoChunk(ctx.getSource())))
                .then(Commands.literal("admin")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.literal("opbypass")
                                .executes(ctx -> showOpBypassState(ctx.getSource()))
                                .then(Commands.literal("on")
                                        .executes(ctx -> setOpBypass(ctx.getSource(), true)))
                                .then(Commands.literal("off")
                                        .executes(ctx -> setOpBypass(ctx.getSource(), false))))
                        .then(Commands.literal("unclaim")
                                .executes(ctx -> adminUnclaimCurrent(ctx.getSource()))
                                .then(Commands.literal("here")
                                        .executes(ctx -> adminUnclaimCurrent(ctx.getSource())))
                                .then(Commands.literal("player")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .executes(ctx -> adminUnclaimPlayerChunk(
                                                        ctx.getSource(),
                                                        EntityArgument.getPlayer(ctx, "player")))))
                                .then(Commands.literal("claim")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .then(Commands.argument("index", IntegerArgumentType.integer(1))
                                                        .executes(ctx -> adminUnclaimPlayerClaim(
                                                                ctx.getSource(),
                                                                EntityArgument.getPlayer(ctx, "player"),
                                                                IntegerArgumentType.getInteger(ctx, "index"))))))
                                .then(Commands.argument("x", IntegerArgumentType.integer())
                                        .then(Commands.argument("z", IntegerArgumentType.integer())
                                                .executes(ctx -> adminUnclaim(ctx.getSource(),
                                                        IntegerArgumentType.getInteger(ctx, "x"),
                                                        IntegerArgumentType.getInteger(ctx, "z"))))))
                        .then(Commands.literal("claims")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> adminClaimList(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "player"))))))
                // Trust: own chunk
                .then(Commands.literal("trust")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> trustPlayerCurrent(ctx.getSource(),
                                        EntityArgument.getPlayer(ctx, "player")))))
                .then(Commands.literal("untrust")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> untrustPlayerCurrent(ctx.getSource(),
                                        EntityArgument.getPlayer(ctx, "player")))))
                .then(Commands.literal("trustlist")
                        .executes(ctx -> trustList(ctx.getSource())))
        );

        // ── /spawnclaim ──
        dispatcher.register(Commands.literal("spawnclaim")
                .requires(source -> source.hasPermission(2))
                .executes(ctx -> spawnClaim(ctx.getSource()))
                .then(Commands.literal("remove")
                        .executes(ctx -> spawnUnclaim(ctx.getSource())))
                .then(Commands.literal("list")
                        .executes(ctx -> spawnClaimList(ctx.getSource())))
        );

        // Standalone /statistics opens the statistics menu for the caller; it has no subcommands
        // and no permission check.
        dispatcher.register(Commands.literal("statistics")
                .executes(ctx -> openStatistics(ctx.getSource())));

        // The aliases from here on repeat /claim subcommands as top-level commands and call the
        // same handler methods, so a change in behaviour belongs in the handler, not in each tree.
        dispatcher.register(Commands.literal("unclaim").executes(ctx -> unclaimCurrent(ctx.getSource())));
        dispatcher.register(Commands.literal("claimlist").executes(ctx -> openGui(ctx.getSource())));
        dispatcher.register(Commands.literal("claiminfo").executes(ctx -> infoChunk(ctx.getSource())));
        // Same as /claim trust: trusts the target on the single chunk the caller stands in.
        dispatcher.register(Commands.literal("trust")
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> trustPlayerCurrent(ctx.getSource(),
                                EntityArgument.getPlayer(ctx, "player")))));
        dispatcher.register(Commands.literal("untrust")
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> untrustPlayerCurrent(ctx.getSource(),
                                EntityArgument.getPlayer(ctx, "player")))));
        // Exists only as a top-level command; it hands caller and target to trustAllCurrentClaims
        // instead of working on one chunk.
        dispatcher.register(Commands.literal("trustall")
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> trustPlayerAll(ctx.getSource(),
                                EntityArgument.getPlayer(ctx, "player")))));
        // Top-level counterpart of /trustall, routed through untrustAllCurrentClaims.
        dispatcher.register(Commands.literal("untrustall")
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> untrustPlayerAll(ctx.getSource(),
                                EntityArgument.getPlayer(ctx, "player")))));
        // Lists the caller's trusted players with the same handler as /claim trustlist.
        dispatcher.register(Commands.literal("trustlist")
                .executes(ctx -> trustList(ctx.getSource())));

        // Admin-only slot editing; both branches take a target player and an amount of at least 1
        // and differ only in the sign and flag passed on to adjustClaimSlots.
        dispatcher.register(Commands.literal("slots")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("give")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> giveClaimSlots(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "player"),
                                                IntegerArgumentType.getInteger(ctx, "amount"))))))
                .then(Commands.literal("remove")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> removeClaimSlots(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "player"),
                                                IntegerArgumentType.getInteger(ctx, "amount"))))))
        );

        // /prices and /price register identical trees: with no argument they show the price, with
        // an amount of at least 1 they set it.
        dispatcher.register(Commands.literal("prices")
                .requires(source -> source.hasPermission(2))
                .executes(ctx -> showClaimPrice(ctx.getSource()))
                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                        .executes(ctx -> setClaimPrice(ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "amount")))));

        // Duplicates the /claim admin unclaim branch. Bare or with here it frees the admin's
        // current chunk, player frees the chunk a given player stands in, claim frees a player's
        // numbered claim, and x z frees a chunk in the admin's own dimension.
        dispatcher.register(Commands.literal("adminunclaim")
                .requires(source -> source.hasPermission(2))
                .executes(ctx -> adminUnclaimCurrent(ctx.getSource()))
                .then(Commands.literal("here")
                        .executes(ctx -> adminUnclaimCurrent(ctx.getSource())))
                .then(Commands.literal("player")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> adminUnclaimPlayerChunk(
                                        ctx.getSource(),
                                        EntityArgument.getPlayer(ctx, "player")))))
                .then(Commands.literal("claim")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("index", IntegerArgumentType.integer(1))
                                        .executes(ctx -> adminUnclaimPlayerClaim(
                                                ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "player"),
                                                IntegerArgumentType.getInteger(ctx, "index"))))))
                .then(Commands.argument("x", IntegerArgumentType.integer())
                        .then(Commands.argument("z", IntegerArgumentType.integer())
                                .executes(ctx -> adminUnclaim(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "x"),
                                        IntegerArgumentType.getInteger(ctx, "z"))))));

        // Same listing as /claim admin claims; the numbers it prints are the indexes that the
        // claim form of adminunclaim expects.
        dispatcher.register(Commands.literal("adminclaims")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> adminClaimList(ctx.getSource(),
                                EntityArgument.getPlayer(ctx, "player")))));

        // Coordinate-only alias of adminunclaim x z; /forceunclaim registers another identical
        // tree.
        dispatcher.register(Commands.literal("claimadminunclaim")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("x", IntegerArgumentType.integer())
                        .then(Commands.argument("z", IntegerArgumentType.integer())
                                .executes(ctx -> adminUnclaim(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "x"),
                                        IntegerArgumentType.getInteger(ctx, "z"))))));

        dispatcher.register(Commands.literal("forceunclaim")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("x", IntegerArgumentType.integer())
                        .then(Commands.argument("z", IntegerArgumentType.integer())
                                .executes(ctx -> adminUnclaim(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "x"),
                                        IntegerArgumentType.getInteger(ctx, "z"))))));

        // Same status, on and off handling as /claim admin opbypass.
        dispatcher.register(Commands.literal("claimopbypass")
                .requires(source -> source.hasPermission(2))
                .executes(ctx -> showOpBypassState(ctx.getSource()))
                .then(Commands.literal("on")
                        .executes(ctx -> setOpBypass(ctx.getSource(), true)))
                .then(Commands.literal("off")
                        .executes(ctx -> setOpBypass(ctx.getSource(), false))));

        // Open to every player, unlike the admin commands; without an amount it only prints how to
        // use it.
        dispatcher.register(Commands.literal("sell")
                .executes(ctx -> showSellUsage(ctx.getSource()))
                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                        .executes(ctx -> sellClaimSlots(ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "amount")))));

        // Second spelling of /prices with the same permission level and handlers.
        dispatcher.register(Commands.literal("price")
                .requires(source -> source.hasPermission(2))
                .executes(ctx -> showClaimPrice(ctx.getSource()))
                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                        .executes(ctx -> setClaimPrice(ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "amount")))));
    }

    // ── Claim ────────────────────────────────────────────────────────────────

    // Slot limit reported to the player when buying is no longer possible
    private static int maxCellSlots() {
        // Only feeds the buySlotsMaxReached message; the purchase check itself compares against
        // MAX_CLAIM_SLOTS.
        return 999990;
    }

    /**
     * Claims the chunk the player stands in. The checks run in a fixed order: already claimed,
     * then slot limit, then the claim itself. A player with no free slots therefore still learns
     * when the chunk already has an owner.
     */
    private static int claimCurrent(CommandSourceStack source) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            ServerLevel level = source.getLevel();
            // ChunkPos from a block position divides by 16 rounding down, so block x 17 is chunk 1
            // and block x -1 is chunk -1.
            ChunkPos chunk = new ChunkPos(player.blockPosition());
            // Claims are keyed by this dimension string together with the chunk, so the same x and
            // z in another dimension is a separate claim.
            String dim = ClaimProtectionEvents.dimKey(level);
            ClaimManager claims = ClaimManager.getInstance();

            if (claims.isClaimed(dim, chunk)) {
                UUID owner = claims.getOwner(dim, chunk);
                // An owner matching the caller gets the already-owned text; any other owner, or a
                // null owner, gets the taken text.
                player.sendSystemMessage(claimPrefix()
                        .append(owner != null && owner.equals(player.getUUID())
                                ? ClaimMessages.claimAlreadyOwned()
                                : ClaimMessages.claimTaken()));
                return 0;
            }
            // getClaimSlots is the total the limit check uses; countClaimsOf gives the claims
            // already held by the same UUID.
            int max = claims.getClaimSlots(player.getUUID());
            int owned = claims.countClaimsOf(player.getUUID());
            // With 3 slots and 3 claims the request stops here; with 2 claims it goes on to the
            // claim.
            if (owned >= max) {
                player.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.claimMaxReached(max)));
                return 0;
            }
            // When claim reports false despite the earlier isClaimed check, the player is told the
            // chunk is taken and nothing is saved.
            if (claims.claim(dim, chunk, player.getUUID())) {
                // Persisted straight after the change, before the feedback, border display and
                // slot summary.
                claims.save(source.getServer());
                player.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.claimSuccess(chunk)));
                // Shows the new chunk's border to the player, then refreshes their display state
                // now that the claim exists.
                ClaimProtectionEvents.showClaimBorder(player, chunk);
                ClaimProtectionEvents.refreshDisplayState(player, true);
                // The slot summary comes from getFreeCellSlots and getCellSlots, not from the
                // getClaimSlots value used for the limit check above.
                player.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.claimSlotsInfo(
                                claims.getFreeCellSlots(player.getUUID()),
                                claims.getCellSlots(player.getUUID()))));
                return 1;
            }
            player.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.claimTaken()));
            return 0;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    // ── Buy Claim Slot ──────────────────────────────────────────────────────

    private static int buyClaimSlot(CommandSourceStack source) {
        ClaimMessages.useSource(source);
        // With no amount the buy command opens the buy menu instead of spending diamonds.
        return openBuyMenu(source);
    }

    /**
     * Buys slots with diamonds held in the main hand at getClaimPrice diamonds per slot. Worked
     * case: 10 diamonds at price 3, with 999,998 slots and a request of 5, gives maxByPrice 3 and
     * maxByCap 2. So 2 slots are bought for 6 diamonds and 4 diamonds stay in hand.
     */
    private static int buyClaimSlot(CommandSourceStack source, int requestedAmount) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            ItemStack held = player.getMainHandItem();
            ClaimManager claims = ClaimManager.getInstance();
            int price = claims.getClaimPrice();

            int currentSlots = claims.getClaimSlots(player.getUUID());
            // Stops before touching the inventory once the player is at or above the slot cap.
            if (currentSlots >= MAX_CLAIM_SLOTS) {
                player.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.buySlotsMaxReached(maxCellSlots())));
                return 0;
            }

            // Only the main-hand stack counts; diamonds elsewhere in the inventory are ignored.
            if (!held.is(Items.DIAMOND)) {
                player.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.buyWrongItem()));
                return 0;
            }
            // The count of that one stack is the whole budget for this purchase.
            int diamonds = held.getCount();
            // At least one slot's price must be held; with price 5, holding 4 diamonds ends here.
            if (diamonds < price) {
                player.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.buyNotEnoughDiamonds(price, price)));
                return 0;
            }

            // Integer division drops leftovers: 11 diamonds at price 5 allow 2 slots.
            int maxByPrice = diamonds / price;
            // Room left under the cap; it is at least 1 here because the cap check above already
            // returned for counts at or over it.
            int maxByCap = MAX_CLAIM_SLOTS - claims.getClaimSlots(player.getUUID());
            int maxSlots = Math.min(maxByPrice, maxByCap);
            // Brigadier's minimum of 1 makes requestedAmount positive on this path, so the request
            // is capped by maxSlots. The other branch would buy as many as the player can afford.
            int toBuy = requestedAmount > 0 ? Math.min(maxSlots, requestedAmount) : maxSlots;
            if (toBuy < 1) {
                player.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.buyInvalidAmount()));
                return 0;
            }

            // toBuy is at most diamonds / price, so diamondsNeeded never exceeds the stack count
            // and the int product cannot overflow.
            int diamondsNeeded = toBuy * price;
            // shrink changes the held stack in place, which is what takes the diamonds from the
            // player.
            held.shrink(diamondsNeeded);
            // A fully used stack is replaced with ItemStack.EMPTY in the main hand.
            if (held.isEmpty()) {
                player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            }

            // Slots are added and the spent diamonds recorded before the single save call, so one
            // save writes both changes.
            claims.addClaimSlot(player.getUUID(), toBuy);
            claims.addDiamondsSpent(player.getUUID(), diamondsNeeded);
            claims.save(source.getServer());

            player.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.buySuccess(toBuy, diamondsNeeded, price,
                            claims.getFreeCellSlots(player.getUUID()),
                            claims.getCellSlots(player.getUUID()))));
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    // ── GUI Menus ───────────────────────────────────────────────────────────

    private static int openStatistics(CommandSourceStack source) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            // Opens the statistics menu built for this player; the provider supplies its contents.
            player.openMenu(new StatisticsMenuProvider(player));
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    /**
     * Used by the bare buy command; it resolves the player and opens the buy menu, or reports
     * players-only on any failure.
     */
    private static int openBuyMenu(CommandSourceStack source) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            player.openMenu(new BuyMenuProvider(player));
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    /**
     * Admin grant of slots to a target. Amounts below 1 are refused before any change; a valid
     * amount goes to adjustClaimSlots as a positive delta.
     */
    private static int giveClaimSlots(CommandSourceStack source, ServerPlayer target, int amount) {
        ClaimMessages.useSource(source);
        if (amount < 1) {
            source.sendFailure(ClaimMessages.slotsInvalidAmount());
            return 0;
        }
        return adjustClaimSlots(source, target, amount, false);
    }

    /**
     * Admin removal. The amount is negated, so adjustClaimSlots receives a negative delta, and
     * remove is set to select the removal messages.
     */
    private static int removeClaimSlots(CommandSourceStack source, ServerPlayer target, int amount) {
        ClaimMessages.useSource(source);
        if (amount < 1) {
            source.sendFailure(ClaimMessages.slotsInvalidAmount());
            return 0;
        }
        return adjustClaimSlots(source, target, -amount, true);
    }

    /**
     * Sells unused slots back for diamonds at the current price. Only free slots can be sold: with
     * 2 free, selling 2 works and selling 3 is refused without any change.
     */
    private static int sellClaimSlots(CommandSourceStack source, int amount) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            ClaimManager claims = ClaimManager.getInstance();
            // Free slots are read with getFreeCellSlots, the same getter the slot summary messages
            // use.
            int free = claims.getFreeCellSlots(player.getUUID());
            if (amount > free) {
                player.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.sellNotEnoughSlots(amount, free)));
                return 0;
            }
            int price = claims.getClaimPrice();
            // Computed as long so a large amount times a large price cannot overflow int;
            // 1,000,000 slots at 5,000 each is 5,000,000,000, beyond the int range.
            long diamonds = (long) amount * price;
            // The slot count is lowered and saved before any diamonds are handed out.
            claims.addClaimSlot(player.getUUID(), -amount);
            claims.save(source.getServer());
            // See giveDiamonds for how the total is split into stacks.
            giveDiamonds(player, diamonds);
            player.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.sellSuccess(amount, diamonds, price,
                            claims.getFreeCellSlots(player.getUUID()),
                            claims.getCellSlots(player.getUUID()))));
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    /**
     * Bare /sell only prints usage text and counts as success; it still needs a player source.
     */
    private static int showSellUsage(CommandSourceStack source) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            player.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.sellUsage()));
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    /**
     * Hands out diamonds in stacks of at most 64, so 130 becomes 64, 64 and 2. Each stack goes
     * through the vanilla placeItemBackInInventory, which adds it to the inventory and drops at
     * the player whatever does not fit.
     */
    private static void giveDiamonds(ServerPlayer player, long amount) {
        long remaining = amount;
        while (remaining > 0) {
            // The min is taken in long before the cast, so the int value is always between 1 and
            // 64.
            int stackSize = (int) Math.min(64L, remaining);
            ItemStack dropStack = new ItemStack(Items.DIAMOND, stackSize);
            player.getInventory().placeItemBackInInventory(dropStack);
            remaining -= stackSize;
        }
    }

    /**
     * Applies a signed slot change to the target and notifies both sides. addClaimSlot returns the
     * new total, so applied is the change that actually took effect: before 8 and after 3 gives 5
     * in the messages.
     */
    private static int adjustClaimSlots(CommandSourceStack source, ServerPlayer target, int delta, boolean remove) {
        ClaimMessages.useSource(source);
        ClaimManager claims = ClaimManager.getInstance();
        int before = claims.getClaimSlots(target.getUUID());
        int after = claims.addClaimSlot(target.getUUID(), delta);
        claims.save(source.getServer());
        int applied = Math.abs(after - before);
        String targetName = target.getName().getString();
        if (remove) {
            // The true flag lets vanilla also send the confirmation to other operators and the
            // server log.
            source.sendSuccess(() -> claimPrefix()
                    .append(ClaimMessages.slotsRemovedAdmin(targetName, applied,
                            claims.getCellSlots(target.getUUID()))), true);
            // Switches ClaimMessages to the target before composing their notice; the admin's text
            // was already built inside sendSuccess under the source selected above.
            ClaimMessages.usePlayer(target);
            target.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.slotsRemovedPlayer(applied,
                            claims.getCellSlots(target.getUUID()))));
        } else {
            source.sendSuccess(() -> claimPrefix()
                    .append(ClaimMessages.slotsGiven(targetName, applied,
                            claims.getCellSlots(target.getUUID()))), true);
            ClaimMessages.usePlayer(target);
            target.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.slotsReceivedPlayer(applied,
                            claims.getCellSlots(target.getUUID()))));
        }
        // Sent to the target in both branches, after the give or remove notice.
        target.sendSystemMessage(claimPrefix()
                .append(ClaimMessages.claimSlotsInfo(
                        claims.getFreeCellSlots(target.getUUID()),
                        claims.getCellSlots(target.getUUID()))));
        return 1;
    }

    /**
     * Shows the stored price to the caller only; the false flag keeps it out of the operator
     * broadcast.
     */
    private static int showClaimPrice(CommandSourceStack source) {
        ClaimMessages.useSource(source);
        source.sendSuccess(() -> claimPrefix()
                .append(ClaimMessages.priceStatus(ClaimManager.getInstance().getClaimPrice())), false);
        return 1;
    }

    /**
     * Stores the new price, saves it, and reports the value read back from ClaimManager rather
     * than the argument.
     */
    private static int setClaimPrice(CommandSourceStack source, int amount) {
        ClaimMessages.useSource(source);
        ClaimManager.getInstance().setClaimPrice(amount);
        ClaimManager.getInstance().save(source.getServer());
        source.sendSuccess(() -> claimPrefix()
                .append(ClaimMessages.priceChanged(ClaimManager.getInstance().getClaimPrice())), true);
        return 1;
    }

    /**
     * Backs /claim number: prints the caller's free and total slots.
     */
    private static int showFreeClaimSlots(CommandSourceStack source) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            ClaimManager claims = ClaimManager.getInstance();
            player.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.claimSlotsInfo(
                            claims.getFreeCellSlots(player.getUUID()),
                            claims.getCellSlots(player.getUUID()))));
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    /**
     * Frees the caller's current chunk only when ClaimManager.unclaim accepts the caller's UUID
     * for it; any false result gets the not-owner message.
     */
    private static int unclaimCurrent(CommandSourceStack source) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            ChunkPos chunk = new ChunkPos(player.blockPosition());
            String dim = ClaimProtectionEvents.dimKey(source.getLevel());
            ClaimManager claims = ClaimManager.getInstance();
            if (claims.unclaim(dim, chunk, player.getUUID())) {
                claims.save(source.getServer());
                player.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.unclaimSuccess(chunk)));
                // Refreshes the caller's display state after the change, as claimCurrent does
                // after claiming.
                ClaimProtectionEvents.refreshDisplayState(player, true);
                player.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.claimSlotsInfo(
                                claims.getFreeCellSlots(player.getUUID()),
                                claims.getCellSlots(player.getUUID()))));
                return 1;
            }
            player.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.unclaimNotOwner()));
            return 0;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    // ── GUI ──────────────────────────────────────────────────────────────────

    private static int openGui(CommandSourceStack source) {
        // Backs /claim list and /claimlist by opening the claim menu for the caller.
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            player.openMenu(new ClaimMenuProvider(player));
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    // ── Info ─────────────────────────────────────────────────────────────────

    private static int infoChunk(CommandSourceStack source) {
        // Reports who owns the caller's current chunk. An unclaimed chunk still returns 1, since
        // the report itself succeeded.
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            ChunkPos chunk = new ChunkPos(player.blockPosition());
            String dim = ClaimProtectionEvents.dimKey(source.getLevel());
            ClaimManager claims = ClaimManager.getInstance();
            if (!claims.isClaimed(dim, chunk)) {
                player.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.infoUnclaimed()));
                return 1;
            }
            UUID owner = claims.getOwner(dim, chunk);
            // Name resolution falls back in steps: a null owner gives the localized Unknown text,
            // and an owner missing from the server profile cache shows the raw UUID string.
            String name = owner == null ? ClaimMessages.text("Unknown", "Unbekannt")
                    : source.getServer().getProfileCache().get(owner)
                            .map(profile -> profile.getName()).orElse(owner.toString());
            player.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.infoOwner(chunk, name)));
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    // ── Admin Unclaim ────────────────────────────────────────────────────────

    // The admin's own dimension
    private static int adminUnclaim(CommandSourceStack source, int cx, int cz) {
        // Delegates to the dimension-taking overload with the key of the source's level; the
        // per-player and per-claim paths pass their own dimension instead.
        return adminUnclaim(source, ClaimProtectionEvents.dimKey(source.getLevel()), cx, cz);
    }

    /**
     * Central removal used by every admin unclaim path. No owner is passed to forceUnclaim, and a
     * false result is reported with the unclaimed text.
     */
    private static int adminUnclaim(CommandSourceStack source, String dim, int cx, int cz) {
        ClaimMessages.useSource(source);
        try {
            // Requires a player source even though the chunk comes from arguments; from the
            // console getPlayerOrException throws and the catch below reports the exception
            // message.
            ServerPlayer admin = source.getPlayerOrException();
            ChunkPos chunk = new ChunkPos(cx, cz);
            if (ClaimManager.getInstance().forceUnclaim(dim, chunk)) {
                ClaimManager.getInstance().save(source.getServer());
                admin.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.unclaimSuccess(chunk)));
                // The display state refreshed is the admin's, not the former owner's.
                ClaimProtectionEvents.refreshDisplayState(admin, true);
                return 1;
            }
            admin.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.infoUnclaimed()));
            return 0;
        } catch (Exception e) {
            // Unlike the other handlers, this catch shows the exception's own message after a
            // fixed prefix instead of the players-only text.
            source.sendFailure(Component.literal("Fehler: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Resolves the admin's chunk and hands its coordinates to adminUnclaim, which reads the
     * dimension from the same source level.
     */
    private static int adminUnclaimCurrent(CommandSourceStack source) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            ChunkPos chunk = new ChunkPos(player.blockPosition());
            return adminUnclaim(source, chunk.x, chunk.z);
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    /**
     * Frees the chunk the target stands in, using the target's own level, so it works while the
     * admin is in another dimension.
     */
    private static int adminUnclaimPlayerChunk(CommandSourceStack source, ServerPlayer target) {
        ClaimMessages.useSource(source);
        ChunkPos chunk = new ChunkPos(target.blockPosition());
        return adminUnclaim(source, ClaimProtectionEvents.dimKey(target.serverLevel()), chunk.x, chunk.z);
    }

    /**
     * Lists a target's claims numbered from 1 in the order getClaimsOf returns them.
     * adminUnclaimPlayerClaim indexes a fresh call of the same method, so the numbers only match
     * while that order and the claims stay unchanged.
     */
    private static int adminClaimList(CommandSourceStack source, ServerPlayer target) {
        ClaimMessages.useSource(source);
        List<ClaimManager.ClaimEntry> entries = ClaimManager.getInstance().getClaimsOf(target.getUUID());
        if (entries.isEmpty()) {
            source.sendSuccess(() -> claimPrefix()
                    .append(ClaimMessages.adminClaimsEmpty(target.getName().getString())), false);
            return 1;
        }
        source.sendSuccess(() -> claimPrefix()
                .append(ClaimMessages.adminClaimsHeader(target.getName().getString())), false);
        int index = 1;
        for (ClaimManager.ClaimEntry entry : entries) {
            // Copied into an effectively final local so the message lambda can capture the current
            // number.
            int claimNumber = index++;
            source.sendSuccess(() -> Component.literal("  #" + claimNumber + " ")
                    .withStyle(ChatFormatting.DARK_GRAY)
                    .append(Component.literal(entry.dimension().replace("minecraft:", ""))
                            .withStyle(ChatFormatting.AQUA))
                    .append(Component.literal(" ").withStyle(ChatFormatting.WHITE))
                    .append(Component.literal("(" + entry.chunkX() + ", " + entry.chunkZ() + ")")
                            .withStyle(ChatFormatting.YELLOW)), false);
        }
        return 1;
    }

    /**
     * Removes a target's claim by its listed number. Index 3 selects entries.get(2), and an index
     * past the list size is refused with the invalid-number message.
     */
    private static int adminUnclaimPlayerClaim(CommandSourceStack source, ServerPlayer target, int index) {
        ClaimMessages.useSource(source);
        List<ClaimManager.ClaimEntry> entries = ClaimManager.getInstance().getClaimsOf(target.getUUID());
        if (entries.isEmpty()) {
            source.sendFailure(ClaimMessages.adminClaimsEmpty(target.getName().getString()));
            return 0;
        }
        // Through Brigadier the index is already at least 1, so the upper bound decides here;
        // index 4 with three claims is refused.
        if (index < 1 || index > entries.size()) {
            source.sendFailure(ClaimMessages.invalidClaimNumber(target.getName().getString()));
            return 0;
        }
        ClaimManager.ClaimEntry entry = entries.get(index - 1);
        // Uses the claim's stored dimension and chunk, so the admin's own location does not
        // matter.
        return adminUnclaim(source, entry.dimension(), entry.chunkX(), entry.chunkZ());
    }

    // ── Trust ────────────────────────────────────────────────────────────────

    private static int trustPlayerCurrent(CommandSourceStack source, ServerPlayer target) {
        // Trusts the target on the caller's current chunk. Self-trust is refused first and the
        // caller must then own the chunk; ClaimManager is only changed after both checks pass.
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            if (player.getUUID().equals(target.getUUID())) {
                player.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.trustSelf()));
                return 0;
            }
            ChunkPos chunk = new ChunkPos(player.blockPosition());
            String dim = ClaimProtectionEvents.dimKey(source.getLevel());
            ClaimManager claims = ClaimManager.getInstance();
            // Reuses the unclaim not-owner text when isOwner is false for the caller.
            if (!claims.isOwner(dim, chunk, player.getUUID())) {
                player.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.unclaimNotOwner()));
                return 0;
            }
            claims.trust(dim, chunk, player.getUUID(), target.getUUID());
            claims.save(source.getServer());
            player.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.trustChunkSuccess(target.getName().getString(), chunk)));
            // Switches the message context to the target before building their notice, as
            // adjustClaimSlots does.
            ClaimMessages.usePlayer(target);
            target.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.trustChunkNotified(player.getName().getString(), chunk)));
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    /**
     * Reverse of trustPlayerCurrent with the same ownership check but no self check, so naming
     * oneself goes straight to untrust.
     */
    private static int untrustPlayerCurrent(CommandSourceStack source, ServerPlayer target) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            ChunkPos chunk = new ChunkPos(player.blockPosition());
            String dim = ClaimProtectionEvents.dimKey(source.getLevel());
            ClaimManager claims = ClaimManager.getInstance();
            if (!claims.isOwner(dim, chunk, player.getUUID())) {
                player.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.unclaimNotOwner()));
                return 0;
            }
            claims.untrust(dim, chunk, player.getUUID(), target.getUUID());
            claims.save(source.getServer());
            player.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.untrustChunkSuccess(target.getName().getString(), chunk)));
            ClaimMessages.usePlayer(target);
            target.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.untrustChunkNotified(player.getName().getString(), chunk)));
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    /**
     * Trusts the target through trustAllCurrentClaims for the caller. The count in the reply comes
     * from countClaimsOf just before, so a caller with no claims still gets a success reply with
     * 0.
     */
    private static int trustPlayerAll(CommandSourceStack source, ServerPlayer target) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            if (player.getUUID().equals(target.getUUID())) {
                player.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.trustSelf()));
                return 0;
            }
            ClaimManager claims = ClaimManager.getInstance();
            int count = claims.countClaimsOf(player.getUUID());
            claims.trustAllCurrentClaims(player.getUUID(), target.getUUID());
            claims.save(source.getServer());
            player.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.trustAllSuccess(target.getName().getString(), count)));
            ClaimMessages.usePlayer(target);
            target.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.trustAllNotified(player.getName().getString())));
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    /**
     * Counterpart of trustPlayerAll through untrustAllCurrentClaims, again counting claims first;
     * it has no self check.
     */
    private static int untrustPlayerAll(CommandSourceStack source, ServerPlayer target) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            ClaimManager claims = ClaimManager.getInstance();
            int count = claims.countClaimsOf(player.getUUID());
            claims.untrustAllCurrentClaims(player.getUUID(), target.getUUID());
            claims.save(source.getServer());
            player.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.untrustAllSuccess(target.getName().getString(), count)));
            ClaimMessages.usePlayer(target);
            target.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.untrustAllNotified(player.getName().getString())));
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    /**
     * Prints the set getTrustedPlayers returns for the caller, in the set's iteration order. Each
     * UUID is resolved through the profile cache and shown raw when no profile is cached.
     */
    private static int trustList(CommandSourceStack source) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            Set<UUID> trusts = ClaimManager.getInstance().getTrustedPlayers(player.getUUID());
            // An empty set gets its own message and still counts as success.
            if (trusts.isEmpty()) {
                player.sendSystemMessage(claimPrefix()
                        .append(ClaimMessages.trustListEmpty()));
                return 1;
            }
            player.sendSystemMessage(claimPrefix()
                    .append(ClaimMessages.trustListHeader()));
            for (UUID uuid : trusts) {
                String name = source.getServer().getProfileCache().get(uuid)
                        .map(profile -> profile.getName()).orElse(uuid.toString());
                player.sendSystemMessage(Component.literal("  - ")
                        .withStyle(ChatFormatting.DARK_GRAY)
                        .append(Component.literal(name).withStyle(ChatFormatting.GREEN)));
            }
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    /**
     * Reads the op bypass flag from ClaimProtectionEvents and shows it to the caller only;
     * opBypassStatus gets false here where setOpBypass passes true.
     */
    private static int showOpBypassState(CommandSourceStack source) {
        ClaimMessages.useSource(source);
        boolean enabled = ClaimProtectionEvents.isOpsBypassClaimsEnabled();
        source.sendSuccess(() -> claimPrefix()
                .append(ClaimMessages.opBypassStatus(enabled, false)), false);
        return 1;
    }

    /**
     * Sets the bypass flag held in ClaimProtectionEvents and reports the requested value with the
     * operator broadcast on; no ClaimManager.save is called here.
     */
    private static int setOpBypass(CommandSourceStack source, boolean enabled) {
        ClaimMessages.useSource(source);
        ClaimProtectionEvents.setOpsBypassClaimsEnabled(enabled);
        source.sendSuccess(() -> claimPrefix()
                .append(ClaimMessages.opBypassStatus(enabled, true)), true);
        return 1;
    }

    // ── Spawn ────────────────────────────────────────────────────────────────

    private static int spawnClaim(CommandSourceStack source) {
        // Marks the caller's current chunk as a spawn claim; a chunk already marked is refused
        // with nothing saved.
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            ChunkPos chunk = new ChunkPos(player.blockPosition());
            String dim = ClaimProtectionEvents.dimKey(source.getLevel());
            ClaimManager claims = ClaimManager.getInstance();
            if (claims.isSpawnClaim(dim, chunk)) {
                player.sendSystemMessage(spawnPrefix()
                        .append(ClaimMessages.spawnAlready()));
                return 0;
            }
            claims.addSpawnClaim(dim, chunk);
            claims.save(source.getServer());
            player.sendSystemMessage(spawnPrefix()
                    .append(ClaimMessages.spawnSet(chunk)));
            // Refreshes the caller's display state after marking, as the claim handlers do.
            ClaimProtectionEvents.refreshDisplayState(player, true);
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    /**
     * Removes the spawn mark from the caller's current chunk; when removeSpawnClaim returns false
     * the chunk was not reported as one and nothing is saved.
     */
    private static int spawnUnclaim(CommandSourceStack source) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            ChunkPos chunk = new ChunkPos(player.blockPosition());
            String dim = ClaimProtectionEvents.dimKey(source.getLevel());
            ClaimManager claims = ClaimManager.getInstance();
            if (claims.removeSpawnClaim(dim, chunk)) {
                claims.save(source.getServer());
                player.sendSystemMessage(spawnPrefix()
                        .append(ClaimMessages.spawnRemoved(chunk)));
                ClaimProtectionEvents.refreshDisplayState(player, true);
                return 1;
            }
            player.sendSystemMessage(spawnPrefix()
                    .append(ClaimMessages.spawnNotAClaim()));
            return 0;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    /**
     * Lists the strings from getAllSpawnClaims as given, with no sorting or reformatting here; an
     * empty set still counts as success.
     */
    private static int spawnClaimList(CommandSourceStack source) {
        ClaimMessages.useSource(source);
        try {
            ServerPlayer player = source.getPlayerOrException();
            Set<String> list = ClaimManager.getInstance().getAllSpawnClaims();
            if (list.isEmpty()) {
                player.sendSystemMessage(spawnPrefix()
                        .append(ClaimMessages.spawnListEmpty()));
                return 1;
            }
            player.sendSystemMessage(spawnPrefix()
                    .append(ClaimMessages.spawnListHeader()));
            for (String desc : list) {
                player.sendSystemMessage(Component.literal("  - ")
                        .withStyle(ChatFormatting.DARK_GRAY)
                        .append(Component.literal(desc).withStyle(ChatFormatting.GREEN)));
            }
            return 1;
        } catch (Exception e) {
            source.sendFailure(ClaimMessages.onlyPlayers());
            return 0;
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static MutableComponent claimPrefix() {
        // claimPrefix and spawnPrefix both return ClaimMessages.prefix(), so claim and spawn
        // replies share one prefix.
        return ClaimMessages.prefix();
    }

    private static MutableComponent spawnPrefix() {
        return ClaimMessages.prefix();
    }
}
