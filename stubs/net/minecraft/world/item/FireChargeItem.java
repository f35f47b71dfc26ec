// Stand-in for Minecraft's FireChargeItem: fire charge, which lights fire.
package net.minecraft.world.item;

public class FireChargeItem extends Item {
    public FireChargeItem() {
        super(64);
    }
}
