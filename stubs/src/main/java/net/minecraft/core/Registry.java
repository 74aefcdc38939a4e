// Stand-in for the host interface net.minecraft.core.Registry: a registry of values (its type only).
package net.minecraft.core;

public interface Registry<T> {
}
