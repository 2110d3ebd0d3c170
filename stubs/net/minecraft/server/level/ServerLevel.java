// Stand-in for Minecraft's ServerLevel: a server level that ticks entities (dropping dead mobs) and block entities, sends particles to players and saves its blocks and data.
package net.minecraft.server.level;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Path folder;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        Path root = server.getWorldPath(LevelResource.ROOT);
        // Every dimension but the overworld goes under dimensions/<namespace>/<path> here.
        // Minecraft keeps the nether and the end in DIM-1 and DIM1.
        folder = dimension.equals(OVERWORLD) ? root : root.resolve("dimensions").resolve(dimension.location().getNamespace()).resolve(dimension.location().getPath());
        dataStorage = new DimensionDataStorage(folder.resolve("data"), server.registryAccess());
        load();
    }

    @Override public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    @Override public List<ServerPlayer> players() { return entities.stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList(); }

    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) entity.tick();
        // Dead mobs are dropped on the tick they die here. Minecraft keeps them about 20 ticks for
        // the death animation.
        entities.removeIf(e -> e instanceof LivingEntity living && !(living instanceof Player) && !living.isAlive());
        for (BlockEntity entity : List.copyOf(blockEntities.values())) if (!entity.isRemoved()) tickBlockEntity(entity);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T entity) {
        BlockState state = getBlockState(entity.getBlockPos());
        if (!(state.getBlock() instanceof BaseEntityBlock block)) return;
        var ticker = block.getTicker(this, state, (BlockEntityType<T>) entity.getType());
        if (ticker != null) ticker.tick(this, entity.getBlockPos(), state, entity);
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer player : players()) if (sendParticles(player, type, false, x, y, z, count, dx, dy, dz, speed)) sent++;
        return sent;
    }

    public boolean sendParticles(ServerPlayer player, ParticleOptions type, boolean longDistance, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        double range = longDistance ? 512 : 32;
        if (player.level() != this || player.distanceToSqr(x, y, z) >= range * range) return false;
        particles.add(new Particle(type, player, x, y, z, count, dx, dy, dz, speed));
        return true;
    }

    /**
     * Blocks are written as one blocks.dat compound keyed by x,y,z here. Minecraft stores chunks
     * in region files.
     */
    public void save() {
        var blocksTag = new CompoundTag();
        blocks.forEach((pos, state) -> {
            var tag = new CompoundTag();
            tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            var properties = new CompoundTag();
            state.getValues().forEach((p, v) -> properties.putString(p.getName(), v.toString()));
            tag.put("Properties", properties);
            BlockEntity entity = blockEntities.get(pos);
            if (entity != null) tag.put("BlockEntity", entity.saveWithoutMetadata(server.registryAccess()));
            blocksTag.put(pos.getX() + "," + pos.getY() + "," + pos.getZ(), tag);
        });
        var root = new CompoundTag();
        // GameTime is kept per level folder here. Minecraft keeps game time in the world's
        // level.dat.
        root.putLong("GameTime", gameTime);
        root.put("Blocks", blocksTag);
        try {
            Files.createDirectories(folder);
            NbtIo.write(root, folder.resolve("blocks.dat"));
        } catch (Exception e) {
            throw new IllegalStateException("Could not save level " + dimension(), e);
        }
        dataStorage.save();
    }

    private void load() {
        CompoundTag root;
        try {
            root = NbtIo.read(folder.resolve("blocks.dat"));
        } catch (Exception e) {
            throw new IllegalStateException("Could not load level " + dimension(), e);
        }
        if (root == null) return;
        gameTime = root.getLong("GameTime");
        CompoundTag blocksTag = root.getCompound("Blocks");
        for (String key : blocksTag.getAllKeys()) {
            String[] xyz = key.split(",");
            var pos = new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
            CompoundTag tag = blocksTag.getCompound(key);
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(tag.getString("Name")));
            if (block == null) continue;
            BlockState state = block.defaultBlockState();
            CompoundTag properties = tag.getCompound("Properties");
            for (String name : properties.getAllKeys()) {
                Property<?> property = block.getStateDefinition().getProperty(name);
                if (property != null) state = withValue(state, property, properties.getString(name));
            }
            setBlock(pos, state, 0);
            BlockEntity entity = getBlockEntity(pos);
            if (entity != null) entity.loadWithComponents(tag.getCompound("BlockEntity"), server.registryAccess());
        }
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }
}
