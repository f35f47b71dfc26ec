// Stand-in for Minecraft's ClipContext: whether a look stops at fluids.
package net.minecraft.world.level;

public class ClipContext {
    /**
     * Minecraft also has ANY and WATER.
     */
    public enum Fluid {
        NONE,
        SOURCE_ONLY
    }
}
