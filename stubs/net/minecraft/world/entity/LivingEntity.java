// Stand-in for Minecraft's LivingEntity: an entity with health; hurting it posts LivingIncomingDamageEvent first.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;

    protected LivingEntity(Level level) {
        super(level);
    }

    public boolean isAlive() {
        return health > 0.0F;
    }

    /**
     * Unlike Minecraft's hurt, the whole amount comes off health here, with no armor,
     * invulnerability time or death.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source)).isCanceled()) {
            return false;
        }
        health -= amount;
        return true;
    }
}
