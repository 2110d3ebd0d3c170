// Stand-in for Minecraft's MultiPlayerGameMode: sends the player's menu button and slot clicks and item uses to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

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

    /**
     * The player argument is ignored, and the click runs only on the server's player; Minecraft
     * also applies the click to the client's own menu before sending it.
     */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        connection.send(p -> {
            AbstractContainerMenu menu = p.containerMenu;
            if (menu.containerId == containerId && !p.isSpectator() && menu.stillValid(p)) { menu.clicked(slotId, button, type, p); menu.broadcastChanges(); }
        });
    }

    // The use packet goes to the server, then the client uses its own copy of the stack.
    public InteractionResult useItem(Player player, InteractionHand hand) {
        if (player.isSpectator()) return InteractionResult.PASS;
        connection.send(p -> p.gameMode.useItem(p, p.level(), p.getItemInHand(hand), hand));
        ItemStack stack = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        var result = stack.use(player.level(), player, hand);
        if (result.getObject() != stack) player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }
}
