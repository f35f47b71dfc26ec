// Stand-in for Minecraft's Animal: the base of cows, sheep, pigs and the like.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Animal extends LivingEntity {
    protected Animal(Level level) {
        super(level);
    }
}
