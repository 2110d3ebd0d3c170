// Stand-in for Minecraft's Scoreboard: objectives, display slots and per-holder scores.
package net.minecraft.world.scores;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<DisplaySlot, Objective> slots = new EnumMap<>(DisplaySlot.class);
    private final Map<String, Map<Objective, Score>> scores = new HashMap<>();

    public Objective getObjective(String name) { return objectives.get(name); }

    public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName, ObjectiveCriteria.RenderType renderType, boolean displayAutoUpdate, NumberFormat numberFormat) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        // Criteria, render type, auto-update flag and number format are ignored here, while
        // Minecraft's Objective keeps them all.
        var objective = new Objective(displayName);
        objectives.put(name, objective);
        return objective;
    }

    public Objective getDisplayObjective(DisplaySlot slot) { return slots.get(slot); }

    public void setDisplayObjective(DisplaySlot slot, Objective objective) {
        if (objective == null) slots.remove(slot); else slots.put(slot, objective);
    }

    public ScoreAccess getOrCreatePlayerScore(ScoreHolder holder, Objective objective) {
        return scores.computeIfAbsent(holder.getScoreboardName(), k -> new HashMap<>()).computeIfAbsent(objective, k -> new Score());
    }

    public ScoreAccess getPlayerScoreInfo(ScoreHolder holder, Objective objective) {
        var map = scores.get(holder.getScoreboardName());
        return map == null ? null : map.get(objective);
    }

    private static final class Score implements ScoreAccess {
        private int value;
        private NumberFormat format;

        @Override public int get() { return value; }
        /**
         * Setting only stores the number here, while Minecraft's score access also tells the
         * scoreboard that the score changed.
         */
        @Override public void set(int value) { this.value = value; }
        @Override public NumberFormat numberFormat() { return format; }
        @Override public void numberFormatOverride(NumberFormat format) { this.format = format; }
    }
}
