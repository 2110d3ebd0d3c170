// Stand-in for Minecraft's Registry: ids to values with holders and tags.
package net.minecraft.core;

import java.util.*;
import java.util.stream.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    T get(ResourceLocation id);
    ResourceLocation getKey(T value);
    boolean containsKey(ResourceLocation id);
    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);
    Holder<T> wrapAsHolder(T value);
    Holder.Reference<T> register(ResourceKey<T> key, T value);
    void bindTag(TagKey<T> tag, Collection<T> values);
    boolean isInTag(TagKey<T> tag, T value);
    Optional<HolderSet.Named<T>> getTag(TagKey<T> tag);

    default Stream<T> stream() { return StreamSupport.stream(spliterator(), false); }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(ResourceKey.create(registry.key(), id), value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.register(ResourceKey.create(registry.key(), id), value);
    }
}
