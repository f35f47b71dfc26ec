// Stand-in for Minecraft's Blocks: the blocks the mod and the example server name.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = new Block(Fluids.EMPTY.defaultFluidState());
    public static final Block FIRE = new Block(Fluids.EMPTY.defaultFluidState());
    public static final Block WATER = new Block(Fluids.WATER.defaultFluidState());
    public static final Block LAVA = new Block(Fluids.LAVA.defaultFluidState());
    public static final Block STONE = new Block();
    public static final Block CHEST = new ChestBlock();
    public static final Block BARREL = new BarrelBlock();
    public static final Block SHULKER_BOX = new ShulkerBoxBlock();
    public static final Block OAK_SIGN = new SignBlock();
    public static final Block OAK_DOOR = new DoorBlock();
    public static final Block OAK_TRAPDOOR = new TrapDoorBlock();
    public static final Block OAK_FENCE_GATE = new FenceGateBlock();
    public static final Block STONE_BUTTON = new ButtonBlock();
    public static final Block LEVER = new LeverBlock();

    private Blocks() {}
}
