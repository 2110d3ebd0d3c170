// Stand-in for Minecraft's PlayerInfo: a tab-list entry with skin and game mode, read from the online player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private final ServerPlayer online;
    private final PlayerSkin skin;

    PlayerInfo(ServerPlayer online) {
        this.online = online;
        this.skin = new PlayerSkin(ResourceLocation.withDefaultNamespace("skins/" + online.getUUID()));
    }

    public PlayerSkin getSkin() { return skin; }
    public GameType getGameMode() { return online.gameMode.getGameModeForPlayer(); }
}
