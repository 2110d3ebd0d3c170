// Stand-in for Minecraft's NbtAccounter: byte quota and nesting limit while reading NBT.
package net.minecraft.nbt;

public final class NbtAccounter {
    private final long quota;
    private long used;
    private int depth;

    private NbtAccounter(long quota) { this.quota = quota; }
    public static NbtAccounter create(long quota) { return new NbtAccounter(quota); }
    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(Long.MAX_VALUE); }

    public void accountBytes(long bytes) {
        used += bytes;
        // A broken limit throws IllegalArgumentException here. Minecraft throws its
        // NbtAccounterException.
        if (used > quota) throw new IllegalArgumentException("NBT too big: " + used + " bytes, limit " + quota);
    }

    public void pushDepth() { if (++depth > 512) throw new IllegalArgumentException("NBT nested deeper than 512"); }
    public void popDepth() { depth--; }
}
