// Stand-in for Minecraft's MinecraftServer: a world folder with its overworld, players, rules, scoreboard, task queue and ticks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import com.mojang.authlib.GameProfile;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer {
    private final Path worldFolder;
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Commands commands = new Commands();
    private int tickCount;
    private GameProfile singleplayerProfile;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public HolderLookup.Provider registryAccess() { return registries; }
    public PlayerList getPlayerList() { return playerList; }
    public GameRules getGameRules() { return gameRules; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }
    public Path getWorldPath(LevelResource resource) { return worldFolder.resolve(resource.getId()); }

    /**
     * Tasks always wait for the next tickServer here. Minecraft runs a task at once when it is
     * called on the server thread outside another task.
     */
    public void execute(Runnable task) { tasks.add(task); }

    public void tickServer() {
        tickCount++;
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        levels.values().forEach(ServerLevel::tick);
    }

    public void saveAll() { levels.values().forEach(ServerLevel::save); }

    public void setSingleplayerProfile(GameProfile profile) { singleplayerProfile = profile; }
    public boolean isSingleplayerOwner(GameProfile profile) { return singleplayerProfile != null && singleplayerProfile.getName().equals(profile.getName()); }
    /**
     * Every op gets 4 here. Minecraft uses the level stored in the op's list entry.
     */
    public int getProfilePermissions(GameProfile profile) { return playerList.isOp(profile) ? 4 : 0; }
}
