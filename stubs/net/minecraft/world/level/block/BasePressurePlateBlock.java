// Stand-in for Minecraft's BasePressurePlateBlock: the base of pressure plates.
package net.minecraft.world.level.block;

public abstract class BasePressurePlateBlock extends Block {
}
