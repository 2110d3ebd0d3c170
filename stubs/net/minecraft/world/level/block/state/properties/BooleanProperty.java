// Stand-in for Minecraft's BooleanProperty: a true/false block-state property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) { super(name); }

    public static BooleanProperty create(String name) { return new BooleanProperty(name); }

    @Override public List<Boolean> getPossibleValues() { return List.of(true, false); }
    @Override public Optional<Boolean> getValue(String value) { return value.equals("true") || value.equals("false") ? Optional.of(Boolean.parseBoolean(value)) : Optional.empty(); }
}
