// Stand-in for Minecraft's Attribute: an entity statistic with a default and a valid range.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue, min, max;

    public Attribute(double defaultValue, double min, double max) { this.defaultValue = defaultValue; this.min = min; this.max = max; }

    public double getDefaultValue() { return defaultValue; }
    public double sanitizeValue(double v) { return Double.isNaN(v) ? min : Math.clamp(v, min, max); }
}
