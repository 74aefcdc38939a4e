// Stand-in for the host class net.minecraft.world.entity.LivingEntity: a living entity that can die.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(String type, Level level) { super(type, level); }

    protected LivingEntity(String type, Level level, int id) { super(type, level, id); }

    /** The host's death path: Forge's death event, then the entity is gone. */
    public void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        remove();
    }
}
