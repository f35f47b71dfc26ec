// Stand-in for Minecraft's DoorBlock: a door, used by a right-click.
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
    public DoorBlock() {
        super(true);
    }
}
