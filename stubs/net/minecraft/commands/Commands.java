// Stand-in for Minecraft's Commands: the server's command dispatcher and running a typed command for a source.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger(Commands.class);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    // Errors reach the source as failure lines: the message, then up to ten characters before the error, the rest of the
    // input in red and the marker.
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getRawMessage()));
            if (e.getInput() != null) {
                String in = e.getInput();
                int at = Math.min(in.length(), e.getCursor());
                // The context line here has no click action; in Minecraft, clicking it puts the
                // failed command back into the chat box.
                source.sendFailure(Component.literal((at > 10 ? "..." : "") + in.substring(Math.max(0, at - 10), at)).withStyle(ChatFormatting.GRAY)
                        .append(Component.literal(in.substring(at)).withStyle(ChatFormatting.RED))
                        .append(Component.literal("<--[HERE]").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC)));
            }
        } catch (RuntimeException e) {
            LOGGER.error("Command '{}' failed", command, e);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }
}
