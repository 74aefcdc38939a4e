// Stand-in for the host class net.minecraft.sounds.SoundEvents.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent f_12275_ = new SoundEvent("minecraft:entity.player.levelup");
}
