// Stand-in for NeoForge's PacketDistributor: sends payloads between the server and the host's one client.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
    // Reaches the client only when the player is the client's own; for other players the packet has nobody to arrive at.
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player local = Minecraft.getInstance().player;
        PayloadRegistrar.deliver(true, payload, local != null && local.getUUID().equals(player.getUUID()) ? local : null);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Player local = Minecraft.getInstance().player;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer sender = local == null || server == null ? null : server.getPlayerList().getPlayer(local.getUUID());
        if (sender == null) throw new IllegalStateException("The client is not connected to a server");
        PayloadRegistrar.deliver(false, payload, sender);
    }

    private PacketDistributor() {}
}
