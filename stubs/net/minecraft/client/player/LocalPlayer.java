// Stand-in for Minecraft's LocalPlayer: the client's own player; game mode from its tab-list entry, closing menus on both sides.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    private GameType gameMode() {
        PlayerInfo info = Minecraft.getInstance().getConnection().getPlayerInfo(getUUID());
        return info == null ? null : info.getGameMode();
    }

    @Override public boolean isSpectator() { return gameMode() == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode() == GameType.CREATIVE; }

    @Override
    public void closeContainer() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.getConnection().send(ServerPlayer::doCloseContainer);
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
