// The stand-in host's driving API: boots the mod with a server and one client, starts worlds, joins players and runs commands.
package standin;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class Host {
    private static Host instance;
    private final ModContainer mod;
    private final Minecraft client;
    private MinecraftServer server;
    private Path worldFolder;

    private Host(ModContainer mod, Minecraft client) { this.mod = mod; this.client = client; }

    // Loads the mod once per JVM with the game folder (global config under gameDir/config); later calls return the same host.
    public static synchronized Host boot(Path gameDir) {
        if (instance == null) {
            FMLPaths.setGameDir(gameDir);
            Minecraft client = Minecraft.getInstance();
            instance = new Host(Loader.load(true), client);
        }
        return instance;
    }

    public ModContainer mod() { return mod; }

    public Minecraft client() { return client; }

    public MinecraftServer server() { return server; }

    public MinecraftServer startServer(Path worldFolder) {
        if (server != null) throw new IllegalStateException("A server is already running");
        this.worldFolder = worldFolder;
        server = new MinecraftServer(worldFolder);
        ServerLifecycleHooks.handleServerAboutToStart(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        ServerLifecycleHooks.handleServerStarting(server);
        ServerLifecycleHooks.handleServerStarted(server);
        return server;
    }

    // One tick: edited config files are reloaded, then the server and the client tick.
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            ConfigTracker.pollChanges();
            if (server != null) server.tickServer();
            client.tick();
        }
    }

    public void save() { running().saveAll(); }

    // Players leave, the world is saved, then the server is gone.
    public void stop() {
        MinecraftServer stopping = running();
        ServerLifecycleHooks.handleServerStopping(stopping);
        for (ServerPlayer player : List.copyOf(stopping.getPlayerList().getPlayers())) leave(player);
        stopping.saveAll();
        server = null;
        ServerLifecycleHooks.handleServerStopped(stopping);
    }

    public MinecraftServer restart() {
        stop();
        return startServer(worldFolder);
    }

    // The player gets the offline-mode UUID of its name; when the client has no world, the player becomes the client's
    // own (and the integrated server's owner).
    public ServerPlayer join(String name, boolean operator) {
        MinecraftServer running = running();
        var profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        var player = new ServerPlayer(running, running.overworld(), profile);
        if (operator) running.getPlayerList().op(profile);
        if (client.player == null) {
            running.setSingleplayerProfile(profile);
            client.joinWorld(player, true);
        }
        running.getPlayerList().placeNewPlayer(player);
        return player;
    }

    public void leave(ServerPlayer player) {
        if (client.player != null && client.player.getUUID().equals(player.getUUID())) client.leaveWorld();
        running().getPlayerList().remove(player);
    }

    public ServerPlayer player(String name) { return running().getPlayerList().getPlayerByName(name); }

    public void command(ServerPlayer player, String command) { running().getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(player), command); }

    public void consoleCommand(String command) { running().getCommands().performPrefixedCommand(CommandSourceStack.forConsole(running()), command); }

    public static List<String> chat(ServerPlayer player) { return text(player.chat); }

    public static List<String> actionBar(ServerPlayer player) { return text(player.actionBar); }

    public static List<String> console() { return text(CommandSourceStack.CONSOLE); }

    private static List<String> text(List<Component> lines) { return lines.stream().map(Component::getString).toList(); }

    private MinecraftServer running() {
        if (server == null) throw new IllegalStateException("No server is running");
        return server;
    }
}
