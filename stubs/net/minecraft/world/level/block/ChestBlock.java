// Stand-in for Minecraft's ChestBlock: a chest, used by a right-click.
package net.minecraft.world.level.block;

public class ChestBlock extends Block {
    public ChestBlock() {
        super(true);
    }
}
