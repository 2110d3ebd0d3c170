// Stand-in for FML's ConfigTracker: loads, unloads and watches registered config files, posting Reloading on a change.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.fml.ModContainer;

public class ConfigTracker {
    private static final List<ConfigTracker> TRACKERS = new CopyOnWriteArrayList<>();
    private final List<ModConfig> configs = new ArrayList<>();

    public ConfigTracker() { TRACKERS.add(this); }

    public ModConfig registerConfig(ModConfig.Type type, ModConfigSpec spec, ModContainer container, String fileName) {
        var config = new ModConfig(type, spec, container, fileName);
        configs.add(config);
        return config;
    }

    public void loadDefaultServerConfigs() { load(ModConfig.Type.SERVER, config -> null); }

    public void loadConfigs(ModConfig.Type type, Path folder) { load(type, config -> folder.resolve(config.getFileName())); }

    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs) if (config.getType() == type) config.getSpec().unload();
    }

    // The host calls this every tick: a loaded file edited on disk is read again and Reloading is posted.
    public static void pollChanges() {
        // Edits are noticed only when this is polled, whereas FML watches config files on its own
        // thread.
        for (ConfigTracker tracker : TRACKERS)
            for (ModConfig config : tracker.configs)
                if (config.getSpec().changedOnDisk()) {
                    config.getSpec().load(config.getSpec().getFile());
                    config.container.getEventBus().post(new ModConfigEvent.Reloading(config));
                }
    }

    /**
     * Loading here posts no ModConfigEvent.Loading, and unloadConfigs posts no Unloading, unlike
     * FML, which posts both.
     */
    private void load(ModConfig.Type type, Function<ModConfig, Path> file) {
        for (ModConfig config : configs)
            if (config.getType() == type) config.getSpec().load(file.apply(config));
    }
}
