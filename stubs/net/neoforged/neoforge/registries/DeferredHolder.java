// Stand-in for NeoForge's DeferredHolder: a registry entry known by id before it is registered; binds on first use.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private R value;

    DeferredHolder(ResourceKey<R> key) { this.key = key; }

    @Override public R value() {
        if (value == null) {
            Registry<R> registry = BuiltInRegistries.registry(key.registryKey());
            value = registry.getHolder(key.location()).orElseThrow(() -> new NullPointerException("Unbound value: " + key)).value();
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    @Override public T get() { return (T) value(); }

    public ResourceLocation getId() { return key.location(); }
    public ResourceKey<R> getKey() { return key; }
    /**
     * A holder here equals only DeferredHolders with the same key, whereas NeoForge's also equals
     * any reference Holder of that key.
     */
    @Override public boolean equals(Object o) { return o instanceof DeferredHolder<?, ?> h && h.key.equals(key); }
    @Override public int hashCode() { return key.hashCode(); }
}
