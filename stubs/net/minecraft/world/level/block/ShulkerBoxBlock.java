// Stand-in for Minecraft's ShulkerBoxBlock: a shulker box, used by a right-click.
package net.minecraft.world.level.block;

public class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock() {
        super(true);
    }
}
