// Stand-in for Minecraft's ClientPacketListener: the client's link to its player on the server; actions run on the server thread.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer remote;
    private final Map<UUID, PlayerInfo> infos = new HashMap<>();

    public ClientPacketListener(ServerPlayer remote) { this.remote = remote; }

    public PlayerInfo getPlayerInfo(UUID id) {
        ServerPlayer online = remote.getServer().getPlayerList().getPlayer(id);
        if (online == null) {
            infos.remove(id);
            return null;
        }
        return infos.computeIfAbsent(id, key -> new PlayerInfo(online));
    }

    // The position packets: the local player stands and looks where its server side does.
    public void syncPosition(LocalPlayer local) {
        local.setPos(remote.getX(), remote.getY(), remote.getZ());
        local.setRot(remote.getYRot(), remote.getXRot());
    }

    public void send(Consumer<ServerPlayer> action) { remote.getServer().execute(() -> action.accept(remote)); }
}
