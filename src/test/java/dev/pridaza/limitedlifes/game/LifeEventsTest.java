/*
 * Tests how the mod reacts to server start, joins, deaths, respawns and game-mode changes. It
 * covers the per-world config files and the game rules they drive, scoreboard objectives and
 * display slots, chat and action-bar lines, sounds and particles, and the lives shown below names
 * and in the tab list. Helpers read lives from LifeData, read a score and its fixed-format text
 * and colour, and locate a world's serverconfig files. Config values that a test changes are reset
 * afterwards.
 */
package dev.pridaza.limitedlifes.game;

import static dev.pridaza.limitedlifes.TestHost.HOST;
import static dev.pridaza.limitedlifes.game.LifeDisplayService.colorForLives;
import static net.minecraft.ChatFormatting.*;
import static net.minecraft.world.level.GameType.*;
import static net.minecraft.world.scores.DisplaySlot.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.pridaza.limitedlifes.TestHost;
import dev.pridaza.limitedlifes.config.ConfigPackets;
import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.data.LifeData;
import dev.pridaza.limitedlifes.forge.ForgeConfig;
import java.nio.file.*;
import java.util.*;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.FixedFormat;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.*;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.*;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Host;

class LifeEventsTest {
    /**
     * Names of the two per-world config files, which sit under the world's serverconfig folder.
     */
    static final String FILE = "limited-lifes-server.toml", FORGE = "limited-lifes-forge-server.toml";

    @AfterEach void defaults() {
        List.<ConfigValue<?>>of(LifeConfig.IGNORE_CREATIVE_DEATHS, LifeConfig.CUSTOM_DEATH_MESSAGES, LifeConfig.LIVES_LOST_PER_DEATH, LifeConfig.ELIMINATION_MODE,
                LifeConfig.TAB_SUFFIX, LifeConfig.COLOR_TAB_LIVES, LifeConfig.SHOW_IN_TAB, LifeConfig.SHOW_BELOW_NAME).forEach(LifeEventsTest::reset);
    }

    static <T> void reset(ConfigValue<T> v) { v.set(v.getDefault()); }
    static String tr(String key, Object... args) { return Component.translatable(key, args).getString(); }
    /**
     * Throws if the player has no life record.
     */
    static int lives(ServerPlayer p) { return LifeData.get(p.getServer()).get(p.getUUID()).orElseThrow().lives(); }
    static GameType mode(ServerPlayer p) { return p.gameMode.getGameModeForPlayer(); }
    static Path config(MinecraftServer server, String file) { return server.getWorldPath(LevelResource.ROOT).resolve("serverconfig").resolve(file); }
    /**
     * Gives the immediate-respawn and death-message rules, then starting lives and heart ticks, as
     * one comparable list.
     */
    static List<Object> rulesAndValues(MinecraftServer s) {
        return List.of(s.getGameRules().getBoolean(GameRules.RULE_DO_IMMEDIATE_RESPAWN), s.getGameRules().getBoolean(GameRules.RULE_SHOWDEATHMESSAGES),
                LifeConfig.STARTING_LIVES.get(), ForgeConfig.HEART_TICKS.get());
    }
    static ScoreAccess score(ServerPlayer p, String objective) {
        var board = p.getServer().getScoreboard();
        return board.getPlayerScoreInfo(ScoreHolder.fromGameProfile(p.getGameProfile()), board.getObjective(objective));
    }
    /**
     * The number format must be a FixedFormat. Arrays.asList is used because the colour can be
     * null, which List.of rejects.
     */
    static List<Object> shown(ServerPlayer p, String objective) {
        var text = ((FixedFormat) score(p, objective).numberFormat()).value();
        return Arrays.asList(text.getString(), text.getStyle().color());
    }

    @Test void worldConfigFilesAreSeededLoadedAndReset() throws Exception {
        var server = TestHost.freshWorld();
        assertTrue(Files.readString(config(server, FORGE)).contains("heartTicks = 200")); // written with defaults
        Path global = FMLPaths.CONFIGDIR.get().resolve(FILE);
        Files.createDirectories(global.getParent());
        Files.writeString(global, "[lives]\nstartingLives = 4\n");
        try {
            // A new world copies the global file into its own serverconfig, so the world starts at
            // four lives.
            server = TestHost.freshWorld(); // seeded from the global file
            assertEquals(4, LifeConfig.STARTING_LIVES.get());
            Files.writeString(config(server, FILE), "[lives]\nstartingLives = 2\nskipDeathScreen = false\ncustomDeathMessages = false\n");
            Files.writeString(config(server, FORGE), "heartTicks = 100\n");
            // After the restart, the world's own files win. skipDeathScreen false turns immediate
            // respawn off, and customDeathMessages false turns vanilla death messages back on.
            server = HOST.restart(); // the world's own files win; rules follow them
            assertEquals(List.of(false, true, 2, 100), rulesAndValues(server));
        } finally { Files.delete(global); }
        var ann = HOST.join("Ann", false);
        HOST.die(ann, "generic");
        // Chat entry 0 is the join status. One death from two lives gives the lost line for 1 of
        // 5, then the vanilla death message.
        assertEquals(List.of(tr("service.limited_lifes.lost", 1, 5), "Ann died"), Host.chat(ann).subList(1, 3));
        HOST.stop();
        // Once stopped, starting lives and heart ticks read their defaults again.
        assertEquals(List.of(3, 200), rulesAndValues(server).subList(2, 4));
    }

    @Test void startSetsRulesObjectivesAndSlots() {
        var server = TestHost.freshWorld();
        // By default, immediate respawn is on and vanilla death messages are off.
        assertEquals(List.of(true, false), rulesAndValues(server).subList(0, 2));
        var board = server.getScoreboard();
        var below = board.getObjective("ll_lives_below");
        assertEquals(List.of(below, board.getObjective("ll_lives_tab")), Arrays.asList(board.getDisplayObjective(BELOW_NAME), board.getDisplayObjective(LIST)));
        assertEquals("♥ Vidas", below.getDisplayName().getString());
        var legacy = board.addObjective("mod_lives", ObjectiveCriteria.DUMMY, Component.empty(), ObjectiveCriteria.RenderType.INTEGER, false, null);
        board.setDisplayObjective(BELOW_NAME, legacy);
        LifeConfig.SHOW_BELOW_NAME.set(false);
        LifeConfig.SHOW_IN_TAB.set(false);
        // With both displays off, a join clears the legacy objective and this mod's objectives
        // from their slots.
        HOST.join("Ann", false); // the legacy and this mod's own objectives leave the slots; others stay
        assertNull(board.getDisplayObjective(BELOW_NAME));
        assertNull(board.getDisplayObjective(LIST));
        board.setDisplayObjective(LIST, below);
        HOST.join("Bob", false);
        // The below-name objective placed in the list slot stays there, because only the objective
        // tied to a slot is removed from it.
        assertSame(below, board.getDisplayObjective(LIST));
    }

    @Test void joinGivesLivesStatusDisplayAndSnapshot() {
        var server = TestHost.freshWorld();
        var got = new ArrayList<String>();
        var client = ConfigPackets.CLIENT;
        // The client hook is swapped to record statuses and restored in finally.
        ConfigPackets.CLIENT = s -> got.add(s.status());
        try {
            var ann = HOST.join("Ann", false);
            assertEquals(List.of(tr("service.limited_lifes.status", 3, 5, 0)), Host.chat(ann));
            LifeData.get(server).setLives(ann.getUUID(), "Ann", 2, false);
            var bob = HOST.join("Bob", false); // no client; all displays synced
            assertEquals(List.of("updated"), got);
            // The stored lives appear in the tab score. The new player shows the starting three
            // below their name.
            assertEquals(List.of(2, 3), List.of(score(ann, "ll_lives_tab").get(), score(bob, "ll_lives_below").get()));
        } finally { ConfigPackets.CLIENT = client; }
    }

    @Test void joinHoldsEliminatedAndAppliesOfflineRevival() {
        var data = LifeData.get(TestHost.freshWorld());
        var ann = HOST.join("Ann", false);
        HOST.leave(ann);
        // Lives are set to zero while the player is offline, so the next join holds them as a
        // spectator with the rescue message.
        data.setLives(ann.getUUID(), "Ann", 0, false);
        ann = HOST.join("Ann", false);
        assertEquals(SPECTATOR, mode(ann));
        assertTrue(Host.chat(ann).contains(tr("service.limited_lifes.rescue")));
        HOST.leave(ann);
        // An offline revival with two lives takes effect on the next join: survival mode, a status
        // line, and the pending flag cleared.
        assertTrue(data.reviveOffline(ann.getUUID(), 2));
        ann = HOST.join("Ann", false);
        assertEquals(SURVIVAL, mode(ann));
        assertEquals(List.of(tr("service.limited_lifes.status", 2, 5, 1)), Host.chat(ann));
        assertFalse(data.get(ann.getUUID()).orElseThrow().pendingRevival());
    }

    @Test void deathChargesAnnouncesAndLeavesOwnSoundPending() {
        var server = TestHost.freshWorld();
        var ann = HOST.join("Ann", false);
        var bob = HOST.join("Bob", false);
        HOST.die(ann, "lava");
        // The custom death line shows the lives left after the charge, 3 − 1 = 2 of 5.
        String line = "☠ Ann tried to swim in lava  [❤ 2/5 vidas]";
        assertEquals(line, Host.chat(bob).get(1));
        assertEquals(List.of(line, tr("service.limited_lifes.lost", 2, 5)), Host.chat(ann).subList(1, 3));
        var burst = server.overworld().particles.stream().filter(p -> p.viewer() == bob).toList();
        // The other player sees the burst as 36 soul-fire flames followed by 18 soul particles.
        assertEquals(List.of(ParticleTypes.SOUL_FIRE_FLAME, 36, ParticleTypes.SOUL, 18), burst.stream().flatMap(p -> List.of(p.type(), p.count()).stream()).toList());
        assertEquals(1, bob.sounds.size());
        assertTrue(ann.sounds.isEmpty() && !ann.isAlive());
        // The dying player hears nothing while dead. The one-tick respawn plays the same sound the
        // other player heard.
        HOST.tick(1); // doImmediateRespawn: back at once, and the pending sound plays
        assertTrue(ann.isAlive());
        assertEquals(bob.sounds, ann.sounds);
    }

    @Test void chargingRules() {
        TestHost.freshWorld();
        var ann = HOST.join("Ann", false);
        var bob = HOST.join("Bob", false);
        Host.gameMode(ann, CREATIVE);
        // A creative death costs nothing, so the announcement still shows 3/5.
        HOST.die(ann, "generic"); // creative deaths are free by default, still announced
        HOST.tick(1);
        assertEquals("☠ Ann died  [❤ 3/5 vidas]", Host.chat(bob).getLast());
        LifeConfig.IGNORE_CREATIVE_DEATHS.set(false);
        LifeConfig.LIVES_LOST_PER_DEATH.set(5); // never below 0
        LifeConfig.CUSTOM_DEATH_MESSAGES.set(false);
        // Losing five from three stops at zero and eliminates the player. With custom messages
        // off, the elimination line is the last chat line.
        HOST.die(ann, "generic");
        HOST.tick(1);
        assertEquals(List.of(0, SPECTATOR), List.of(lives(ann), mode(ann)));
        assertEquals(tr("service.limited_lifes.eliminated", "Ann"), Host.chat(bob).getLast());
        HOST.die(ann, "generic"); // an eliminated spectator is not charged, nor announced
        // A spectator's death plays nothing, so the other player has heard only the two earlier
        // deaths.
        assertEquals(2, bob.sounds.size());
        LifeConfig.CUSTOM_DEATH_MESSAGES.set(true);
        LifeConfig.LIVES_LOST_PER_DEATH.set(3);
        HOST.die(bob, "generic");
        // Three from three reaches zero, and the custom line gains the eliminated suffix.
        assertEquals("☠ Bob died  [❤ 0/5 vidas]  — ELIMINADO", Host.chat(ann).getLast());
    }

    @Test void respawnWarnsOnLastLifeAndEnforcesElimination() throws Exception {
        var server = TestHost.freshWorld();
        Files.writeString(config(server, FILE), "[lives]\nstartingLives = 2\nskipDeathScreen = false\n");
        server = HOST.restart();
        var ann = HOST.join("Ann", false);
        HOST.die(ann, "generic");
        // Without the skipped death screen, the death sound plays at once.
        assertEquals(1, ann.sounds.size()); // heard at once: no skipped screen
        HOST.tick(5);
        assertFalse(ann.isAlive()); // on the death screen
        HOST.respawn(ann);
        // The respawn restores full health with one life left. The player gets the last-life
        // warning and a bell.
        assertEquals(List.of(20F, 1), List.of(ann.getHealth(), score(ann, "ll_lives_below").get()));
        assertEquals(List.of(tr("combat.limited_lifes.last_life")), Host.actionBar(ann));
        assertEquals(SoundEvents.NOTE_BLOCK_BELL.value(), server.overworld().sounds.getLast().sound());
        HOST.die(ann, "generic");
        // The second death eliminates, but the spectator mode is applied only on respawn.
        assertEquals(SURVIVAL, mode(ann));
        HOST.respawn(ann);
        assertEquals(List.of(SPECTATOR, 2), List.of(mode(ann), ann.sounds.size()));
        assertEquals(tr("service.limited_lifes.rescue"), Host.chat(ann).getLast());
    }

    @Test void eliminationLocksSpectator() {
        var server = TestHost.freshWorld();
        var ann = HOST.join("Ann", false);
        Host.gameMode(ann, SPECTATOR);
        // Host.gameMode reports whether the switch was accepted; players who are not eliminated
        // may switch freely.
        assertTrue(Host.gameMode(ann, CREATIVE)); // not eliminated: free to switch
        LifeData.get(server).setLives(ann.getUUID(), "Ann", 0, true);
        Host.gameMode(ann, SPECTATOR);
        // Once eliminated, every switch away from spectator is refused.
        assertFalse(Host.gameMode(ann, SURVIVAL) || Host.gameMode(ann, CREATIVE));
        assertEquals(SPECTATOR, mode(ann));
        LifeConfig.ELIMINATION_MODE.set(LifeConfig.EliminationMode.NONE);
        // Elimination mode NONE lifts the lock.
        assertTrue(Host.gameMode(ann, SURVIVAL));
    }

    @Test void livesShowBelowNameAndInTabColoured() {
        var data = LifeData.get(TestHost.freshWorld());
        var ann = HOST.join("Ann", false);
        assertEquals(List.of("3", GREEN.getColor()), shown(ann, "ll_lives_below"));
        assertEquals(List.of("❤ 3/5 vidas", GREEN.getColor()), shown(ann, "ll_lives_tab"));
        HOST.die(ann, "generic");
        assertEquals(List.of("❤ 2/5 vidas", YELLOW.getColor()), shown(ann, "ll_lives_tab"));
        // One life is red even at 1 of 1, zero is dark red, full is green, and 2 of 5 is yellow.
        assertEquals(List.of(RED, DARK_RED, GREEN, RED), List.of(colorForLives(1, 5), colorForLives(0, 5), colorForLives(5, 5), colorForLives(1, 1)));
        data.setLives(ann.getUUID(), "Ann", 5, false);
        LifeConfig.TAB_SUFFIX.set(" {lives}/{max} ");
        LifeConfig.COLOR_TAB_LIVES.set(false);
        LifeDisplayService.syncPlayer(ann);
        // The custom suffix is trimmed to "5/5". With colouring off, the tab text has no colour
        // and the below-name number is white.
        assertEquals(List.of(Arrays.asList("5/5", null), List.of("5", WHITE.getColor())), List.of(shown(ann, "ll_lives_tab"), shown(ann, "ll_lives_below")));
        LifeConfig.TAB_SUFFIX.set("   ");
        LifeDisplayService.syncPlayer(ann);
        // A blank suffix falls back to the default tab text.
        assertEquals("❤ 5/5 vidas", shown(ann, "ll_lives_tab").get(0));
        LifeConfig.SHOW_IN_TAB.set(false);
        LifeDisplayService.syncPlayer(ann);
        // Turning the tab display off keeps the score but removes its number format.
        assertEquals(Arrays.asList(5, null), Arrays.asList(score(ann, "ll_lives_tab").get(), score(ann, "ll_lives_tab").numberFormat()));
    }
}
