// Stand-in for Minecraft's LongTag: one NBT long.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record LongTag(long value) implements Tag {
    /**
     * Builds a new tag on each call. Minecraft caches small values.
     */
    public static LongTag valueOf(long value) { return new LongTag(value); }
    @Override public byte getId() { return TAG_LONG; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }
    @Override public LongTag copy() { return this; }
}
