/*
 * Checks network payloads before they are used: nbt reads one compound under a 256 KiB size quota,
 * and decode turns any runtime failure into a fallback value. snapshot accepts a tag only if it
 * holds an in-range string for exactly every ConfigCatalog option. forge bounds every field of a
 * forge-state tag, and both checks return false instead of throwing.
 */
package dev.pridaza.limitedlifes.config;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public final class PacketSafety {
    public static CompoundTag nbt(RegistryFriendlyByteBuf buf) {
        // A non-compound or null result fails the pattern and throws, so callers always receive a
        // compound.
        if (buf.readNbt(NbtAccounter.create(256 * 1024L)) instanceof CompoundTag tag) return tag;
        throw new IllegalArgumentException("compound required");
    }
    public static <T> T decode(RegistryFriendlyByteBuf buf, Supplier<T> decoder, T fallback) {
        // On failure the rest of the buffer is skipped, so no unread bytes are left behind once
        // the fallback is returned.
        try { return decoder.get(); } catch (RuntimeException ignored) { buf.skipBytes(buf.readableBytes()); return fallback; }
    }
    public static boolean snapshot(CompoundTag tag) {
        // The size must match exactly, so both missing and extra keys fail.
        if (tag == null || tag.size() != ConfigCatalog.OPTIONS.size()) return false;
        try {
            for (ConfigCatalog.Option option : ConfigCatalog.OPTIONS.values()) {
                // Each value is a string of at most 16384 characters, parsed by the option itself;
                // NaN and infinities are rejected before the option's own spec test.
                if (!tag.contains(option.id(), Tag.TAG_STRING) || tag.getString(option.id()).length() > 16384) return false;
                Object value = option.parseTrusted(tag.getString(option.id()));
                if (value instanceof Double number && !Double.isFinite(number)) return false;
                if (!option.value().getSpec().test(value)) return false;
            }
            return true;
        } catch (RuntimeException ignored) { return false; }
    }
    public static boolean forge(CompoundTag tag) {
        // getInt yields 0 for a missing key, so absent mode, duration and progress pass as 0.
        if (tag == null || tag.size() > 32 || tag.getInt("mode") < 0 || tag.getInt("mode") > 2 || tag.getInt("duration") < 0 || tag.getInt("duration") > 72000 || tag.getInt("progress") < 0 || tag.getInt("progress") > 72000) return false;
        if (ResourceLocation.tryParse(tag.getString("dimension")) == null) return false;
        if (tag.contains("targetId") && !tag.hasUUID("targetId")) return false;
        for (String key : tag.getAllKeys()) if (tag.get(key) instanceof StringTag text && text.getAsString().length() > 4096) return false;
        for (String key : List.of("pieces", "costs")) {
            // Both lists are required; an empty list is allowed, and otherwise its elements must
            // be compounds, which makes the cast below hold.
            if (!(tag.get(key) instanceof ListTag list) || list.size() > 128 || !list.isEmpty() && list.getElementType() != Tag.TAG_COMPOUND) return false;
            for (Tag raw : list) {
                CompoundTag item = (CompoundTag) raw;
                try { ConfigCatalog.selector(item.getString("selector")); } catch (RuntimeException ignored) { return false; }
                if (key.equals("pieces")) {
                    // The long cast keeps Math.abs(Integer.MIN_VALUE) from staying negative and
                    // slipping past the ±16 check.
                    if (Math.abs((long) item.getInt("x")) > 16 || Math.abs((long) item.getInt("y")) > 16 || Math.abs((long) item.getInt("z")) > 16 || item.getInt("step") < 0 || item.getInt("step") > 4 || item.getInt("state") < 0 || item.getInt("state") > 4 || item.getString("key").length() > 32) return false;
                } else if (item.getInt("amount") < 1 || item.getInt("amount") > 1_000_000 || item.getInt("available") < 0) return false;
            }
        }
        return true;
    }
    private PacketSafety() {}
}
