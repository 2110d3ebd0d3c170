// Stand-in for Minecraft's ListTag: an NBT list whose elements share one type.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;

/**
 * set and remove are not overridden, so they throw UnsupportedOperationException, unlike
 * Minecraft's ListTag.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    @Override public byte getId() { return TAG_LIST; }
    public byte getElementType() { return list.isEmpty() ? TAG_END : type; }
    @Override public Tag get(int index) { return list.get(index); }
    @Override public int size() { return list.size(); }

    /**
     * A type mismatch throws IllegalArgumentException here. Minecraft throws
     * UnsupportedOperationException.
     */
    @Override public void add(int index, Tag tag) {
        if (tag.getId() == TAG_END || !list.isEmpty() && tag.getId() != type)
            throw new IllegalArgumentException("tag type " + tag.getId() + " in a list of " + type);
        type = tag.getId();
        list.add(index, tag);
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    @Override public ListTag copy() {
        var copy = new ListTag();
        for (Tag t : list) copy.add(t.copy());
        return copy;
    }
}
