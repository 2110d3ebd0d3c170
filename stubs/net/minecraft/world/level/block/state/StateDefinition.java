// Stand-in for Minecraft's StateDefinition: every combination of an owner's property values, one state each.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final Map<String, Property<?>> properties = new LinkedHashMap<>();
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new LinkedHashMap<>();

    private StateDefinition(O owner, List<Property<?>> list, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        List<Map<Property<?>, Comparable<?>>> combos = List.of(Map.of());
        for (Property<?> p : list) {
            properties.put(p.getName(), p);
            List<Map<Property<?>, Comparable<?>>> grown = new ArrayList<>();
            for (var combo : combos)
                for (Comparable<?> value : p.getPossibleValues()) {
                    var next = new LinkedHashMap<>(combo);
                    next.put(p, value);
                    grown.add(next);
                }
            combos = grown;
        }
        for (var combo : combos) states.put(combo, factory.apply(owner, java.util.Collections.unmodifiableMap(combo)));
    }

    public S any() { return states.values().iterator().next(); }
    public Property<?> getProperty(String name) { return properties.get(name); }
    S with(Map<Property<?>, Comparable<?>> values) { return states.get(values); }

    public static final class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        /**
         * No name or value-count checks run, unlike Minecraft, which rejects malformed names and
         * properties with fewer than two values.
         */
        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> p : added)
                if (properties.stream().anyMatch(q -> q.getName().equals(p.getName()))) throw new IllegalArgumentException("Duplicate property " + p.getName());
                else properties.add(p);
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) { return new StateDefinition<>(owner, properties, factory); }
    }
}
