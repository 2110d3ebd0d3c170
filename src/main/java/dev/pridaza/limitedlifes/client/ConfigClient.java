/*
 * Connects the client to world-config snapshots. setup registers a config-screen factory, installs
 * receive as the ConfigPackets client hook, and clears the screen and holograms on logout. receive
 * applies option values, clears holograms when structure settings change, reruns the recipe
 * refresher, and then opens or updates the single shared WorldConfigScreen kept in active.
 */
package dev.pridaza.limitedlifes.client;

import dev.pridaza.limitedlifes.config.ConfigCatalog;
import dev.pridaza.limitedlifes.config.ConfigPackets;
import dev.pridaza.limitedlifes.forge.ForgeConfig;

import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** Client lifecycle wiring for the world configuration screen and config snapshots from the server. */
@EventBusSubscriber(modid = "limited_lifes", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ConfigClient {
    /**
     * The most recently created config screen. It is null until create runs and is reset on
     * logout; receive reuses it.
     */
    public static WorldConfigScreen active;
    public static Runnable refreshRecipes = () -> {};
    /**
     * Newline-joined structure and difficulty values from the last snapshot, kept to detect
     * changes.
     */
    private static String structureKey = "";

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            ModContainer container = ModList.get().getModContainerById("limited_lifes").orElseThrow();
            container.registerExtensionPoint(IConfigScreenFactory.class,
                    (IConfigScreenFactory) (ignored, parent) -> create(parent));
            ConfigPackets.CLIENT = ConfigClient::receive;
            NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut ignored) -> {
                active = null;
                ForgeHologram.clear();
            });
        });
    }

    public static WorldConfigScreen create(Screen parent) {
        active = new WorldConfigScreen(parent);
        return active;
    }

    /**
     * @apiNote Remote values are applied only on multiplayer clients.
     */
    private static void receive(ConfigPackets.Snapshot snapshot) {
        Minecraft minecraft = Minecraft.getInstance();
        // Options are overwritten only when there is no integrated server. Ids absent from the
        // snapshot keep their current values.
        if (minecraft.getSingleplayerServer() == null) {
            ConfigCatalog.OPTIONS.forEach((id, option) -> {
                if (snapshot.values().contains(id)) option.set(option.parseTrusted(snapshot.values().getString(id)));
            });
        }

        // Joins the values of structure-category options and the difficulty preset in catalog
        // order. For example, two such options give "3\nnormal", so the key changes whenever any
        // one of them does.
        String key = ConfigCatalog.OPTIONS.values().stream()
                .filter(option -> option.category().equals("structure") || option.id().equals("L_DIFFICULTY_PRESET"))
                .map(option -> snapshot.values().getString(option.id())).collect(Collectors.joining("\n"));
        // Holograms are also cleared whenever the GHOSTS setting is off, even if the key is
        // unchanged.
        if (!key.equals(structureKey) || !ForgeConfig.GHOSTS.get()) ForgeHologram.clear();
        structureKey = key;
        refreshRecipes.run();

        // An open snapshot creates the screen if needed, with the current screen as parent, and
        // shows it. Otherwise only an existing screen is refreshed.
        if (snapshot.open()) {
            if (active == null) create(minecraft.screen);
            active.receive(snapshot);
            if (minecraft.screen != active) minecraft.setScreen(active);
        } else if (active != null) {
            active.receive(snapshot);
        }
    }
}
