// Stand-in for Minecraft's DimensionDataStorage: a level's named saved data, loaded from and saved to its data/ folder.
package net.minecraft.world.level.storage;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path folder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path folder, HolderLookup.Provider registries) { this.folder = folder; this.registries = registries; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = (T) cache.get(name);
        if (data == null) {
            CompoundTag tag;
            try {
                tag = NbtIo.read(file(name));
            } catch (Exception e) {
                // A file that fails to read throws here, whereas Minecraft logs the error and
                // builds the data from the factory's constructor instead.
                throw new IllegalStateException("Could not load data " + name, e);
            }
            data = tag == null ? factory.constructor().get() : factory.deserializer().apply(tag.getCompound("data"), registries);
            cache.put(name, data);
        }
        return data;
    }

    public void save() { cache.forEach((name, data) -> data.save(file(name), registries)); }

    private Path file(String name) { return folder.resolve(name + ".dat"); }
}
