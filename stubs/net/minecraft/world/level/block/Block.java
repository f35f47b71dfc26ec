// Stand-in for Minecraft's Block: a kind of block; solid unless made replaceable (air, fluids, fire).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class Block {
    private final BlockState defaultState;
    private final boolean interactive;

    public Block() {
        this(false);
    }

    // An interactive block is used by a right-click (opened, toggled, edited) instead of having a block placed on it.
    protected Block(boolean interactive) {
        this.interactive = interactive;
        this.defaultState = new BlockState(this, false, Fluids.EMPTY.defaultFluidState());
    }

    public Block(FluidState fluid) {
        this.interactive = false;
        this.defaultState = new BlockState(this, true, fluid);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isInteractive() {
        return interactive;
    }
}
