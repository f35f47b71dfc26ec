// Stand-in for Minecraft's SignBlock: a sign, used by a right-click.
package net.minecraft.world.level.block;

public class SignBlock extends Block {
    public SignBlock() {
        super(true);
    }
}
