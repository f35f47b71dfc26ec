// Stand-in for Minecraft's BlockState: a block placed in the world.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final boolean replaceable;
    private final FluidState fluidState;

    public BlockState(Block block, boolean replaceable, FluidState fluidState) {
        this.block = block;
        this.replaceable = replaceable;
        this.fluidState = fluidState;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public boolean canBeReplaced() {
        return replaceable;
    }

    // A fluid's own block, not a block that only holds a fluid.
    public boolean liquid() {
        return block == Blocks.WATER || block == Blocks.LAVA;
    }

    public FluidState getFluidState() {
        return fluidState;
    }
}
