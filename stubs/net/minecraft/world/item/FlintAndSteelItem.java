// Stand-in for Minecraft's FlintAndSteelItem: flint and steel, which lights fire.
package net.minecraft.world.item;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem() {
        super(1);
    }
}
