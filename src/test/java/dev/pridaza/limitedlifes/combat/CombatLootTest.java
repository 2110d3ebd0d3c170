/*
 * Checks the mob side of combat hearts. It covers who must kill what for a heart to drop, how the
 * spawn reason scales the chance, how MobThreatEvaluator rates mobs into tiers, how chance rows
 * are scaled and normalised, and how one random draw picks a heart kind. Chance rows are arrays of
 * six config values, one per heart kind, set with row and reset after each test. fixed gives a
 * RandomSource whose draws are known, so roll can be traced exactly.
 */
package dev.pridaza.limitedlifes.combat;

import static dev.pridaza.limitedlifes.TestHost.HOST;
import static net.minecraft.world.entity.MobSpawnType.NATURAL;
import static org.junit.jupiter.api.Assertions.*;

import dev.pridaza.limitedlifes.TestHost;
import dev.pridaza.limitedlifes.combat.CombatConfig.Activation;
import dev.pridaza.limitedlifes.combat.MobThreatEvaluator.Tier;
import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.item.ModItems;
import java.util.Arrays;
import java.util.List;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

class CombatLootTest {
    @BeforeEach void world() { TestHost.freshWorld(); CombatConfig.ENABLED.set(Activation.ENABLED); }
    @AfterEach void defaults() { reset(); }

    /**
     * Returns every combat option and the difficulty preset to its default; ChestLootTest uses it
     * too.
     */
    static void reset() { CombatConfig.OPTIONS.values().forEach(CombatLootTest::reset); reset(LifeConfig.DIFFICULTY_PRESET); }
    static <T> void reset(ConfigValue<T> value) { value.set(value.getDefault()); }
    /**
     * Sets all six chances of a row, filling missing ones with 0, so row(r) with no chances clears
     * the row.
     */
    static void row(ConfigValue<Double>[] row, double... chances) { for (int i = 0; i < 6; i++) row[i].set(i < chances.length ? chances[i] : 0D); }
    static ItemStack heart(int kind) { return new ItemStack(ModItems.COMBAT_HEARTS.get(kind).get()); }
    static String hearts(int... kinds) { return Arrays.stream(kinds).mapToObj(CombatLootTest::heart).toList().toString(); }
    static Mob mob(EntityType<? extends Mob> type, MobSpawnType reason, String... tags) { return HOST.spawn(type, reason, 2, 0, 0, tags); }
    /**
     * Kills the mob with the player named Hunter as the killer and returns the drops as a string,
     * which is compared with hearts(...).
     */
    String drops(EntityType<? extends Mob> type, MobSpawnType reason, String... tags) { return Host.kill(mob(type, reason, tags), HOST.player("Hunter")).toString(); }
    String zombieDrops() { return drops(EntityType.ZOMBIE, NATURAL); }

    @Test void playerKillDropsHeartAsConfigured() {
        HOST.join("Hunter", false);
        // Tier 0 row with chance 1 on kind 0, so a natural zombie killed by Hunter drops one
        // kind-0 heart.
        row(CombatConfig.MOB[0], 1);
        assertEquals(hearts(0), zombieDrops());
        row(CombatConfig.MOB[0]);
        assertEquals(hearts(), zombieDrops());
    }

    @Test void spawnReasonsAndArtificialTags() {
        HOST.join("Hunter", false);
        row(CombatConfig.MOB[0], 1);
        CombatConfig.SPAWNER.set(.25);
        for (var reason : MobSpawnType.values()) {
            // Spawner, trial spawner, spawn egg, dispenser, command and mob-summoned spawns are
            // scaled by the SPAWNER value of 0.25 and marked artificial in persistent data; every
            // other reason keeps a multiplier of 1.
            boolean reduced = List.of("SPAWNER", "TRIAL_SPAWNER", "SPAWN_EGG", "DISPENSER", "COMMAND", "MOB_SUMMONED").contains(reason.name());
            var mob = mob(EntityType.ZOMBIE, reason);
            assertEquals(reduced ? .25 : 1, CombatLoot.spawnMultiplier(mob), reason.name());
            assertEquals(reduced, mob.getPersistentData().getBoolean("limited_lifes:artificial_spawn"), reason.name());
        }
        // The artificial tag drops the multiplier to 0 even for a natural spawn.
        assertEquals(0, CombatLoot.spawnMultiplier(mob(EntityType.ZOMBIE, NATURAL, "limited_lifes:artificial")));
        CombatConfig.SPAWNER.set(0D);
        // With SPAWNER at 0, a spawner zombie drops nothing while a natural one still drops its
        // heart.
        assertEquals(hearts(), drops(EntityType.ZOMBIE, MobSpawnType.SPAWNER));
        assertEquals(hearts(0), zombieDrops());
    }

    @Test void whoKillsWhatDrops() {
        var player = HOST.join("Hunter", false);
        for (var row : CombatConfig.MOB) row(row, 1);
        // A cow rates tier 0 but drops nothing, while the boss or elite tag makes it drop.
        assertEquals(hearts(), drops(EntityType.COW, NATURAL), "passive tier 0");
        assertEquals(hearts(0), drops(EntityType.COW, NATURAL, "limited_lifes:bosses"), "boss-tagged passive");
        assertEquals(hearts(0), drops(EntityType.COW, NATURAL, "limited_lifes:elites"), "elite passive");
        // A creative-mode killer gets no hearts.
        player.setGameMode(GameType.CREATIVE);
        assertEquals(hearts(), zombieDrops(), "creative killer");
        player.setGameMode(GameType.SURVIVAL);
        CombatConfig.MOB_DROPS.set(false);
        assertEquals(hearts(), zombieDrops(), "mob drops off");
        CombatConfig.MOB_DROPS.set(true);
        // PRESET activation follows the difficulty preset: nothing under VANILLA, drops under
        // ATM10.
        CombatConfig.ENABLED.set(Activation.PRESET);
        assertEquals(hearts(), zombieDrops(), "VANILLA preset");
        LifeConfig.DIFFICULTY_PRESET.set(LifeConfig.DifficultyPreset.ATM10);
        assertEquals(hearts(0), zombieDrops(), "ATM10 preset");
        // The wither rates BOSS; with threat scaling off it takes the tier 0 row.
        row(CombatConfig.MOB[4], 0, 1);
        // Row 4 gives kind 1, so the wither drops kind 1; with threat scaling off it uses row 0,
        // still set to kind 0 by the loop above.
        assertEquals(hearts(1), drops(EntityType.WITHER, NATURAL));
        CombatConfig.THREAT.set(false);
        assertEquals(hearts(0), drops(EntityType.WITHER, NATURAL));
    }

    /**
     * Gathers the rating fields in one list so a single assertEquals checks them together.
     */
    static List<Object> rate(LivingEntity mob) { var t = MobThreatEvaluator.evaluate(mob); return List.of(t.boss(), t.reason(), t.score(), t.tier()); }

    @Test void threatTiersAndFloors() {
        var zombie = MobThreatEvaluator.evaluate(mob(EntityType.ZOMBIE, NATURAL));
        assertEquals(List.of("minecraft:zombie", "attributes", Tier.NORMAL), List.of(zombie.id(), zombie.reason(), zombie.tier()));
        // A plain zombie scores 1.375 from its attributes, which sets where the thresholds below
        // must fall.
        assertEquals(1.375, zombie.score(), 1e-9);
        assertEquals(List.of(true, "vanilla_boss_bar", 50.0, Tier.BOSS), rate(mob(EntityType.WITHER, NATURAL)));
        assertEquals(List.of(true, "vanilla_boss_bar", 50.0, Tier.BOSS), rate(mob(EntityType.ENDER_DRAGON, NATURAL)));
        assertEquals(List.of(false, "elite_tag", 8.0, Tier.ELITE), rate(mob(EntityType.ZOMBIE, NATURAL, "limited_lifes:elites")));
        assertEquals(List.of(true, "boss_tag", 50.0, Tier.BOSS), rate(mob(EntityType.ZOMBIE, NATURAL, "limited_lifes:elites", "c:bosses")));
        var bar = new ServerBossEvent();
        // An anonymous zombie subclass holding a ServerBossEvent in a field is rated a boss
        // through that bar while it is visible; once hidden, it falls back to its attribute score.
        var barMob = new Monster(EntityType.ZOMBIE, HOST.server().overworld()) { final ServerBossEvent event = bar; };
        assertEquals(List.of(true, "server_boss_bar", 50.0, Tier.BOSS), rate(barMob));
        bar.setVisible(false);
        assertEquals(List.of(false, "attributes", 1.375, Tier.NORMAL), rate(barMob));
        // Attributes raise a floored boss further; the highest threshold reached wins.
        var strong = mob(EntityType.WITHER, NATURAL);
        // A huge attack damage lifts the boss-floored wither to EXTREME, the highest threshold it
        // reaches.
        strong.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1000);
        assertEquals(Tier.EXTREME, MobThreatEvaluator.evaluate(strong).tier());
        // Lowering the first threshold to 1.3, below the zombie's 1.375, moves a plain zombie up
        // to DANGEROUS.
        CombatConfig.THRESHOLDS[0].set(1.3);
        assertEquals(Tier.DANGEROUS, MobThreatEvaluator.evaluate(mob(EntityType.ZOMBIE, NATURAL)).tier());
    }

    @Test void rowsNormaliseAndOneDrawPicksTheKind() {
        row(CombatConfig.MOB[5], 1, 1, 1, 1);
        // Four chances of 1 on row 5 times a multiplier of 4 are normalised to 0.25 each, so the
        // total stays at 1. Tier 9 reads the same row, and a multiplier of 0.1 gives 0.025 each.
        assertArrayEquals(new double[] {.25, .25, .25, .25, 0, 0}, CombatLoot.chances(5, false, 4), 1e-12);
        assertArrayEquals(new double[] {.025, .025, .025, .025, 0, 0}, CombatLoot.chances(9, false, .1), 1e-12);
        assertArrayEquals(new double[] {.0018, .0018, .00105, .00075, .00045, .00003}, CombatLoot.chances(5, true, .03), 1e-12);
        // Under the default config, a negative tier gets 0.003 on kind 0 alone, and the BRUTAL
        // preset halves that to 0.0015.
        assertArrayEquals(new double[] {.003, 0, 0, 0, 0, 0}, CombatLoot.chances(-1, false, 1), 1e-12);
        LifeConfig.DIFFICULTY_PRESET.set(LifeConfig.DifficultyPreset.BRUTAL);
        assertArrayEquals(new double[] {.0015, 0, 0, 0, 0, 0}, CombatLoot.chances(0, false, 1), 1e-12);
        LifeConfig.DIFFICULTY_PRESET.set(LifeConfig.DifficultyPreset.VANILLA);
        row(CombatConfig.MOB[1], .1, .2, .1);
        // Row 1 holds 0.1, 0.2 and 0.1, so the cumulative bounds are 0.1, 0.3 and 0.4. A draw of
        // 0.05 gives kind 0, 0.15 gives kind 1, 0.35 gives kind 2, and 0.45 gives nothing, shown
        // as air.
        for (double[] draw : new double[][] {{.05, 0}, {.15, 1}, {.35, 2}, {.45, -1}})
            assertEquals(draw[1] < 0 ? "0 minecraft:air" : heart((int) draw[1]).toString(), CombatLoot.roll(fixed(draw[0]), 1, false, 1).toString(), "draw " + draw[0]);
    }

    /**
     * A RandomSource that returns 0 for every bounded int and the given value for every double, so
     * each chance test takes a chosen path.
     */
    static RandomSource fixed(double value) {
        return new RandomSource() {
            @Override public int nextInt(int bound) { return 0; }
            @Override public double nextDouble() { return value; }
        };
    }
}
