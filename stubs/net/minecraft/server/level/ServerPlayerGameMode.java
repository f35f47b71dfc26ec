// Stand-in for Minecraft's ServerPlayerGameMode: a player breaks blocks and right-clicks, with NeoForge's events first.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.FireChargeItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Only the BreakEvent and the removal happen here: no drops, tool wear or game-mode checks,
     * unlike the game.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player)).isCanceled()) {
            return false;
        }
        return level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    // Right-click on a block: the block is used, a held block is placed, fire is lit, or the item is used.
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        BlockState clicked = level.getBlockState(hit.getBlockPos());
        BlockPos target = clicked.canBeReplaced() ? hit.getBlockPos() : hit.getBlockPos().relative(hit.getDirection());
        BlockState before = level.getBlockState(target);
        if (clicked.getBlock().isInteractive()) {
            return InteractionResult.SUCCESS;
        }
        if (stack.getItem() instanceof BlockItem blockItem) {
            BlockState placed = blockItem.getBlock().defaultBlockState();
            if (!before.canBeReplaced()) {
                return InteractionResult.FAIL;
            }
            level.setBlockAndUpdate(target, placed);
            if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, target, placed, player)).isCanceled()) {
                level.setBlockAndUpdate(target, before);
                return InteractionResult.FAIL;
            }
            stack.shrink(1);
            return InteractionResult.SUCCESS;
        }
        // Flint and steel loses no durability here, while in the game each use costs it one point.
        if (stack.getItem() instanceof FlintAndSteelItem || stack.getItem() instanceof FireChargeItem) {
            if (!before.isAir()) {
                return InteractionResult.FAIL;
            }
            level.setBlockAndUpdate(target, Blocks.FIRE.defaultBlockState());
            if (stack.getItem() instanceof FireChargeItem) {
                stack.shrink(1);
            }
            return InteractionResult.SUCCESS;
        }
        return useItem(player, level, stack, hand);
    }

    // Right-click with an item: a filled bucket empties its fluid where the player looks, an empty one takes it up.
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        if (!(stack.getItem() instanceof BucketItem bucket)) {
            return InteractionResult.PASS;
        }
        boolean empty = bucket.content == Fluids.EMPTY;
        BlockHitResult hit = Item.getPlayerPOVHitResult(level, player, empty ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE);
        if (hit.getType() != HitResult.Type.BLOCK) {
            return InteractionResult.PASS;
        }
        BlockPos pos = hit.getBlockPos();
        if (empty) {
            FluidState fluid = level.getFluidState(pos);
            if (fluid.isEmpty()) {
                return InteractionResult.PASS;
            }
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
            ItemStack filled = new ItemStack(fluid.is(Fluids.WATER) ? Items.WATER_BUCKET : Items.LAVA_BUCKET);
            stack.shrink(1);
            if (stack.isEmpty()) {
                player.setItemInHand(hand, filled);
            } else {
                player.getInventory().placeItemBackInInventory(filled);
            }
        } else {
            BlockPos target = level.getBlockState(pos).canBeReplaced() ? pos : pos.relative(hit.getDirection());
            // Water is placed even in the Nether, and the filled bucket is replaced even for a
            // player with infinite materials, where the game evaporates the water and keeps that
            // player's bucket.
            level.setBlockAndUpdate(target, (bucket.content == Fluids.WATER ? Blocks.WATER : Blocks.LAVA).defaultBlockState());
            player.setItemInHand(hand, new ItemStack(Items.BUCKET));
        }
        return InteractionResult.SUCCESS;
    }
}
