/*
 * Defines the NeoForge config spec for the life forge. It covers display toggles for ghost blocks,
 * particles and sounds, block ids for two material sets, ritual durations, interruption policy and
 * hologram limits. Every value is defined on one shared builder in field order, and SPEC is built
 * from it last. Other code reads the values through get(), as ForgeMenu does with
 * REQUIRE_STRUCTURE.
 */
package dev.pridaza.limitedlifes.forge;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ForgeConfig {
    /**
     * Static fields initialize top to bottom, so each define call lands on this builder before
     * SPEC calls build(); any new value must be declared above SPEC to be part of it.
     */
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue GHOSTS = B.define("showGhostBlocks", true);
    public static final ModConfigSpec.BooleanValue GHOST_CORRECT = B.define("showCorrectGhostBlocks", true);
    public static final ModConfigSpec.BooleanValue GHOST_MISSING = B.define("onlyMissingGhostBlocks", false);
    public static final ModConfigSpec.BooleanValue SHOW_PARTICLES = B.define("showForgeParticles", true);
    public static final ModConfigSpec.BooleanValue REVIVAL_SOUND = B.define("revivalSound", true);
    /**
     * Chooses between the two revival sound paths; when false, the revivalSound and revivalVolume
     * entries are described as inheriting the legacy settings.
     */
    public static final ModConfigSpec.BooleanValue INDEPENDENT_REVIVAL_SOUND = B
            .comment("False inherits legacy forge sound settings; GUI enables independent revival controls when edited.")
            .define("independentRevivalSound", false);
    /**
     * Accepted range 0.0 to 4.0 with default 0.7, the same bounds soundVolume uses below.
     */
    public static final ModConfigSpec.DoubleValue REVIVAL_VOLUME =
            B.defineInRange("revivalVolume", .7, 0D, 4D);
    public static final ModConfigSpec.BooleanValue REQUIRE_STRUCTURE = B
            .define("requireMultiblock", true);
    public static final ModConfigSpec.BooleanValue SIMPLE = B
            .comment("Only the four buried foundation blocks are required. Complete legacy pedestals remain accepted.")
            .define("simplifiedStructure", false);
    /**
     * With the default radius of 2, the ring is 2*2+1 = 5 blocks per side, matching the stated 5x5
     * footprint; the maximum of 5 gives 11x11.
     */
    public static final ModConfigSpec.IntValue RADIUS = B
            .comment("Square outer ring radius. Foundation blocks are buried beside the center; default footprint is 5x5.")
            .defineInRange("radius", 2, 2, 5);
    /**
     * Block ids are plain strings in namespace:path form, and nothing here checks that they name a
     * registered block.
     */
    public static final ModConfigSpec.ConfigValue<String> RING = B
            .define("vanillaRing", "minecraft:crying_obsidian");
    public static final ModConfigSpec.ConfigValue<String> PEDESTAL = B
            .define("vanillaPedestal", "minecraft:netherite_block");
    public static final ModConfigSpec.ConfigValue<String> CORNER = B
            .define("vanillaCorner", "minecraft:amethyst_block");
    public static final ModConfigSpec.ConfigValue<String> CROWN = B
            .define("cornerCrown", "minecraft:soul_lantern");
    /**
     * The atm10 set mirrors the vanilla set except for the pedestal block, and it has no crown
     * entry of its own.
     */
    public static final ModConfigSpec.ConfigValue<String> ATM_RING = B
            .define("atm10Ring", "minecraft:crying_obsidian");
    public static final ModConfigSpec.ConfigValue<String> ATM_PEDESTAL = B
            .define("atm10Pedestal", "allthemodium:allthemodium_block");
    public static final ModConfigSpec.ConfigValue<String> ATM_CORNER = B
            .define("atm10Corner", "minecraft:amethyst_block");
    /**
     * Durations are in game ticks, bounded 20 to 72000; at 20 ticks per second the defaults are
     * 10, 20 and 30 seconds, and the maximum is one hour.
     */
    public static final ModConfigSpec.IntValue HEART_TICKS = B.defineInRange("heartTicks", 200, 20, 72000);
    public static final ModConfigSpec.IntValue SIGIL_TICKS = B.defineInRange("sigilTicks", 400, 20, 72000);
    public static final ModConfigSpec.IntValue REVIVE_TICKS = B.defineInRange("reviveTicks", 600, 20, 72000);
    public static final ModConfigSpec.BooleanValue LEGACY = B
            .comment("Allow old instant command/item rituals without the forge. False routes them to a nearby forge.")
            .define("legacyInstantRituals", false);
    public static final ModConfigSpec.BooleanValue CANCEL_INTERRUPTED = B
            .comment("False pauses interrupted rituals; true cancels them. Neither policy takes ingredients before successful completion.")
            .define("cancelInterruptedRituals", false);
    /**
     * The enum entry is stored by constant name with MEDIUM as the default, so renaming a constant
     * changes which saved values are valid.
     */
    public static final ModConfigSpec.EnumValue<Intensity> INTENSITY =
            B.defineEnum("particleIntensity", Intensity.MEDIUM);
    public static final ModConfigSpec.IntValue PARTICLES = B
            .comment("Particles per active emission; zero disables particles.")
            .defineInRange("particleCount", 6, 0, 32);
    /**
     * Range is in blocks, from 4 to 64, with a default of 24.
     */
    public static final ModConfigSpec.IntValue RANGE =
            B.defineInRange("particleRange", 24, 4, 64);
    public static final ModConfigSpec.BooleanValue SOUNDS = B.define("sounds", true);
    /**
     * Bounded from 15 to 1800 seconds; the default 180 is three minutes.
     */
    public static final ModConfigSpec.IntValue PREVIEW_SECONDS = B
            .comment("Client hologram lifetime; it persists after closing the GUI.")
            .defineInRange("previewSeconds", 180, 15, 1800);
    public static final ModConfigSpec.IntValue PREVIEW_RANGE = B
            .comment("Hologram switches off beyond this distance; no chunk loading.")
            .defineInRange("previewRange", 32, 8, 96);
    /**
     * Pitch stays between 0.5 and 2.0, and volume between 0.0 and 4.0.
     */
    public static final ModConfigSpec.DoubleValue VOLUME = B
            .defineInRange("soundVolume", .7, 0D, 4D);
    public static final ModConfigSpec.DoubleValue PITCH = B
            .defineInRange("soundPitch", 1D, 0.5D, 2D);
    public static final ModConfigSpec SPEC = B.build();

    /**
     * Holds static values only, so it is never instantiated.
     */
    private ForgeConfig() {
    }

    public enum Intensity { LOW, MEDIUM, HIGH }
}
