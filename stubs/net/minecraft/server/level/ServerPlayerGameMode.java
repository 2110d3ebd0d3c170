// Stand-in for Minecraft's ServerPlayerGameMode: a server player's current game mode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType mode = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() { return mode; }
    void set(GameType next) { mode = next; }
}
