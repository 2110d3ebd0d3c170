/*
 * Wraps a structure blueprint as one unchangeable JEI structure entry.
 */
package dev.pridaza.limitedlifes.compat.jei;

import dev.pridaza.limitedlifes.forge.ForgeStructure;

import java.util.List;

public record StructureLesson(List<ForgeStructure.Part> parts) {
    public StructureLesson { parts = List.copyOf(parts); }
}
