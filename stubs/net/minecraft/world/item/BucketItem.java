// Stand-in for Minecraft's BucketItem: a bucket, empty or holding a fluid.
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class BucketItem extends Item {
    public final Fluid content;

    public BucketItem(Fluid content) {
        super(content == Fluids.EMPTY ? 16 : 1);
        this.content = content;
    }
}
