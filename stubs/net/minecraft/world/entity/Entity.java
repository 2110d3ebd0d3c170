// Stand-in for Minecraft's Entity: position, rotation, identity, tags and persistent data of anything in a level.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private final Set<String> tags = new HashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    private double x, y, z;
    private float yRot, xRot;
    public float fallDistance;
    private int remainingFireTicks;

    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public MinecraftServer getServer() { return level.getServer(); }
    public UUID getUUID() { return uuid; }
    public RandomSource getRandom() { return random; }
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public CompoundTag getPersistentData() { return persistentData; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public void setRot(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    /**
     * Every type gets 0.85 of its height here, so a player's eyes sit at 1.53 instead of vanilla's
     * 1.62.
     */
    public float getEyeHeight() { return type.height * 0.85F; }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    /**
     * partialTick is ignored here, while vanilla interpolates the rotation with it.
     */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public AABB getBoundingBox() {
        double w = type.width / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }

    public double distanceToSqr(double px, double py, double pz) { double dx = x - px, dy = y - py, dz = z - pz; return dx * dx + dy * dy + dz * dz; }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }

    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void clearFire() { remainingFireTicks = 0; }

    public boolean isSpectator() { return false; }

    public Component getName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }

    public void tick() { if (remainingFireTicks > 0) remainingFireTicks--; }
}
