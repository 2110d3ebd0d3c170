// Stand-in for NeoForge's ModelData: extra model data for block rendering; only the empty value is used.
package net.neoforged.neoforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {}
}
