// Stand-in for Minecraft's EntityArgument: a player argument given by an online player's name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}

    public static EntityArgument player() { return new EntityArgument(); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getServer().getPlayerList().getPlayerByName(context.getArgument(name, String.class));
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Only a plain name of 1 to 16 word characters parses here; Minecraft also accepts
        // selectors such as @p and UUIDs.
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        if (!name.matches("\\w{1,16}")) throw reader.error("Invalid player name '" + name + "'", start);
        return name;
    }
}
