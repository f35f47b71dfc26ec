// Stand-in for Minecraft's TrapDoorBlock: a trapdoor, used by a right-click.
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock() {
        super(true);
    }
}
