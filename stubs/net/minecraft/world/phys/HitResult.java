// Stand-in for Minecraft's HitResult: what a look or a click hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    /**
     * Minecraft's Type also has ENTITY; this stub does not.
     */
    public enum Type {
        MISS,
        BLOCK
    }

    public abstract Type getType();
}
