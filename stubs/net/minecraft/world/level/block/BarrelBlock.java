// Stand-in for Minecraft's BarrelBlock: a barrel, used by a right-click.
package net.minecraft.world.level.block;

public class BarrelBlock extends Block {
    public BarrelBlock() {
        super(true);
    }
}
