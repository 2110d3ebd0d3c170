// Stand-in for Minecraft's ByteTag: one NBT byte.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements Tag {
    /**
     * Builds a new tag on each call. Minecraft returns cached ones.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }
    @Override public ByteTag copy() { return this; }
}
