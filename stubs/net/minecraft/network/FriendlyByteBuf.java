// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with the packet readers and writers.
package net.minecraft.network;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writer, reader;

    public void writeByte(int b) {
        if (writer == data.length) data = Arrays.copyOf(data, writer * 2);
        data[writer++] = (byte) b;
    }

    public byte readByte() {
        if (reader >= writer) throw new IndexOutOfBoundsException("read past the end of the buffer");
        return data[reader++];
    }

    public int readableBytes() { return writer - reader; }

    public void skipBytes(int n) {
        if (n < 0 || n > readableBytes()) throw new IndexOutOfBoundsException("skip " + n);
        reader += n;
    }

    public void writeBoolean(boolean b) { writeByte(b ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public void writeLong(long v) { for (int i = 56; i >= 0; i -= 8) writeByte((int) (v >> i)); }

    public long readLong() {
        long v = 0;
        for (int i = 0; i < 8; i++) v = v << 8 | readByte() & 0xFF;
        return v;
    }

    public void writeVarInt(int v) {
        for (; (v & ~0x7F) != 0; v >>>= 7) writeByte(v & 0x7F | 0x80);
        writeByte(v);
    }

    public int readVarInt() {
        int v = 0;
        for (int i = 0; i < 35; i += 7) {
            byte b = readByte();
            v |= (b & 0x7F) << i;
            if (b >= 0) return v;
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    public void writeUtf(String s, int maxLength) {
        // Strings that are too long throw IllegalArgumentException here and in readUtf. Minecraft
        // throws Netty's EncoderException and DecoderException.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (" + s.length() + " > " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        for (byte b : bytes) writeByte(b);
    }

    public String readUtf(int maxLength) {
        int n = readVarInt();
        if (n < 0 || n > maxLength * 3 || n > readableBytes()) throw new IllegalArgumentException("Bad string length " + n);
        String s = new String(data, reader, n, StandardCharsets.UTF_8);
        reader += n;
        if (s.length() > maxLength) throw new IllegalArgumentException("String too long (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public void writeBlockPos(BlockPos pos) { writeLong(pos.asLong()); }
    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

    public void writeNbt(Tag tag) {
        if (tag == null) writeByte(Tag.TAG_END);
        else try {
            NbtIo.writeAnyTag(tag, new DataOutputStream(new OutputStream() {
                @Override public void write(int b) { writeByte(b); }
            }));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Tag readNbt(NbtAccounter accounter) {
        try {
            return NbtIo.readAnyTag(new DataInputStream(new InputStream() {
                @Override public int read() { return reader < writer ? data[reader++] & 0xFF : -1; }
            }), accounter);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
