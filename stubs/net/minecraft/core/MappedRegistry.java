// Stand-in for Minecraft's MappedRegistry: the registry in insertion order; an optional default id answers unknown lookups.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Nothing is ever frozen here, so registering works at any time; Minecraft's registries throw
     * on registration once they are frozen after loading.
     */
    @Override public Holder.Reference<T> register(ResourceKey<T> entry, T value) {
        if (byId.containsKey(entry.location())) throw new IllegalStateException("Duplicate id " + entry.location());
        var holder = new Holder.Reference<>(entry, value);
        byId.put(entry.location(), holder);
        byValue.put(value, holder);
        return holder;
    }

    @Override public T get(ResourceLocation id) {
        var holder = byId.getOrDefault(id, defaultId == null ? null : byId.get(defaultId));
        return holder == null ? null : holder.value();
    }

    @Override public ResourceLocation getKey(T value) {
        var holder = byValue.get(value);
        return holder != null ? holder.key().location() : defaultId;
    }

    @Override public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }
    @Override public Holder<T> wrapAsHolder(T value) { return byValue.containsKey(value) ? byValue.get(value) : new Holder.Direct<>(value); }

    @Override public void bindTag(TagKey<T> tag, Collection<T> values) {
        tags.put(tag, new HolderSet.Named<>(values.stream().map(v -> (Holder<T>) Objects.requireNonNull(byValue.get(v), "unregistered value in a tag")).toList()));
    }

    @Override public boolean isInTag(TagKey<T> tag, T value) {
        return tags.containsKey(tag) && tags.get(tag).stream().anyMatch(h -> h.value() == value);
    }

    @Override public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }
    @Override public Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::value).iterator(); }
}
