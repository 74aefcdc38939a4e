// Stand-in for the host interface net.minecraft.core.Holder: a registry value, known here by its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;

public interface Holder<T> {
    /** unwrapKey */
    Optional<ResourceKey<T>> m_203543_();

    /** A value registered under a key. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;

        public Reference(ResourceKey<T> key) { this.key = key; }

        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
    }
}
