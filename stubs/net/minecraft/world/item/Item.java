// Stand-in for Minecraft's Item: a kind of item, named by its id in Items.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class Item {
    private final int maxStackSize;
    String id = "";

    public Item() {
        this(64);
    }

    public Item(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    // The block the player looks at: air is looked through, and fluids too unless the mode stops at sources.
    public static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluidMode) {
        BlockHitResult target = player.lookingAt;
        if (target == null) {
            return BlockHitResult.miss(null, player.blockPosition());
        }
        BlockState state = level.getBlockState(target.getBlockPos());
        boolean fluid = !state.getFluidState().isEmpty();
        // Any fluid stops a look that is not NONE; Minecraft's SOURCE_ONLY passes through flowing
        // fluid.
        boolean hit = fluid ? fluidMode != ClipContext.Fluid.NONE : !state.isAir();
        return hit ? target : BlockHitResult.miss(target.getDirection(), target.getBlockPos());
    }

    @Override
    public String toString() {
        return id;
    }
}
