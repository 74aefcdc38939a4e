// Stand-in for the host class net.minecraft.tags.TagKey: a named tag of a registry's values.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private final ResourceLocation location;

    public TagKey(ResourceLocation location) { this.location = location; }

    @Override public String toString() { return "#" + location; }
}
