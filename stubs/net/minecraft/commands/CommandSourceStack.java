// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console), its permission and its replies.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.LoggerFactory;

public class CommandSourceStack {
    // Every line the console received, in order.
    public static final List<Component> CONSOLE = new CopyOnWriteArrayList<>();
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permission;

    private CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission) {
        this.server = server; this.player = player; this.permission = permission;
    }

    public static CommandSourceStack forConsole(MinecraftServer server) { return new CommandSourceStack(server, null, 4); }

    public static CommandSourceStack forPlayer(ServerPlayer player) {
        return new CommandSourceStack(player.getServer(), player, player.getServer().getProfilePermissions(player.getGameProfile()));
    }

    public MinecraftServer getServer() { return server; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean hasPermission(int level) { return permission >= level; }

    // With broadcastToOps, the other online operators (and the console, for a player) get a grey copy.
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        send(text);
        // No gamerule is checked in this stub; Minecraft sends the operators' copy only while
        // sendCommandFeedback is on, and the console copy only while logAdminCommands is on.
        if (!broadcastToOps) return;
        Component copy = Component.literal("[" + (player == null ? "Server" : player.getGameProfile().getName()) + ": " + text.getString() + "]")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        for (ServerPlayer other : server.getPlayerList().getPlayers())
            if (other != player && server.getPlayerList().isOp(other.getGameProfile())) other.sendSystemMessage(copy);
        if (player != null) console(copy);
    }

    public void sendFailure(Component message) { send(Component.empty().append(message).withStyle(ChatFormatting.RED)); }

    private void send(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else console(message);
    }

    private static void console(Component message) {
        CONSOLE.add(message);
        LoggerFactory.getLogger("Console").info(message.getString());
    }
}
