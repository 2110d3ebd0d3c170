// Stand-in for Minecraft's MultiPlayerGameMode: sends the player's menu button clicks to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) { this.connection = connection; }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        connection.send(player -> {
            AbstractContainerMenu menu = player.containerMenu;
            if (menu.containerId == containerId && !player.isSpectator() && menu.stillValid(player) && menu.clickMenuButton(player, buttonId))
                menu.broadcastChanges();
        });
    }
}
