// Stand-in for the host class net.minecraft.sounds.SoundEvent.
package net.minecraft.sounds;

public class SoundEvent {
    private final String id;

    SoundEvent(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
