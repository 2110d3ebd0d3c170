/*
 * Exercises the forge's rules: structure validation and block selectors, which problem key is
 * reported when several apply, what happens to a job when its owner walks away or the price
 * changes, and how menu buttons and starts are limited per tick. Each test starts a fresh world
 * and places a forge with the helpers from LifeForgeTest. Problems are compared as translation
 * keys under a shared prefix. Config values that a test changes are restored to their defaults
 * after each test.
 */
package dev.pridaza.limitedlifes.forge;

import static dev.pridaza.limitedlifes.TestHost.HOST;
import static dev.pridaza.limitedlifes.forge.LifeForgeTest.*;
import static dev.pridaza.limitedlifes.game.CostService.CostType.*;
import static dev.pridaza.limitedlifes.forge.ForgeStructure.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.pridaza.limitedlifes.TestHost;
import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.config.LifeConfig.DifficultyPreset;
import dev.pridaza.limitedlifes.forge.ForgeStructure.Status;
import dev.pridaza.limitedlifes.item.ModItems;
import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The rules under the forge's jobs. */
class ForgeRulesTest {
    /**
     * Prefix of every problem key that forge.problem returns; an empty string means there is no
     * problem.
     */
    static final String P = "forge.limited_lifes.problem.";

    /**
     * Resetting after each test keeps a changed rule, preset or selector from leaking into the
     * next test.
     */
    @AfterEach void defaults() {
        List.of(ForgeConfig.SIMPLE, ForgeConfig.RING, ForgeConfig.REQUIRE_STRUCTURE, ForgeConfig.CANCEL_INTERRUPTED, LifeConfig.ALLOW_HEART_FORGING, LifeConfig.DIFFICULTY_PRESET).forEach(ForgeRulesTest::reset);
    }
    /**
     * The method is generic so that each value gets its own default, whatever its type.
     */
    static <T> void reset(ConfigValue<T> v) { v.set(v.getDefault()); }

    @Test void structureLayoutsAndSelectors() {
        TestHost.freshWorld();
        var level = HOST.server().overworld();
        set(AT, ForgeRegistry.FORGE.get());
        // With only the forge block placed, all 28 pieces are missing. The first one listed is a
        // netherite foundation one block below and one block north of the forge.
        var empty = validate(level, AT);
        assertEquals(List.of(false, 28, "Cimentación 0, -1, -1: minecraft:netherite_block"), List.of(empty.valid(), empty.missing().size(), empty.missing().getFirst()));
        set(AT.offset(0, -1, -1), Blocks.AMETHYST_BLOCK);
        // A wrong block at that foundation changes its piece from missing to wrong in inspect's
        // per-piece statuses.
        assertEquals(List.of(Status.CORRECT, Status.WRONG, Status.MISSING), inspect(level, AT).stream().limit(3).map(ForgeStructure.Piece::status).toList());
        // Raised pedestals
        build();
        // Each of the first four layout parts is moved down to height zero in the same column. The
        // structure must still validate in this lower form.
        for (var part : ForgeStructure.layout().subList(0, 4)) {
            set(AT.offset(part.offset()), Blocks.AIR);
            set(AT.offset(part.offset().getX(), 0, part.offset().getZ()), Blocks.NETHERITE_BLOCK);
        }
        assertTrue(validate(level, AT).valid());
        assertEquals("north", inspect(level, AT).get(1).part().key());
        // Tag and bad selectors; the simplified structure needs the foundations alone.
        build();
        // Binds a test tag that holds only crying obsidian, so the ring selector can name it with
        // the '#' prefix.
        BuiltInRegistries.BLOCK.bindTag(TagKey.create(Registries.BLOCK, ResourceLocation.parse("limited_lifes:test_ring")), List.of(Blocks.CRYING_OBSIDIAN));
        ForgeConfig.RING.set("#limited_lifes:test_ring");
        assertTrue(validate(level, AT).valid());
        // An unknown block id matches nothing, so the built ring no longer satisfies the selector.
        ForgeConfig.RING.set("minecraft:no_such_block");
        assertFalse(validate(level, AT).valid());
        // A missing tag or a malformed id is reported as INVALID, not as MISSING.
        for (String bad : List.of("#limited_lifes:no_such_tag", "Not A Block")) assertEquals(Status.INVALID, status(level, AT, bad), bad);
        // Simple mode passes even though the unresolvable ring selector is still set, because only
        // the foundations are checked.
        ForgeConfig.SIMPLE.set(true);
        assertTrue(validate(level, AT).valid());
        ForgeConfig.REQUIRE_STRUCTURE.set(false);
        // With the structure requirement off, a bare spot 40 blocks away still validates.
        assertTrue(validate(level, AT.offset(40, 0, 0)).valid());
    }

    @Test void problemsInTheirOrder() {
        TestHost.freshWorld();
        var steve = HOST.join("Steve", true);
        UUID a = HOST.join("Alex", false).getUUID();
        var forge = forge(steve);
        assertEquals(List.of(P + "target", P + "self", P + "target", P + "restored"),
                Arrays.asList(null, steve.getUUID(), UUID.randomUUID(), a).stream().map(t -> forge.problem(steve, REVIVE, t)).toList());
        HOST.consoleCommand("/limitedlifes admin eliminate Alex");
        // The target is eliminated and then killed, so they are dead and the forge asks for a
        // respawn first.
        HOST.die(HOST.player("Alex"), "generic");
        assertEquals(P + "respawn", forge.problem(steve, REVIVE, a));
        set(AT.offset(2, -1, 2), Blocks.AIR);
        assertEquals(P + "structure", forge.problem(steve, HEART, null));
        LifeConfig.ALLOW_HEART_FORGING.set(false);
        // Disabling heart forging outranks the broken structure.
        assertEquals(P + "disabled", forge.problem(steve, HEART, null));
        steve.setPos(0, 1, 12);
        // Standing 12 blocks along z from the origin is out of reach; the access problem outranks
        // both of the others.
        assertEquals(P + "access", forge.problem(steve, HEART, null));
        steve.setPos(0, 1, 0);
        build();
        // After the rebuild, the empty inventory blocks the start. The refusal goes to the action
        // bar with a bass note.
        assertFalse(forge.start(steve, SIGIL, null));
        assertEquals(text(P + "inventory"), Host.actionBar(steve).getLast());
        assertEquals(SoundEvents.NOTE_BLOCK_BASS.value(), HOST.server().overworld().sounds.getLast().sound());
        pay(steve, forge, SIGIL, null);
        assertEquals("", forge.problem(steve, SIGIL, null));
        ForgeConfig.REQUIRE_STRUCTURE.set(false);
        LifeConfig.DIFFICULTY_PRESET.set(DifficultyPreset.ATM10);
        // The structure check is off. The new preset changes the sigil's price, so the items paid
        // at the default price no longer meet it.
        assertEquals(P + "items", forge.problem(steve, SIGIL, null));
    }

    // Paused, or cancelled with cancelInterruptedRituals.
    @Test void interruptionAndPriceChange() {
        TestHost.freshWorld();
        var steve = HOST.join("Steve", false);
        var forge = forge(steve);
        // The first pass leaves the job paused when the owner walks away; the second pass cancels
        // it.
        for (boolean cancel : new boolean[] {false, true}) {
            ForgeConfig.CANCEL_INTERRUPTED.set(cancel);
            pay(steve, forge, HEART, null);
            assertTrue(forge.start(steve, HEART, null));
            HOST.tick(20);
            int progress = forge.progress();
            // Twenty blocks away breaks reach. After 40 ticks a paused job stays busy at the same
            // progress, a cancelled one is idle at zero, and in both passes the block is no longer
            // ACTIVE.
            steve.setPos(0, 1, 20);
            HOST.tick(40);
            assertEquals(List.of(!cancel, cancel ? 0 : progress, false), List.of(forge.busy(), forge.progress(), HOST.block(AT).getValue(LifeForgeBlock.ACTIVE)));
            steve.setPos(0, 1, 0);
            // The remaining ticks plus a small margin. In the cancelling pass the count stays at
            // the first pass's single heart, since the dropped job does not resume.
            HOST.tick(ForgeConfig.HEART_TICKS.get() - progress + 4);
            assertEquals(1, count(steve, ModItems.LIFE_HEART.get()));
        }
        // A price change aborts the job.
        pay(steve, forge, HEART, null);
        // The price is topped up before and after the preset change, so the job starts under the
        // new price.
        LifeConfig.DIFFICULTY_PRESET.set(DifficultyPreset.EASY);
        pay(steve, forge, HEART, null);
        assertTrue(forge.start(steve, HEART, null));
        HOST.tick(8);
        // A price change while the job runs aborts it within a few ticks and tells the owner in
        // chat.
        LifeConfig.DIFFICULTY_PRESET.set(DifficultyPreset.VANILLA);
        HOST.tick(4);
        assertFalse(forge.busy());
        assertEquals(text(P + "changed"), Host.chat(steve).getLast());
    }

    // Targets cycle among the eliminated; one button press and one start per tick.
    @Test void menuButtonsAndOneStartPerTick() {
        TestHost.freshWorld();
        var steve = HOST.join("Steve", false);
        var forge = forge(steve);
        var view = open(steve);
        var menu = (ForgeMenu) steve.containerMenu;
        for (String name : List.of("Alex", "Bea")) { HOST.join(name, false); HOST.consoleCommand("/limitedlifes admin eliminate " + name); }
        // Button 2 picks the revive job, and each press of button 3 moves to the next eliminated
        // player. With two candidates, the third press comes back to the first.
        HOST.clickMenuButton(2);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 3; i++) { HOST.clickMenuButton(3); seen.add(view.view.getString("target")); }
        assertEquals(List.of(Set.of("Alex", "Bea"), seen.getFirst()), List.of(Set.copyOf(seen), seen.getLast()));
        HOST.tick(1);
        // After a fresh tick, only the first button press is accepted; the second in the same tick
        // is refused.
        assertEquals(List.of(true, false), List.of(menu.clickMenuButton(steve, 0), menu.clickMenuButton(steve, 1)));
        pay(steve, forge, HEART, null);
        assertTrue(forge.start(steve, HEART, null));
        forge.cancel(steve);
        // A cancel followed by a start in the same tick fails even though the forge is idle. The
        // start succeeds only after the next tick.
        assertFalse(forge.busy() || forge.start(steve, HEART, null));
        HOST.tick(1);
        assertTrue(forge.start(steve, HEART, null));
    }
}
