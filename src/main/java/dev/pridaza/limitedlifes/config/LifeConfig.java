/*
 * Declares the mod's main server configuration as one NeoForge ModConfigSpec, built by a single
 * shared builder while the class's static initializers run in textual order. Each field registers
 * one option in whatever section the builder has open at that moment, so the interleaved static
 * blocks decide the file layout. The layout is two top-level revival-price flags, then the lives,
 * display and economy sections, an ATM10 progression subsection nested inside economy, and finally
 * whatever CombatConfig adds. Every item-cost list is checked entry by entry with validCostLine.
 * SPEC is built last, from everything defined before it.
 */
package dev.pridaza.limitedlifes.config;

import dev.pridaza.limitedlifes.combat.CombatConfig;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class LifeConfig {
    private LifeConfig() {}

    /**
     * defineEnum stores these constants by name in the config file, so renaming a constant breaks
     * existing files that still hold the old name.
     */
    public enum DifficultyPreset { EASY, VANILLA, STANDARD, ATM10, BRUTAL, CUSTOM }
    public enum GrowthMode { FIXED, ATM_TIERS, LINEAR, EXPONENTIAL }
    public enum EliminationMode { SPECTATOR, NONE }

    /**
     * Shared builder: every define call below attaches to the section most recently pushed and not
     * yet popped, so moving a field or a static block changes that option's path in the file.
     */
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue PRICE_GROWTH;
    public static final ModConfigSpec.BooleanValue OVERRIDE_GROWTH;
    static {
        PRICE_GROWTH = B.define("increaseRevivalPrice", true);
        OVERRIDE_GROWTH = B.comment("False preserves the preset's existing scaling rules.").define("overridePresetGrowth", false);
        // Opens the lives section; every field declared from here until the following pop block
        // becomes a key under lives.
        B.comment("Core limited-lives rules").push("lives");
    }
    /**
     * Each count is held to 1 through 100 by defineInRange, so zero or negative values never pass
     * validation; starting and maximum lives are validated independently, each only against its
     * own range.
     */
    public static final ModConfigSpec.IntValue STARTING_LIVES = B.comment("Lives assigned the first time a player joins this world.").defineInRange("startingLives", 3, 1, 100);
    public static final ModConfigSpec.IntValue MAX_LIVES = B.comment("Maximum lives a player may have after consuming Life Hearts.").defineInRange("maxLives", 5, 1, 100);
    public static final ModConfigSpec.IntValue LIVES_LOST_PER_DEATH = B.comment("How many lives are lost on each real player death.").defineInRange("livesLostPerDeath", 1, 1, 100);
    public static final ModConfigSpec.IntValue LIFE_HEART_VALUE = B.comment("Lives restored by one Life Heart.").defineInRange("lifeHeartValue", 1, 1, 100);
    public static final ModConfigSpec.IntValue REVIVE_LIVES_GRANTED = B.comment("Lives assigned to a player when another player revives them.").defineInRange("reviveLivesGranted", 1, 1, 100);
    public static final ModConfigSpec.EnumValue<EliminationMode> ELIMINATION_MODE = B.comment("SPECTATOR forces eliminated players into spectator mode. NONE only records elimination.").defineEnum("eliminationMode", EliminationMode.SPECTATOR);
    public static final ModConfigSpec.BooleanValue IGNORE_CREATIVE_DEATHS = B.comment("Do not consume lives for players currently in creative mode.").define("ignoreCreativeDeaths", true);
    public static final ModConfigSpec.BooleanValue SKIP_DEATH_SCREEN = B.comment(
            "Automatically skip the vanilla death screen by managing the doImmediateRespawn gamerule.",
            "true = Limited Lifes forces doImmediateRespawn=true; false = forces it back to false on server start.").define("skipDeathScreen", true);
    public static final ModConfigSpec.BooleanValue ANNOUNCE_DEATHS = B.define("announceDeaths", true);
    public static final ModConfigSpec.BooleanValue ANNOUNCE_ELIMINATIONS = B.define("announceEliminations", true);
    public static final ModConfigSpec.BooleanValue ANNOUNCE_REVIVALS = B.define("announceRevivals", true);
    public static final ModConfigSpec.BooleanValue CUSTOM_DEATH_MESSAGES = B.comment(
            "Replace Minecraft death announcements with Limited Lifes messages that include the real cause of death and remaining lives.",
            "When enabled, Limited Lifes sets showDeathMessages=false and broadcasts its own localized death message.").define("customDeathMessages", true);
    public static final ModConfigSpec.BooleanValue GLOBAL_DEATH_SOUND = B.comment("Play Limited Lifes' custom death sound to EVERY online player, regardless of distance or dimension.").define("globalDeathSound", true);
    /**
     * No validator is attached to these three text options, so any string is accepted as it
     * stands.
     */
    public static final ModConfigSpec.ConfigValue<String> DEATH_PREFIX = B.comment("Prefix before the localized real death cause.").define("deathMessagePrefix", "☠ ");
    public static final ModConfigSpec.ConfigValue<String> DEATH_SUFFIX = B.comment("After the death cause; supports {lives} and {max}.").define("deathMessageSuffix", "  [❤ {lives}/{max} vidas]");
    public static final ModConfigSpec.ConfigValue<String> ELIMINATION_SUFFIX = B.define("eliminationSuffix", "  — ELIMINADO");
    /**
     * Volume accepts 0.0 up to 4.0 and pitch 0.5 up to 2.0; doubles outside these bounds fail the
     * spec's range test.
     */
    public static final ModConfigSpec.DoubleValue DEATH_SOUND_VOLUME = B.comment("Volume for the global custom death sound.").defineInRange("deathSoundVolume", 1.0D, 0.0D, 4.0D);
    public static final ModConfigSpec.DoubleValue DEATH_SOUND_PITCH = B.comment("Pitch for the global custom death sound.").defineInRange("deathSoundPitch", 1.0D, 0.5D, 2.0D);
    public static final ModConfigSpec.BooleanValue DEATH_PARTICLES = B.comment("Spawn a short soul-particle burst where the player died.").define("deathParticles", true);
    /**
     * Zero is inside the range, so the particle count can be set to none while DEATH_PARTICLES
     * stays true.
     */
    public static final ModConfigSpec.IntValue DEATH_PARTICLE_COUNT = B.comment("Base number of soul particles used by the death animation.").defineInRange("deathParticleCount", 36, 0, 256);
    static { B.pop(); }

    /**
     * These display handles are declared without initializers and assigned in the next static
     * block, so the push and pop can wrap them.
     */
    public static final ModConfigSpec.BooleanValue SHOW_BELOW_NAME;
    public static final ModConfigSpec.BooleanValue SHOW_IN_TAB;
    public static final ModConfigSpec.ConfigValue<String> DISPLAY_TITLE;
    public static final ModConfigSpec.ConfigValue<String> TAB_SUFFIX;
    public static final ModConfigSpec.BooleanValue COLOR_TAB_LIVES;
    static {
        // display becomes a sibling of lives because the lives section was popped just before this
        // block.
        B.comment("Vanilla scoreboard presentation. These two slots are global Minecraft scoreboard slots.").push("display");
        SHOW_BELOW_NAME = B.comment("Show remaining lives below player nametags as '<score> <title>'.").define("showBelowName", true);
        SHOW_IN_TAB = B.comment("Show remaining lives in the player list opened with TAB.").define("showInTab", true);
        DISPLAY_TITLE = B.comment("Title shown next to the score below player names.").define("title", "♥ Vidas");
        TAB_SUFFIX = B.comment(
                "Text rendered in the vanilla TAB score column. Use {lives} and {max} placeholders.",
                "Example: '❤ {lives}/{max} vidas'.").define("tabSuffix", "❤ {lives}/{max} vidas");
        COLOR_TAB_LIVES = B.comment("Color the TAB life counter green/yellow/red based on remaining lives.").define("colorTabLives", true);
        B.pop();
    }

    /**
     * Same pattern as the display block: declared here, assigned below between the economy push
     * and pop.
     */
    public static final ModConfigSpec.EnumValue<DifficultyPreset> DIFFICULTY_PRESET;
    public static final ModConfigSpec.BooleanValue ALLOW_HEART_FORGING;
    public static final ModConfigSpec.BooleanValue ALLOW_SIGIL_FORGING;
    public static final ModConfigSpec.BooleanValue REQUIRE_REVIVAL_SIGIL;
    public static final ModConfigSpec.EnumValue<GrowthMode> REVIVE_GROWTH_MODE;
    public static final ModConfigSpec.DoubleValue REVIVE_GROWTH;
    public static final ModConfigSpec.DoubleValue REVIVE_MAX_MULTIPLIER;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ATM10_HEART_COST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ATM10_SIGIL_COST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ATM10_REVIVE_ALLTHEMODIUM_COST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ATM10_REVIVE_VIBRANIUM_COST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ATM10_REVIVE_UNOBTAINIUM_COST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ATM10_REVIVE_ALLOY_COST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ATM10_REVIVE_STAR_COST;
    public static final ModConfigSpec.ConfigValue<String> ATM10_FINAL_TAX_SELECTOR;
    public static final ModConfigSpec.IntValue ATM10_FINAL_TAX_BASE;
    public static final ModConfigSpec.IntValue ATM10_FINAL_TAX_PER_EXTRA_REVIVE;
    public static final ModConfigSpec.IntValue ATM10_FINAL_TAX_MAX;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CUSTOM_HEART_COST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CUSTOM_SIGIL_COST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CUSTOM_REVIVE_BASE_COST;
    static {
        // Opens economy, which stays open through the nested atm10Progression subsection and the
        // three custom lists, up to the last pop of this block.
        B.comment("Economy and acquisition difficulty").push("economy");
        DIFFICULTY_PRESET = B.comment(
                "EASY uses cheap vanilla items.",
                "VANILLA is the default and only requires Minecraft items.",
                "STANDARD is a harder vanilla-only preset kept for compatibility.",
                "ATM10 uses discrete pack-progression tiers from Allthemodium through the ATM Star.",
                "BRUTAL is an endgame-heavy ATM10 preset.",
                "CUSTOM uses the three custom cost lists below.").defineEnum("difficultyPreset", DifficultyPreset.VANILLA);
        ALLOW_HEART_FORGING = B.comment("Allow /limitedlifes forge heart.").define("allowHeartForging", true);
        ALLOW_SIGIL_FORGING = B.comment("Allow /limitedlifes forge sigil.").define("allowSigilForging", true);
        REQUIRE_REVIVAL_SIGIL = B.comment("Require and consume one limited_lifes:revival_sigil for every resurrection.").define("requireRevivalSigil", true);
        REVIVE_GROWTH_MODE = B.comment("LINEAR: 1 + resurrections * growth. EXPONENTIAL: growth ^ resurrections.").defineEnum("reviveGrowthMode", GrowthMode.EXPONENTIAL);
        // Both reviveGrowth and reviveMaxMultiplier have a lower bound of 1.0, and the growth mode
        // is a separate enum option read alongside them.
        REVIVE_GROWTH = B.comment("Growth factor applied to the target player's resurrection material cost.").defineInRange("reviveGrowth", 1.5D, 1.0D, 10.0D);
        REVIVE_MAX_MULTIPLIER = B.comment("Hard cap on the material multiplier for repeated resurrections.").defineInRange("reviveMaxMultiplier", 8.0D, 1.0D, 1000.0D);

        // Pushed while economy is still open, so these keys live under economy.atm10Progression.
        B.comment(
                "ATM10 progression profile. Used only when difficultyPreset=ATM10.",
                "Revive #1 = Allthemodium, #2 = Vibranium, #3 = Unobtainium, #4 = ATM alloy/Piglich, #5+ = ATM Star.",
                "These lists are intentionally editable so ATM10 updates do not require recompiling the mod.").push("atm10Progression");
        // defineListAllowEmpty lets the whole list be empty, but every entry still has to pass
        // validCostLine; the () -> "" argument is the supplier for a newly added entry.
        ATM10_HEART_COST = B.comment("Forge cost for one Life Heart in the ATM10 preset.")
                .defineListAllowEmpty("heartCost", List.of(
                        "allthemodium:allthemodium_ingot=2",
                        "minecraft:totem_of_undying=1",
                        "minecraft:echo_shard=4",
                        "minecraft:amethyst_shard=16",
                        "minecraft:golden_apple=2"), () -> "", LifeConfig::validCostLine);
        ATM10_SIGIL_COST = B.comment("Forge cost for one Revival Sigil in the ATM10 preset.")
                .defineListAllowEmpty("sigilCost", List.of(
                        "allthemodium:allthemodium_ingot=2",
                        "minecraft:echo_shard=4",
                        "minecraft:ghast_tear=4",
                        "minecraft:end_crystal=2"), () -> "", LifeConfig::validCostLine);
        ATM10_REVIVE_ALLTHEMODIUM_COST = B.comment("Additional cost for the target player's FIRST resurrection.")
                .defineListAllowEmpty("reviveTier1Allthemodium", List.of(
                        "allthemodium:allthemodium_block=1",
                        "minecraft:totem_of_undying=1",
                        "minecraft:echo_shard=8",
                        "minecraft:enchanted_golden_apple=1"), () -> "", LifeConfig::validCostLine);
        ATM10_REVIVE_VIBRANIUM_COST = B.comment("Additional cost for the SECOND resurrection.")
                .defineListAllowEmpty("reviveTier2Vibranium", List.of(
                        "allthemodium:vibranium_block=1",
                        "minecraft:blaze_rod=16",
                        "minecraft:magma_cream=16",
                        "minecraft:nether_star=2"), () -> "", LifeConfig::validCostLine);
        ATM10_REVIVE_UNOBTAINIUM_COST = B.comment("Additional cost for the THIRD resurrection.")
                .defineListAllowEmpty("reviveTier3Unobtainium", List.of(
                        "allthemodium:unobtainium_block=1",
                        "minecraft:dragon_breath=8",
                        "minecraft:end_crystal=4",
                        "minecraft:shulker_shell=4"), () -> "", LifeConfig::validCostLine);
        ATM10_REVIVE_ALLOY_COST = B.comment("Additional cost for the FOURTH resurrection. Three alloys join the pack's distinct processing routes with Piglich drops.")
                .defineListAllowEmpty("reviveTier4Alloys", List.of(
                        "allthemodium:vibranium_allthemodium_alloy_ingot=2",
                        "allthemodium:unobtainium_allthemodium_alloy_ingot=2",
                        "allthemodium:unobtainium_vibranium_alloy_ingot=2",
                        "allthemodium:piglich_heart=4",
                        "minecraft:nether_star=4"), () -> "", LifeConfig::validCostLine);
        ATM10_REVIVE_STAR_COST = B.comment("Base additional cost for the FIFTH and later resurrections.")
                .defineListAllowEmpty("reviveTier5Star", List.of(
                        "allthetweaks:atm_star=1",
                        "allthemodium:piglich_heart_block=1",
                        "minecraft:enchanted_golden_apple=2",
                        "minecraft:dragon_breath=16"), () -> "", LifeConfig::validCostLine);
        // Holds a bare selector with no count; the count comes from the three integer options that
        // follow.
        ATM10_FINAL_TAX_SELECTOR = B.comment(
                "Extra item charged on tier 5+ so every later resurrection still gets more expensive.",
                "Default is a 3x compressed Nether Star Block from AllTheCompressed, the same compression tier used by the ATM Star path.")
                .define("finalTierTaxSelector", "allthecompressed:nether_star_block_3x");
        // Base and per-revive steps each range 0 to 64 and the cap ranges 0 to 256; the three are
        // validated separately from one another.
        ATM10_FINAL_TAX_BASE = B.comment("Tax count on the fifth resurrection.").defineInRange("finalTierTaxBase", 0, 0, 64);
        ATM10_FINAL_TAX_PER_EXTRA_REVIVE = B.comment("Additional tax items for every resurrection after the fifth.").defineInRange("finalTierTaxPerExtraRevive", 1, 0, 64);
        ATM10_FINAL_TAX_MAX = B.comment("Maximum final-tier tax item count.").defineInRange("finalTierTaxMax", 8, 0, 256);
        // Pops only atm10Progression, so the custom lists below return to the economy level.
        B.pop();

        // validCostLine also accepts the "#namespace:tag=count" form, because the leading # is
        // stripped before the colon check.
        CUSTOM_HEART_COST = B.comment("CUSTOM only. Syntax: namespace:item=count or #namespace:tag=count.", "Example: minecraft:nether_star=2")
                .defineListAllowEmpty("customHeartCost", List.of("minecraft:nether_star=1", "minecraft:diamond_block=2", "minecraft:totem_of_undying=1"), () -> "", LifeConfig::validCostLine);
        CUSTOM_SIGIL_COST = B.comment("CUSTOM only. Materials to forge one Revival Sigil.")
                .defineListAllowEmpty("customSigilCost", List.of("minecraft:echo_shard=8", "minecraft:nether_star=1", "minecraft:totem_of_undying=1"), () -> "", LifeConfig::validCostLine);
        CUSTOM_REVIVE_BASE_COST = B.comment("CUSTOM only. Base resurrection surcharge. This is multiplied for each prior resurrection of the TARGET.")
                .defineListAllowEmpty("customReviveBaseCost", List.of("minecraft:netherite_ingot=4", "minecraft:nether_star=2", "minecraft:enchanted_golden_apple=1"), () -> "", LifeConfig::validCostLine);
        // Closes economy, so the CombatConfig block that follows receives the builder with no
        // section open and adds its options to this same spec.
        B.pop();
    }

    static { CombatConfig.define(B); }

    /**
     * Must stay the last static initializer, because static fields and blocks run in textual order
     * and anything defined on B after build would be missing from SPEC; WorldConfigFiles registers
     * this SPEC.
     */
    public static final ModConfigSpec SPEC = B.build();

    /**
     * Element validator for every cost list; it takes Object because config entries can be of any
     * type, and non-strings fail at once.
     */
    private static boolean validCostLine(Object entry) {
        if (!(entry instanceof String spec)) {
            return false;
        }

        // Splits on the last '=', so only the text after it has to be the count.
        int separator = spec.lastIndexOf('=');

        // Rejects a line with no '=' at all (lastIndexOf gives -1), one starting with '=' (empty
        // selector) and one ending with it (empty count); for example "=3" gives 0 and
        // "minecraft:stone=" gives the last index, and both return false.
        if (separator <= 0 || separator == spec.length() - 1) {
            return false;
        }

        String selector = spec.substring(0, separator).trim();

        // Example: "#c:ingots=4" becomes "c:ingots" here, so tags and items then share the same
        // colon rule.
        if (selector.startsWith("#")) {
            selector = selector.substring(1);
        }

        // Only a colon is required; the selector is not looked up in any registry at this point.
        if (!selector.contains(":")) {
            return false;
        }

        try {
            // The count must parse as an int above zero after trimming, so "minecraft:echo_shard=
            // 4" passes with 4, "=0" fails, and "=2.5" or a number beyond Integer.MAX_VALUE throws
            // NumberFormatException and returns false in the catch.
            return Integer.parseInt(spec.substring(separator + 1).trim()) > 0;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }
}
