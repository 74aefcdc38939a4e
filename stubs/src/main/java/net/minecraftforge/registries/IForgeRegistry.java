// Stand-in for the host interface net.minecraftforge.registries.IForgeRegistry: a registry's keys and values.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

import java.util.Set;

public interface IForgeRegistry<V> {
    Set<ResourceLocation> getKeys();

    /** The value of a key; null for a key nothing is registered under. */
    V getValue(ResourceLocation key);
}
