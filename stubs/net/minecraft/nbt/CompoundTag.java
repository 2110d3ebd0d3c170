// Stand-in for Minecraft's CompoundTag: named NBT values with the binary form; missing keys read as defaults.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.*;

public class CompoundTag implements Tag {
    /**
     * Keys keep their insertion order here, and write and getAllKeys follow it. Minecraft's
     * CompoundTag keeps its keys in a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public void write(DataOutput out) throws IOException {
        for (var e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override public CompoundTag copy() {
        var copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    public Tag put(String key, Tag value) { return tags.put(key, Objects.requireNonNull(value)); }
    public void putInt(String key, int value) { put(key, IntTag.valueOf(value)); }
    public void putLong(String key, long value) { put(key, LongTag.valueOf(value)); }
    public void putBoolean(String key, boolean value) { put(key, ByteTag.valueOf((byte) (value ? 1 : 0))); }
    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }

    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        put(key, new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public boolean contains(String key, int type) { return tags.containsKey(key) && tags.get(key).getId() == type; }

    private long number(String key) {
        return switch (tags.get(key)) {
            case ByteTag b -> b.value();
            case IntTag i -> i.value();
            case LongTag l -> l.value();
            case null, default -> 0;
        };
    }

    public int getInt(String key) { return (int) number(key); }
    public long getLong(String key) { return number(key); }
    public boolean getBoolean(String key) { return number(key) != 0; }
    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    public boolean hasUUID(String key) { return tags.get(key) instanceof IntArrayTag a && a.getAsIntArray().length == 4; }

    public UUID getUUID(String key) {
        if (!hasUUID(key)) throw new IllegalArgumentException("no UUID under " + key);
        int[] a = ((IntArrayTag) tags.get(key)).getAsIntArray();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public Set<String> getAllKeys() { return tags.keySet(); }
    public void remove(String key) { tags.remove(key); }
    public int size() { return tags.size(); }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
