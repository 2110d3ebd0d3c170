/*
 * Builds the combat-heart section of the mod config and exposes each value as a static field.
 * define() must run on a builder before anything here is read, because every field is null until
 * then. Each value is also stored in OPTIONS under an upper-case key, in definition order.
 * enabled() and multiplier() combine these values with the difficulty preset from LifeConfig.
 */
package dev.pridaza.limitedlifes.combat;

import dev.pridaza.limitedlifes.config.LifeConfig;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.ModConfigSpec.BooleanValue;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;
import net.neoforged.neoforge.common.ModConfigSpec.DoubleValue;
import net.neoforged.neoforge.common.ModConfigSpec.EnumValue;
import net.neoforged.neoforge.common.ModConfigSpec.IntValue;

public final class CombatConfig {
    public enum Activation {PRESET, ENABLED, DISABLED}

    /**
     * PRESET leaves the decision to the difficulty preset; see enabled().
     */
    public static EnumValue<Activation> ENABLED;
    public static BooleanValue MOB_DROPS, CHEST_LOOT, THREAT, PARTICLES, SOUND, DEBUG, END_ON_ATTACK, FATIGUE, LAST_LIFE;
    public static IntValue COOLDOWN, PROTECTION, FATIGUE_SECONDS;
    public static DoubleValue SPAWNER, BRUTAL;
    public static ConfigValue<String> BOSS_TAGS, ELITE_TAGS, ARTIFICIAL_TAGS, CHEST_RULES;
    /**
     * Insertion order is kept, and keys are the upper-case names passed to add, not the config
     * paths.
     */
    public static final Map<String, ConfigValue<?>> OPTIONS = new LinkedHashMap<>();
    /**
     * One record per heart kind, indexed 0..5 in the same order as the names array below.
     */
    public record Heart(DoubleValue heal, DoubleValue absorption, IntValue seconds, IntValue amplifier, IntValue stack, BooleanValue cleanse) {}
    public static final Heart[] HEARTS = new Heart[6];
    public static final DoubleValue[] THRESHOLDS = new DoubleValue[5];
    /**
     * Both tables are indexed [tier][heart kind], and each row holds the independent chances for
     * one tier.
     */
    public static final DoubleValue[][] MOB = new DoubleValue[6][6], CHEST = new DoubleValue[6][6];

    /**
     * Records the value under key and returns it with its own type, so each define call can be
     * assigned to a field in one line.
     */
    private static <T extends ConfigValue<?>> T add(String key, T value) { OPTIONS.put(key, value); return value; }

    public static void define(ModConfigSpec.Builder b) {
        b.push("combatHearts");
        ENABLED = add("ENABLED", b.defineEnum("enabled", Activation.PRESET));
        MOB_DROPS = add("MOB_DROPS", b.define("enableMobDrops", true)); CHEST_LOOT = add("CHEST_LOOT", b.define("enableStructureLoot", true));
        THREAT = add("THREAT", b.define("enableThreatScaling", true));
        COOLDOWN = add("COOLDOWN_TICKS", b.defineInRange("combatHeartCooldownTicks", 15, 1, 1200));
        PARTICLES = add("PARTICLES", b.define("particles", true)); SOUND = add("SOUND", b.define("sound", true));
        DEBUG = add("DEBUG", b.define("debugLogging", false)); SPAWNER = add("SPAWNER", b.defineInRange("spawnerDropMultiplier", .10, 0, 1));
        BRUTAL = add("BRUTAL", b.defineInRange("brutalDropMultiplier", .50, 0, 1));
        BOSS_TAGS = add("BOSS_TAGS", b.define("bossTags", "c:bosses,neoforge:bosses,limited_lifes:bosses"));
        ELITE_TAGS = add("ELITE_TAGS", b.define("eliteTags", "limited_lifes:elites"));
        ARTIFICIAL_TAGS = add("ARTIFICIAL_TAGS", b.define("artificialTags", "limited_lifes:artificial"));
        // The comment text is written into the config file; the matching itself is done by
        // CombatChestModifier.tier.
        CHEST_RULES = add("CHEST_RULES", b.comment("Comma separated path fragments=tier 0..5. First match wins; applies only to chest loot contexts.").define("chestRules", "ancient_city=2,bastion=3,end_city=4,boss=5,catacomb=4,dungeon=1"));
        String[] names = {"crimson", "azure", "emerald", "infernal", "umbral", "radiant"};
        // Parallel arrays indexed by heart kind; for example, azure (1) defaults to no heal, 8
        // absorption, 15 seconds, amplifier 0 and a stack of 8.
        double[] heal = {8, 0, 4, 6, 0, 0}, absorb = {0, 8, 0, 0, 0, 10}; int[] sec = {0, 15, 8, 30, 6, 15}, amp = {0, 0, 1, 0, 1, 0}, stack = {16, 8, 8, 8, 4, 2};
        for (int i = 0; i < 6; i++) {
            // Each heart gets its own subsection and a key prefix such as "AZURE_", giving keys
            // like AZURE_HEAL.
            b.push(names[i]); String p = names[i].toUpperCase(Locale.ROOT) + "_";
            // Cleanse defaults to true only for emerald (2) and umbral (4); radiant's heal of 0 is
            // read by the item as a full heal.
            HEARTS[i] = new Heart(add(p + "HEAL", b.comment("HP; radiant 0 heals to full.").defineInRange("heal", heal[i], 0, 1_000_000)),
                    add(p + "ABSORPTION", b.defineInRange("absorption", absorb[i], 0, 1024)), add(p + "SECONDS", b.defineInRange("durationSeconds", sec[i], 0, 3600)),
                    add(p + "AMPLIFIER", b.defineInRange("effectAmplifier", amp[i], 0, 4)), add(p + "STACK", b.defineInRange("maxStack", stack[i], 1, 64)),
                    add(p + "CLEANSE", b.define("cleanse", i == 2 || i == 4))); b.pop();
        }
        // Keys count from THRESHOLD_0 while config names count from threshold1, so index i pairs
        // with threshold(i+1).
        b.push("threat"); double[] thr = {3, 8, 20, 50, 120}; for (int i = 0; i < 5; i++) THRESHOLDS[i] = add("THRESHOLD_" + i, b.defineInRange("threshold" + (i + 1), thr[i], .01, 1_000_000)); b.pop();
        // Chances rise with tier; the tier-5 mob row sums to .417 and the tier-5 chest row to
        // .196, both under 1, so the defaults are never renormalised.
        double[][] m = {{.003, 0, 0, 0, 0, 0}, {.01, .002, 0, 0, 0, 0}, {.025, .008, .004, .004, 0, 0}, {.06, .025, .015, .015, .003, 0}, {.12, .06, .035, .03, .012, .0005}, {.18, .1, .06, .05, .025, .002}};
        double[][] c = {{.015, 0, 0, 0, 0, 0}, {.04, .008, 0, 0, 0, 0}, {.06, .025, .006, 0, 0, 0}, {.04, .015, 0, .035, 0, 0}, {0, .05, .025, 0, .006, 0}, {.06, .06, .035, .025, .015, .001}};
        // Config names combine table, tier and heart name, e.g. "mob5radiant", while keys use both
        // indices, e.g. MOB_5_5.
        b.push("probabilities"); for (int t = 0; t < 6; t++) for (int a = 0; a < 6; a++) {
            MOB[t][a] = add("MOB_" + t + "_" + a, b.defineInRange("mob" + t + names[a], m[t][a], 0, 1));
            CHEST[t][a] = add("CHEST_" + t + "_" + a, b.defineInRange("chest" + t + names[a], c[t][a], 0, 1));
        } b.pop(); b.pop(); b.push("revivalSafety");
        PROTECTION = add("PROTECTION", b.defineInRange("reviveProtectionSeconds", 6, 0, 120)); END_ON_ATTACK = add("END_ON_ATTACK", b.define("protectionEndsOnAttack", true));
        FATIGUE = add("FATIGUE", b.define("soulFatigue", false)); FATIGUE_SECONDS = add("FATIGUE_SECONDS", b.defineInRange("soulFatigueSeconds", 45, 1, 600));
        LAST_LIFE = add("LAST_LIFE", b.define("lastLifeWarning", true)); b.pop();
    }

    /**
     * && binds tighter than ||, so ENABLED always turns the feature on, DISABLED always turns it
     * off, and PRESET turns it on only for the ATM10, BRUTAL and CUSTOM presets.
     */
    public static boolean enabled() { return ENABLED.get() == Activation.ENABLED || ENABLED.get() == Activation.PRESET && switch (LifeConfig.DIFFICULTY_PRESET.get()) {case ATM10, BRUTAL, CUSTOM -> true; default -> false;}; }
    /**
     * Only the Brutal preset scales drop odds, by brutalDropMultiplier (0.5 by default); every
     * other preset uses 1.0.
     */
    public static double multiplier() { return LifeConfig.DIFFICULTY_PRESET.get() == LifeConfig.DifficultyPreset.BRUTAL ? BRUTAL.get() : 1.0; }
    private CombatConfig() {}
}
