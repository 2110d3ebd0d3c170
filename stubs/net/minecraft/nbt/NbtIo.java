// Stand-in for Minecraft's NbtIo: reads and writes NBT in its binary form, to files and streams.
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.*;

public final class NbtIo {
    private NbtIo() {}

    public static void write(CompoundTag tag, Path file) throws IOException {
        try (var out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
            out.writeByte(Tag.TAG_COMPOUND);
            out.writeUTF("");
            tag.write(out);
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        if (!Files.exists(file)) return null;
        try (var in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("root tag must be a compound: " + file);
            in.readUTF();
            return (CompoundTag) readPayload(Tag.TAG_COMPOUND, in, NbtAccounter.unlimitedHeap());
        }
    }

    // Network form: type id, then the payload without a name.
    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        tag.write(out);
    }

    public static Tag readAnyTag(DataInput in, NbtAccounter accounter) throws IOException {
        byte id = in.readByte();
        // An end tag gives null here. Minecraft returns EndTag.INSTANCE.
        return id == Tag.TAG_END ? null : readPayload(id, in, accounter);
    }

    private static Tag readPayload(int id, DataInput in, NbtAccounter acc) throws IOException {
        // Every tag costs a flat 8 bytes here. Minecraft charges by tag type.
        acc.accountBytes(8);
        switch (id) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
            case Tag.TAG_STRING: {
                String s = in.readUTF();
                acc.accountBytes(2L * s.length());
                return StringTag.valueOf(s);
            }
            case Tag.TAG_INT_ARRAY: {
                int[] a = new int[count(in, acc, 4)];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case Tag.TAG_LIST: {
                acc.pushDepth();
                byte type = in.readByte();
                var list = new ListTag();
                for (int i = count(in, acc, 4); i > 0; i--) list.add(readPayload(type, in, acc));
                acc.popDepth();
                return list;
            }
            case Tag.TAG_COMPOUND: {
                acc.pushDepth();
                var tag = new CompoundTag();
                for (byte type; (type = in.readByte()) != Tag.TAG_END; ) {
                    String key = in.readUTF();
                    acc.accountBytes(2L * key.length());
                    tag.put(key, readPayload(type, in, acc));
                }
                acc.popDepth();
                return tag;
            }
            // Short, float, double, byte array and long array tags end here with an IOException.
            // Minecraft reads them.
            default: throw new IOException("unsupported NBT tag type " + id);
        }
    }

    private static int count(DataInput in, NbtAccounter acc, int bytesEach) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("negative NBT length");
        acc.accountBytes((long) bytesEach * n);
        return n;
    }
}
