// Stand-in for Minecraft's AttributeInstance: an entity's base value of one attribute with its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double base;

    public AttributeInstance(Attribute attribute) { this.attribute = attribute; base = attribute.getDefaultValue(); }

    public void setBaseValue(double v) { base = v; }
    /**
     * A modifier whose id is already present silently replaces the old one here; Minecraft throws
     * instead.
     */
    public void addTransientModifier(AttributeModifier m) { modifiers.put(m.id(), m); }
    public boolean removeModifier(ResourceLocation id) { return modifiers.remove(id) != null; }

    public double getValue() {
        double v = base;
        for (var m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) v += m.amount();
        double total = v;
        for (var m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) total += v * m.amount();
        for (var m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) total *= 1 + m.amount();
        return attribute.sanitizeValue(total);
    }
}
