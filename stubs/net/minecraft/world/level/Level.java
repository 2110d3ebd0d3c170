// Stand-in for Minecraft's Level: a block-state map with block entities, entities, game time, and recorded particles and sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private static final int MIN_Y = -64, MAX_Y = 320;
    public final boolean isClientSide;
    public final List<Entity> entities = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected long gameTime;
    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) { this.dimension = dimension; this.isClientSide = clientSide; }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public long getGameTime() { return gameTime; }
    public MinecraftServer getServer() { return null; }
    /**
     * Only the height range decides, so every column counts as loaded, unlike Minecraft, which
     * asks whether the chunk is actually loaded.
     */
    public boolean hasChunkAt(BlockPos pos) { return pos.getY() >= MIN_Y && pos.getY() < MAX_Y; }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * The flags are ignored, and no neighbour updates, block callbacks or light changes happen,
     * unlike Minecraft.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!hasChunkAt(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        BlockEntity entity = blockEntities.get(pos);
        if (entity != null && old.getBlock() == state.getBlock()) entity.setBlockState(state);
        else {
            if (entity != null) { entity.setRemoved(); blockEntities.remove(pos); }
            if (state.getBlock() instanceof BaseEntityBlock block) {
                entity = block.newBlockEntity(pos, state);
                entity.setLevel(this);
                blockEntities.put(pos, entity);
            }
        }
        return true;
    }

    public boolean addFreshEntity(Entity entity) { return !entities.contains(entity) && entities.add(entity); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }

    public List<? extends Player> players() { return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList(); }

    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        Player nearest = null;
        double best = -1;
        for (Player p : players()) {
            if (p.isSpectator() || creativePlayers && p.isCreative()) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((distance < 0 || d < distance * distance) && (best < 0 || d < best)) { best = d; nearest = p; }
        }
        return nearest;
    }

    // Every non-air block collides as a full cube; fluids are not modelled.
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), d = context.getTo().subtract(from);
        double[] o = {from.x, from.y, from.z}, v = {d.x, d.y, d.z}, step = new double[3], next = new double[3];
        int[] cell = {(int) Math.floor(o[0]), (int) Math.floor(o[1]), (int) Math.floor(o[2])}, sign = new int[3];
        for (int i = 0; i < 3; i++) {
            sign[i] = (int) Math.signum(v[i]);
            step[i] = sign[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / v[i]);
            next[i] = sign[i] > 0 ? (cell[i] + 1 - o[i]) * step[i] : sign[i] < 0 ? (o[i] - cell[i]) * step[i] : Double.POSITIVE_INFINITY;
        }
        int main = Math.abs(v[0]) >= Math.abs(v[1]) && Math.abs(v[0]) >= Math.abs(v[2]) ? 0 : Math.abs(v[1]) >= Math.abs(v[2]) ? 1 : 2;
        int axis = -1;
        for (double t = 0; t <= 1; ) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (!getBlockState(pos).isAir())
                return new BlockHitResult(from.add(d.scale(t)), axis < 0 ? facing(main, -sign[main]) : facing(axis, -sign[axis]), pos, axis < 0);
            axis = next[0] < next[1] && next[0] < next[2] ? 0 : next[1] < next[2] ? 1 : 2;
            t = next[axis]; next[axis] += step[axis]; cell[axis] += sign[axis];
        }
        Vec3 to = context.getTo();
        return BlockHitResult.miss(to, facing(main, sign[main]), new BlockPos((int) Math.floor(to.x), (int) Math.floor(to.y), (int) Math.floor(to.z)));
    }

    private static Direction facing(int axis, int sign) {
        return switch (axis) {
            case 0 -> sign < 0 ? Direction.WEST : Direction.EAST;
            case 1 -> sign < 0 ? Direction.DOWN : Direction.UP;
            default -> sign < 0 ? Direction.NORTH : Direction.SOUTH;
        };
    }

    /**
     * Every call is recorded in particles on either side, whereas Minecraft's base and server
     * levels draw nothing for this call.
     */
    public void addParticle(ParticleOptions type, double x, double y, double z, double vx, double vy, double vz) {
        particles.add(new Particle(type, null, x, y, z, 1, vx, vy, vz, 0));
    }

    /**
     * The sound is only recorded at the block's centre rather than sent to the players near it.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch));
    }

    public record Particle(ParticleOptions type, Player viewer, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}
    public record Sound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
}
