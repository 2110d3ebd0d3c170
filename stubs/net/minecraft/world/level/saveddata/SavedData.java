// Stand-in for Minecraft's SavedData: world data written as an NBT file when marked dirty.
package net.minecraft.world.level.saveddata;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() { setDirty(true); }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
    public boolean isDirty() { return dirty; }

    public void save(Path file, HolderLookup.Provider registries) {
        if (!dirty) return;
        var root = new CompoundTag();
        // Minecraft also adds the current data version to this root.
        root.put("data", save(new CompoundTag(), registries));
        try {
            Files.createDirectories(file.getParent());
            NbtIo.write(root, file);
        } catch (Exception e) {
            // Minecraft logs a failed write instead of throwing.
            throw new IllegalStateException("Could not save data " + file, e);
        }
        dirty = false;
    }

    public record Factory<T extends SavedData>(Supplier<T> constructor, BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer) {}
}
