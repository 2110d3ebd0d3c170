// Stand-in for FML's ModConfig: one registered config file of a mod, with its type and spec.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    private final Type type;
    private final ModConfigSpec spec;
    final ModContainer container;
    private final String fileName;

    ModConfig(Type type, ModConfigSpec spec, ModContainer container, String fileName) {
        this.type = type; this.spec = spec; this.container = container; this.fileName = fileName;
    }

    public Type getType() { return type; }

    public ModConfigSpec getSpec() { return spec; }

    public String getModId() { return container.getModId(); }

    public String getFileName() { return fileName; }

    public enum Type { SERVER }
}
