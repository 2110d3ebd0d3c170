// Stand-in for Minecraft's Holder: a registry entry (Reference, with its key) or a bare value (Direct).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    record Direct<T>(T value) implements Holder<T> {}

    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {}
}
