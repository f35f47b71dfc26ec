// Stand-in for Minecraft's ButtonBlock: a button, used by a right-click.
package net.minecraft.world.level.block;

public class ButtonBlock extends Block {
    public ButtonBlock() {
        super(true);
    }
}
