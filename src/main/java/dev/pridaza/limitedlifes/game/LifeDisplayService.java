/*
 * Mirrors each player's stored life count onto two dummy scoreboard objectives, one shown below
 * the name and one in the tab list, and keeps their display slots in step with the config.
 * initialize detaches a legacy objective from both slots, then creates or refreshes the two
 * objectives and assigns or clears their slots. syncPlayer and syncAllOnline call initialize
 * first, so every sync writes to current objectives. Each score stores the raw life count, while a
 * fixed number format supplies the visible, optionally colored text.
 */
package dev.pridaza.limitedlifes.game;

import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.data.LifeData;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.FixedFormat;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public final class LifeDisplayService {

    /**
     * An objective under this name is only unhooked from the below-name and list slots, never
     * removed, so its scores stay in the world.
     */
    private static final String LEGACY_OBJECTIVE_NAME = "mod_lives";

    /**
     * Objectives stored in the world scoreboard under these IDs.
     */
    public static final String BELOW_OBJECTIVE_NAME = "ll_lives_below";
    public static final String TAB_OBJECTIVE_NAME = "ll_lives_tab";

    private LifeDisplayService() {
    }

    public static void initialize(MinecraftServer server) {
        Scoreboard scoreboard = server.getScoreboard();
        Objective legacy = scoreboard.getObjective(LEGACY_OBJECTIVE_NAME);
        // Each slot is cleared only when the legacy objective occupies it, so another objective
        // shown there is left alone.
        if (legacy != null) {
            if (scoreboard.getDisplayObjective(DisplaySlot.BELOW_NAME) == legacy) {
                scoreboard.setDisplayObjective(DisplaySlot.BELOW_NAME, null);
            }
            if (scoreboard.getDisplayObjective(DisplaySlot.LIST) == legacy) {
                scoreboard.setDisplayObjective(DisplaySlot.LIST, null);
            }
        }
        // ensureObjective rewrites the display name on every call, so a changed DISPLAY_TITLE
        // takes effect on the next initialize.
        Objective below = ensureObjective(scoreboard,
                BELOW_OBJECTIVE_NAME,
                Component.literal(LifeConfig.DISPLAY_TITLE.get())
                        .withStyle(ChatFormatting.RED));
        Objective tab = ensureObjective(scoreboard,
                TAB_OBJECTIVE_NAME,
                Component.literal("Vidas")
                        .withStyle(ChatFormatting.RED));
        applyDisplaySlot(scoreboard, DisplaySlot.BELOW_NAME, below, LifeConfig.SHOW_BELOW_NAME.get());
        applyDisplaySlot(scoreboard, DisplaySlot.LIST, tab, LifeConfig.SHOW_IN_TAB.get());
    }

    public static void syncPlayer(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) return;
        initialize(server);
        Scoreboard scoreboard = server.getScoreboard();
        // The count comes through getOrCreate, so syncing a player with no stored entry goes
        // through LifeData's creation path instead of failing.
        int lives = LifeData.get(server).getOrCreate(player).lives();
        int max = LifeConfig.MAX_LIVES.get();
        // Scores are keyed by the game profile, so both objectives hold this player's entry under
        // the same holder.
        ScoreHolder holder = ScoreHolder.fromGameProfile(player.getGameProfile());

        // VIDAS BAJO EL NOMBRE, coloreadas segun las vidas restantes si el config lo pide.
        Objective below = scoreboard.getObjective(BELOW_OBJECTIVE_NAME);
        if (below != null) {
            ScoreAccess accessor = scoreboard.getOrCreatePlayerScore(holder, below);
            accessor.set(lives);
            // The fixed format replaces the plain integer with text; its color follows
            // COLOR_TAB_LIVES even though this is the below-name line.
            accessor.numberFormatOverride(new FixedFormat(
                    Component.literal(Integer.toString(lives))
                            .withStyle(LifeConfig.COLOR_TAB_LIVES.get()
                                    ? colorForLives(lives, max)
                                    : ChatFormatting.WHITE)));
        }

        // SUFIJO DEL TAB. El numero real se guarda como score; el texto
        // visible sale de la plantilla del config.
        Objective tab = scoreboard.getObjective(TAB_OBJECTIVE_NAME);
        if (tab != null) {
            ScoreAccess accessor = scoreboard.getOrCreatePlayerScore(holder, tab);
            accessor.set(lives);
            if (LifeConfig.SHOW_IN_TAB.get()) {
                accessor.numberFormatOverride(new FixedFormat(buildTabCounter(lives, max)));
            } else {
                // With the tab hidden, the override is dropped so the score renders as a plain
                // integer wherever the objective is still shown.
                accessor.numberFormatOverride(null);
            }
        }
    }

    public static void syncAllOnline(MinecraftServer server) {
        initialize(server);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            syncPlayer(player);
        }
    }

    /** Arma el sufijo del tab con la plantilla de las vidas. */
    private static Component buildTabCounter(
            int lives,
            int max
    ) {
        String template = LifeConfig.TAB_SUFFIX.get();
        // Example: template "{lives}/{max}" with 3 lives and max 5 gives "3/5"; a template that
        // trims to blank falls back to the built-in text.
        String text = template
                .replace("{lives}", Integer.toString(lives))
                .replace("{max}", Integer.toString(max))
                .trim();
        if (text.isBlank()) {
            text = "❤ " + lives + "/" + max + " vidas";
        }
        var component = Component.literal(text);
        if (LifeConfig.COLOR_TAB_LIVES.get()) {
            component = component.copy().withStyle(colorForLives(lives, max));
        }
        return component;
    }

    /** verde ≥60% · amarillo <60% · rojo con una vida · rojo oscuro sin vidas */
    public static ChatFormatting colorForLives(int lives, int max) {
        // Zero and one life are checked before the ratio, so lives 1 with max 1 is red, not green;
        // lives 3 of 5 gives 0.6 and green, lives 2 of 5 gives 0.4 and yellow.
        if (lives <= 0) {
            return ChatFormatting.DARK_RED;
        }
        if (lives == 1) {
            return ChatFormatting.RED;
        }
        // Guards the division below against a zero or negative maximum.
        if (max <= 0) {
            return ChatFormatting.YELLOW;
        }
        double ratio = (double) lives / max;
        return ratio >= 0.6 ? ChatFormatting.GREEN : ChatFormatting.YELLOW;
    }

    private static Objective ensureObjective(
            Scoreboard scoreboard,
            String name,
            Component displayName
    ) {
        Objective objective = scoreboard.getObjective(name);
        if (objective == null) {
            // New objectives use the dummy criterion, so only code that sets scores changes them;
            // existing ones get their name and integer render type reset.
            objective = scoreboard.addObjective(
                    name,
                    ObjectiveCriteria.DUMMY,
                    displayName,
                    ObjectiveCriteria.RenderType.INTEGER,
                    false,
                    null
            );
        } else {
            objective.setDisplayName(displayName);
            objective.setRenderType(ObjectiveCriteria.RenderType.INTEGER);
        }
        return objective;
    }

    private static void applyDisplaySlot(
            Scoreboard scoreboard,
            DisplaySlot slot,
            Objective objective,
            boolean active
    ) {
        if (active) {
            // The slot is written only when it changes; when inactive, the slot is cleared only if
            // this objective holds it.
            if (scoreboard.getDisplayObjective(slot) != objective) {
                scoreboard.setDisplayObjective(slot, objective);
            }
            return;
        }
        if (scoreboard.getDisplayObjective(slot) == objective) {
            scoreboard.setDisplayObjective(slot, null);
        }
    }
}
