// Stand-in for Minecraft's FenceGateBlock: a fence gate, used by a right-click.
package net.minecraft.world.level.block;

public class FenceGateBlock extends Block {
    public FenceGateBlock() {
        super(true);
    }
}
