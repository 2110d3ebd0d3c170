// Stand-in for Minecraft's Tag: one NBT value with its type id and binary payload.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_END = 0, TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11;

    byte getId();
    void write(DataOutput out) throws IOException;
    Tag copy();
}
