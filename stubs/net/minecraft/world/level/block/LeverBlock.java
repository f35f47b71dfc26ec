// Stand-in for Minecraft's LeverBlock: a lever, used by a right-click.
package net.minecraft.world.level.block;

public class LeverBlock extends Block {
    public LeverBlock() {
        super(true);
    }
}
