/*
 * Registers the "limitedlifes" command tree and a "lifeline" alias that redirects to it. Any
 * player can see status and costs, forge items and open the config; permission level 2 is needed
 * for revive, the sound test, the combat branches and the admin edits of stored lives. Handlers
 * read or write LifeData, then resync the life display and change game mode so spectator state
 * follows the life count. Each handler returns 1 on success and 0 on failure as the brigadier
 * command result.
 */
package dev.pridaza.limitedlifes.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.config.WorldConfigService;
import dev.pridaza.limitedlifes.data.LifeData;
import dev.pridaza.limitedlifes.game.CostService;
import dev.pridaza.limitedlifes.game.LifeDisplayService;
import dev.pridaza.limitedlifes.game.LifeService;
import dev.pridaza.limitedlifes.game.RevivalSafety;
import dev.pridaza.limitedlifes.sound.DeathSoundService;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public final class LifeCommands {
    private LifeCommands() {
    }

    /**
     * Every branch, including the combat and admin ones, is attached before dispatcher.register,
     * so the alias registered last reaches all of them.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Running the bare command shows the caller's own status.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("limitedlifes")
                .executes(c -> statusSelf(c.getSource()));
        // getPlayerOrException makes this branch fail for sources that are not a player.
        root.then(Commands.literal("config").executes(c -> {
            WorldConfigService.open(c.getSource().getPlayerOrException());
            return 1;
        }));
        // The player argument has no permission check, so any player can view anyone's lives.
        root.then(Commands.literal("status").executes(c -> statusSelf(c.getSource()))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(c -> status(c.getSource(), EntityArgument.getPlayer(c, "player")))));

        // Forge costs are read at level 0, while the revive cost depends on how many times the
        // target was already resurrected.
        root.then(Commands.literal("cost")
                .then(Commands.literal("heart")
                        .executes(c -> showForgeCost(c.getSource(), CostService.CostType.HEART)))
                .then(Commands.literal("sigil")
                        .executes(c -> showForgeCost(c.getSource(), CostService.CostType.SIGIL)))
                .then(Commands.literal("revive")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(c -> showReviveCost(
                                        c.getSource(),
                                        EntityArgument.getPlayer(c, "player"))))));

        root.then(Commands.literal("forge")
                .then(Commands.literal("heart")
                        .executes(c -> forge(c.getSource(), CostService.CostType.HEART)))
                .then(Commands.literal("sigil")
                        .executes(c -> forge(c.getSource(), CostService.CostType.SIGIL))));

        // Level 2 is required, and the player running the command is the one who pays, through
        // LifeService.revive.
        root.then(Commands.literal("revive")
                .requires(s -> s.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(c -> revive(c.getSource(), EntityArgument.getPlayer(c, "player")))));

        root.then(Commands.literal("testsound")
                .requires(s -> s.hasPermission(2))
                .executes(c -> testDeathSound(c.getSource())));

        var admin = Commands.literal("admin").requires(s -> s.hasPermission(2));
        // set accepts 0 to 1000; adminSet further caps the value at the configured maximum.
        admin.then(Commands.literal("set").then(Commands.argument("player", EntityArgument.player())
                .then(Commands.argument("lives", IntegerArgumentType.integer(0, 1000))
                        .executes(c -> adminSet(c.getSource(),
                                EntityArgument.getPlayer(c, "player"),
                                IntegerArgumentType.getInteger(c, "lives"))))));
        // add accepts 1 to 1000, so it can never lower a count.
        admin.then(Commands.literal("add").then(Commands.argument("player", EntityArgument.player())
                .then(Commands.argument("lives", IntegerArgumentType.integer(1, 1000))
                        .executes(c -> adminAdd(c.getSource(),
                                EntityArgument.getPlayer(c, "player"),
                                IntegerArgumentType.getInteger(c, "lives"))))));
        admin.then(Commands.literal("reset").then(Commands.argument("player", EntityArgument.player())
                .executes(c -> adminReset(c.getSource(), EntityArgument.getPlayer(c, "player")))));
        admin.then(Commands.literal("eliminate").then(Commands.argument("player", EntityArgument.player())
                .executes(c -> adminEliminate(c.getSource(), EntityArgument.getPlayer(c, "player")))));

        // Operator shortcuts directly under the root command.
        root.then(Commands.literal("get").requires(s -> s.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(c -> status(c.getSource(), EntityArgument.getPlayer(c, "player")))));
        // remove subtracts from the current count with a floor of 0 and goes through adminSet, so
        // reaching 0 also marks the player eliminated; for example 3 lives minus 5 stores 0.
        root.then(Commands.literal("remove").requires(s -> s.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("amount", IntegerArgumentType.integer(1, 1000))
                                .executes(c -> {
                                    ServerPlayer player = EntityArgument.getPlayer(c, "player");
                                    int current = LifeData.get(c.getSource().getServer())
                                            .getOrCreate(player).lives();
                                    return adminSet(c.getSource(), player,
                                            Math.max(0, current - IntegerArgumentType.getInteger(c, "amount")));
                                }))));
        // The admin node is built here so redirects can target its children: "limitedlifes set
        // <player> <lives>" then parses exactly like "admin set"; reset is not given a shortcut.
        var adminNode = admin.build();
        for (String name : List.of("set", "add", "eliminate")) {
            root.then(Commands.literal(name).requires(s -> s.hasPermission(2))
                    .redirect(adminNode.getChild(name)));
        }

        CombatCommands.add(root);
        // admin is attached after the redirects read its built children.
        root.then(admin);

        var registeredRoot = dispatcher.register(root);
        // The alias redirects to the registered root node, so every subcommand also works under
        // "lifeline".
        dispatcher.register(Commands.literal("lifeline").redirect(registeredRoot));
    }

    /**
     * Any exception, not only a source that is not a player, is reported with the same message and
     * returns 0.
     */
    private static int statusSelf(CommandSourceStack source) {
        try {
            return status(source, source.getPlayerOrException());
        } catch (Exception exception) {
            source.sendFailure(Component.literal("Este comando necesita un jugador."));
            return 0;
        }
    }

    /**
     * Output looks like "Name: 3/5 vidas | resurrecciones=1", with " | ELIMINADO" appended when
     * the stored state is eliminated; the maximum comes from the config at call time.
     */
    private static int status(CommandSourceStack source, ServerPlayer player) {
        LifeData.PlayerState state = LifeData.get(source.getServer()).getOrCreate(player);
        source.sendSuccess(() -> Component.literal(player.getGameProfile().getName() + ": "
                + state.lives() + "/" + LifeConfig.MAX_LIVES.get() + " vidas | resurrecciones=" + state.resurrections()
                + (state.eliminated() ? " | ELIMINADO" : "")), false);
        return 1;
    }

    /**
     * Passes 0 as the second argument, the same level showReviveCost uses for a target with no
     * earlier resurrections.
     */
    private static int showForgeCost(CommandSourceStack source, CostService.CostType type) {
        var costs = CostService.cost(type, 0);
        source.sendSuccess(() -> Component.literal("Coste " + type.name().toLowerCase() + ": "
                + CostService.format(costs)), false);
        return 1;
    }

    /**
     * Both the materials and the progression label scale with the target's earlier resurrections;
     * the sigil suffix is added only when the config requires one.
     */
    private static int showReviveCost(CommandSourceStack source, ServerPlayer target) {
        LifeData.PlayerState state = LifeData.get(source.getServer()).getOrCreate(target);
        var costs = CostService.cost(CostService.CostType.REVIVE, state.resurrections());
        String label = CostService.progressionLabel(state.resurrections());
        source.sendSuccess(() -> Component.literal("Resucitar a " + target.getGameProfile().getName()
                + " | previas=" + state.resurrections() + " | progresión=" + label
                + " | materiales=" + CostService.format(costs)
                + (LifeConfig.REQUIRE_REVIVAL_SIGIL.get() ? " + 1x limited_lifes:revival_sigil" : "")), false);
        return 1;
    }

    /**
     * Returns 1 only when LifeService.forge reports success; any exception it throws is shown with
     * the same player-required message.
     */
    private static int forge(CommandSourceStack source, CostService.CostType type) {
        try {
            return LifeService.forge(source.getPlayerOrException(), type) ? 1 : 0;
        } catch (Exception exception) {
            source.sendFailure(Component.literal("Este comando necesita un jugador."));
            return 0;
        }
    }

    /**
     * The source player pays for the revival; as in forge, any exception becomes the same failure
     * message.
     */
    private static int revive(CommandSourceStack source, ServerPlayer target) {
        try {
            return LifeService.revive(source.getPlayerOrException(), target) ? 1 : 0;
        } catch (Exception exception) {
            source.sendFailure(Component.literal("Este comando necesita un jugador que pague el ritual."));
            return 0;
        }
    }

    /**
     * Only the upper bound is enforced here, because callers already pass values of 0 or more; the
     * eliminated flag is set exactly when the stored value is 0 or less. With a maximum of 5,
     * setting 8 stores 5 and leaves the player active.
     */
    private static int adminSet(CommandSourceStack source, ServerPlayer target, int lives) {
        LifeData data = LifeData.get(source.getServer());
        int clamped = Math.min(lives, LifeConfig.MAX_LIVES.get());
        data.setLives(target.getUUID(), target.getGameProfile().getName(), clamped, clamped <= 0);
        RevivalSafety.warning(target);
        LifeDisplayService.syncPlayer(target);
        // A spectator who now has lives returns to survival; at zero the player becomes a
        // spectator only in SPECTATOR elimination mode.
        if (clamped > 0 && target.isSpectator()) target.setGameMode(GameType.SURVIVAL);
        if (clamped <= 0 && LifeConfig.ELIMINATION_MODE.get() == LifeConfig.EliminationMode.SPECTATOR) {
            target.setGameMode(GameType.SPECTATOR);
        }
        source.sendSuccess(() -> Component.literal("Vidas de "
                + target.getGameProfile().getName() + " = " + clamped), true);
        return 1;
    }

    /**
     * The sum is capped at the maximum and the eliminated flag is always cleared; with a maximum
     * of 5, 4 lives plus 3 stores 5. Unlike adminSet, no revival-safety warning is sent.
     */
    private static int adminAdd(CommandSourceStack source, ServerPlayer target, int lives) {
        LifeData data = LifeData.get(source.getServer());
        LifeData.PlayerState state = data.getOrCreate(target);
        int result = Math.min(LifeConfig.MAX_LIVES.get(), state.lives() + lives);
        data.setLives(target.getUUID(), target.getGameProfile().getName(), result, false);
        LifeDisplayService.syncPlayer(target);
        if (result > 0 && target.isSpectator()) target.setGameMode(GameType.SURVIVAL);
        source.sendSuccess(() -> Component.literal("Vidas de "
                + target.getGameProfile().getName() + " = " + result), true);
        return 1;
    }

    /**
     * Any player in spectator mode is put back into survival after the reset, whatever put them
     * there.
     */
    private static int adminReset(CommandSourceStack source, ServerPlayer target) {
        LifeData.get(source.getServer()).reset(target);
        LifeDisplayService.syncPlayer(target);
        if (target.isSpectator()) target.setGameMode(GameType.SURVIVAL);
        source.sendSuccess(() -> Component.literal("Estado de vidas reiniciado para "
                + target.getGameProfile().getName()), true);
        return 1;
    }

    /**
     * Stores zero lives with the eliminated flag, switches to spectator only in SPECTATOR
     * elimination mode, tells the target, and broadcasts the result to operators.
     */
    private static int adminEliminate(CommandSourceStack source, ServerPlayer target) {
        LifeData.get(source.getServer()).setLives(target.getUUID(), target.getGameProfile().getName(), 0, true);
        LifeDisplayService.syncPlayer(target);
        if (LifeConfig.ELIMINATION_MODE.get() == LifeConfig.EliminationMode.SPECTATOR) {
            target.setGameMode(GameType.SPECTATOR);
        }
        target.sendSystemMessage(Component.literal("Has sido marcado como eliminado por un administrador.")
                .withStyle(ChatFormatting.DARK_RED));
        source.sendSuccess(() -> Component.literal(target.getGameProfile().getName() + " ha sido eliminado."), true);
        return 1;
    }

    /**
     * The test sound is dispatched before the config check, so a disabled setting still returns 0;
     * otherwise the command succeeds only if at least one player received it.
     */
    private static int testDeathSound(CommandSourceStack source) {
        int recipients = DeathSoundService.testAll(source.getServer());
        if (!LifeConfig.GLOBAL_DEATH_SOUND.get()) {
            source.sendFailure(Component.literal("globalDeathSound está desactivado en limited-lifes-server.toml."));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Sonido limited_lifes:player_death enviado a "
                + recipients + " jugador(es)."), false);
        return recipients > 0 ? 1 : 0;
    }
}
