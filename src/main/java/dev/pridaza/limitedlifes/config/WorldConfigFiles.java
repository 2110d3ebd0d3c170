/*
 * Gives each world its own copy of the two server config files, using a private ConfigTracker that
 * registers the LifeConfig and ForgeConfig specs. It loads their defaults at registration and, on
 * server start, loads them instead from the world's serverconfig folder, seeded from the global
 * config folder. Stopping restores defaults, and reload re-reads the world files before refreshing
 * and broadcasting through WorldConfigService.
 */
package dev.pridaza.limitedlifes.config;

import dev.pridaza.limitedlifes.forge.ForgeConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public final class WorldConfigFiles {
    /**
     * Own tracker, so register, start, stop and reload act only on the two specs registered here.
     */
    private static final ConfigTracker TRACKER = new ConfigTracker();
    /**
     * Order matters: index 0 is paired with LifeConfig.SPEC and index 1 with ForgeConfig.SPEC.
     */
    private static final String[] FILES = {"limited-lifes-server.toml", "limited-lifes-forge-server.toml"};
    public static void register(ModContainer container) {
        TRACKER.registerConfig(ModConfig.Type.SERVER, LifeConfig.SPEC, container, FILES[0]);
        TRACKER.registerConfig(ModConfig.Type.SERVER, ForgeConfig.SPEC, container, FILES[1]);
        // Loading defaults here lets both specs be read before any world starts.
        TRACKER.loadDefaultServerConfigs();
        NeoForge.EVENT_BUS.addListener(WorldConfigFiles::start);
        NeoForge.EVENT_BUS.addListener(WorldConfigFiles::stop);
    }
    private static void start(ServerAboutToStartEvent event) {
        Path directory = event.getServer().getWorldPath(LevelResource.ROOT).resolve("serverconfig");
        try {
            Files.createDirectories(directory);
            // Seed each world's config from the global config directory the first time.
            for (String file : FILES) {
                Path target = directory.resolve(file), source = FMLPaths.CONFIGDIR.get().resolve(file);
                // An existing world file is never overwritten, and a missing global file is simply
                // skipped.
                if (!Files.exists(target) && Files.isRegularFile(source)) Files.copy(source, target);
            }
        } catch (IOException error) { throw new IllegalStateException("Cannot prepare Limited Lifes world configuration", error); }
        // Unloading first drops the server configs loaded earlier, before the world folder is
        // read.
        TRACKER.unloadConfigs(ModConfig.Type.SERVER); TRACKER.loadConfigs(ModConfig.Type.SERVER, directory);
    }
    /**
     * Falling back to defaults keeps both specs loaded between one server stopping and the next
     * starting.
     */
    private static void stop(ServerStoppedEvent event) { TRACKER.unloadConfigs(ModConfig.Type.SERVER); TRACKER.loadDefaultServerConfigs(); }
    /**
     * Same unload-then-load as start but with no seeding; refresh and broadcast run only after the
     * new values are loaded.
     */
    public static void reload(MinecraftServer server) { TRACKER.unloadConfigs(ModConfig.Type.SERVER); TRACKER.loadConfigs(ModConfig.Type.SERVER, server.getWorldPath(LevelResource.ROOT).resolve("serverconfig")); WorldConfigService.refresh(server); WorldConfigService.broadcast(server); }
    private WorldConfigFiles() {}
}
