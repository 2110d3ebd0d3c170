// Stand-in for Minecraft's BlockPos: an immutable block position with its packed long form.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;

public class BlockPos {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    private final int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos offset(BlockPos other) { return offset(other.x, other.y, other.z); }
    public BlockPos relative(Direction d) {
        return switch (d) { case DOWN -> offset(0, -1, 0); case UP -> offset(0, 1, 0); case NORTH -> offset(0, 0, -1); case SOUTH -> offset(0, 0, 1); case WEST -> offset(-1, 0, 0); case EAST -> offset(1, 0, 0); };
    }
    public String toShortString() { return x + ", " + y + ", " + z; }
    public Vec3 getCenter() { return new Vec3(x + 0.5, y + 0.5, z + 0.5); }

    // 26 bits x, 26 bits z, 12 bits y.
    public long asLong() { return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (long) y & 0xFFF; }
    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    /**
     * This stub builds a list of separate immutable positions; Minecraft's version iterates lazily
     * and hands out one reused mutable position, so callers there must copy each one before
     * keeping it.
     */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        List<BlockPos> all = new ArrayList<>();
        for (int y = Math.min(a.y, b.y); y <= Math.max(a.y, b.y); y++)
            for (int z = Math.min(a.z, b.z); z <= Math.max(a.z, b.z); z++)
                for (int x = Math.min(a.x, b.x); x <= Math.max(a.x, b.x); x++) all.add(new BlockPos(x, y, z));
        return all;
    }

    @Override public boolean equals(Object o) { return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
}
