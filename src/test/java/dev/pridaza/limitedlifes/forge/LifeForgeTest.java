/*
 * Drives the forge the way a player does: placing it from its item, pressing menu buttons, using
 * commands, restarting and ticking, then checking the items made, the life records and the block
 * state. The static helpers are shared with the rules tests. AT is where the forge sits, and build
 * places every layout piece around it. forge places the forge on crying obsidian and builds the
 * structure. pay tops up the inventory to a job's cost, and open right-clicks the forge and
 * returns the client-side menu.
 */
package dev.pridaza.limitedlifes.forge;

import static dev.pridaza.limitedlifes.TestHost.HOST;
import static dev.pridaza.limitedlifes.game.CostService.CostType.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.pridaza.limitedlifes.TestHost;
import dev.pridaza.limitedlifes.client.ForgeScreen;
import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.data.LifeData;
import dev.pridaza.limitedlifes.game.CostService.CostType;
import dev.pridaza.limitedlifes.item.ModItems;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The forge's jobs as a player runs them. */
class LifeForgeTest {
    /**
     * Where the forge stands. Test players stay near the origin, three blocks away, which is
     * inside the reach these tests rely on.
     */
    static final BlockPos AT = new BlockPos(0, 1, 3);

    static void set(BlockPos pos, Block block) { HOST.setBlock(pos, block.defaultBlockState()); }
    static Item item(String id) { return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)); }
    /**
     * Sums stack counts over the main inventory list only.
     */
    static int count(ServerPlayer p, Item item) { return p.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum(); }
    static String text(String key) { return Component.translatable(key).getString(); }

    static void build() {
        // Looks up each layout selector in the block registry as a plain block id.
        for (var part : ForgeStructure.layout()) set(AT.offset(part.offset()), BuiltInRegistries.BLOCK.get(ResourceLocation.parse(part.selector())));
    }

    // Places the forge from its item, builds the structure.
    static LifeForgeEntity forge(ServerPlayer player) {
        HOST.give(player, "limited_lifes:life_forge", 1);
        set(AT.offset(0, -1, 0), Blocks.CRYING_OBSIDIAN);
        // Using the forge item on the top face of the obsidian puts the forge at AT.
        HOST.useOn(player, AT.offset(0, -1, 0), Direction.UP);
        build();
        return (LifeForgeEntity) HOST.server().overworld().getBlockEntity(AT);
    }

    static void pay(ServerPlayer p, LifeForgeEntity forge, CostType mode, UUID target) {
        // Each cost line gives only the shortfall, so items already held count toward it. For
        // example, a line needing 4 with 1 held gives 3.
        for (var line : forge.cost(mode, target)) {
            int missing = line.amount() - count(p, item(line.selector()));
            if (missing > 0) HOST.give(p, line.selector(), missing);
        }
    }

    static ForgeMenu open(ServerPlayer player) {
        // Right-clicks the forge and requires the forge screen to be open. It returns the client's
        // menu so tests can read its synced view.
        HOST.useOn(player, AT, Direction.UP);
        assertInstanceOf(ForgeScreen.class, HOST.client().screen);
        return (ForgeMenu) HOST.client().player.containerMenu;
    }

    @Test void heartRitualThroughTheMenu() {
        TestHost.freshWorld();
        var steve = HOST.join("Steve", false);
        var forge = forge(steve);
        assertEquals(ForgeRegistry.FORGE.get().defaultBlockState(), HOST.block(AT));
        var menu = open(steve);
        assertTrue(menu.view.getBoolean("valid"));
        assertEquals("forge.limited_lifes.problem.inventory", menu.view.getString("problem"));
        // An idle forge emits light level 5; a running job raises it to at least 9.
        assertEquals(5, HOST.block(AT).getLightEmission());
        pay(steve, forge, HEART, null);
        // Button 4 starts the selected job, which is the heart by default.
        HOST.clickMenuButton(4);
        assertTrue(forge.busy() && menu.view.getBoolean("busy") && HOST.block(AT).getLightEmission() >= 9);
        HOST.tick(ForgeConfig.HEART_TICKS.get());
        assertEquals(1, count(steve, ModItems.LIFE_HEART.get()));
        // Once the heart is made, every item on its cost list is gone from the inventory.
        assertTrue(forge.cost(HEART, null).stream().allMatch(l -> count(steve, item(l.selector())) == 0));
    }

    @Test void sigilAndReviveThroughTheMenu() {
        TestHost.freshWorld();
        var steve = HOST.join("Steve", true);
        var alex = HOST.join("Alex", false);
        var forge = forge(steve);
        var menu = open(steve);
        // Button 1 switches the menu to the sigil job.
        HOST.clickMenuButton(1);
        assertEquals(SIGIL.ordinal(), menu.view.getInt("mode"));
        pay(steve, forge, SIGIL, null);
        HOST.clickMenuButton(4);
        HOST.tick(ForgeConfig.SIGIL_TICKS.get());
        assertEquals(1, count(steve, ModItems.REVIVAL_SIGIL.get()));

        HOST.consoleCommand("/limitedlifes admin eliminate Alex");
        HOST.clickMenuButton(2);
        // A tick passes between button 2 and button 3, because the menu accepts only one press per
        // tick.
        HOST.tick(1);
        HOST.clickMenuButton(3);
        assertEquals("Alex", menu.view.getString("target"));
        pay(steve, forge, REVIVE, alex.getUUID());
        HOST.clickMenuButton(4);
        HOST.tick(ForgeConfig.REVIVE_TICKS.get());
        var state = LifeData.get(HOST.server()).get(alex.getUUID()).orElseThrow();
        // The revive clears the elimination and sets lives to the configured revive grant.
        assertEquals(List.of(false, LifeConfig.REVIVE_LIVES_GRANTED.get()), List.of(state.eliminated(), state.lives()));
        // The revive consumes the sigil forged earlier in this test.
        assertEquals(0, count(steve, ModItems.REVIVAL_SIGIL.get()), "the forged sigil is spent");
    }

    @Test void commandsRouteToTheNearestForge() {
        TestHost.freshWorld();
        var steve = HOST.join("Steve", true);
        var alex = HOST.join("Alex", false);
        HOST.command(steve, "/limitedlifes forge heart");
        // With no forge nearby, the command answers in chat with the "nearby" problem.
        assertEquals(text("forge.limited_lifes.problem.nearby"), Host.chat(steve).getLast());
        var forge = forge(steve);
        pay(steve, forge, SIGIL, null);
        HOST.command(steve, "/limitedlifes forge sigil");
        assertTrue(forge.busy() && forge.mode() == SIGIL);
        forge.cancel(steve);
        HOST.consoleCommand("/limitedlifes admin eliminate Alex");
        pay(steve, forge, REVIVE, alex.getUUID());
        // A tick follows the cancel, because a start in the same tick as a cancel is refused.
        HOST.tick(1);
        HOST.command(steve, "/limitedlifes revive Alex");
        // The revive command reaches the same forge and sets both the job and the target.
        assertEquals(List.of(REVIVE, alex.getUUID()), List.of(forge.mode(), forge.target()));
    }

    @Test void runningJobSurvivesRestart() {
        TestHost.freshWorld();
        var steve = HOST.join("Steve", false);
        var forge = forge(steve);
        pay(steve, forge, HEART, null);
        assertTrue(forge.start(steve, HEART, null));
        HOST.tick(40);
        int progress = forge.progress();
        HOST.restart();
        steve = HOST.join("Steve", false);
        var loaded = (LifeForgeEntity) HOST.server().overworld().getBlockEntity(AT);
        // After the restart the block entity still runs the job, at the same progress, for the
        // rejoined owner.
        assertTrue(progress > 0 && loaded.busy() && loaded.ownedBy(steve));
        assertEquals(progress, loaded.progress());
        pay(steve, loaded, HEART, null);
        // The remaining ticks plus a margin of 4 finish the heart.
        HOST.tick(ForgeConfig.HEART_TICKS.get() - progress + 4);
        assertEquals(1, count(steve, ModItems.LIFE_HEART.get()));
    }

    @Test void idleParticlesAndFormedState() {
        TestHost.freshWorld();
        forge(HOST.join("Steve", false));
        var particles = HOST.client().level.particles;
        HOST.tick(200);
        // Once the structure is complete and time has passed, the block shows FORMED and the
        // client spawns soul and enchant particles.
        assertTrue(HOST.block(AT).getValue(LifeForgeBlock.FORMED));
        assertTrue(particles.stream().anyMatch(p -> p.type() == ParticleTypes.SOUL));
        assertTrue(particles.stream().anyMatch(p -> p.type() == ParticleTypes.ENCHANT));
        set(AT.offset(2, -1, 2), Blocks.AIR);
        HOST.tick(40);
        // Removing one foundation block clears FORMED within 40 ticks.
        assertFalse(HOST.block(AT).getValue(LifeForgeBlock.FORMED));
    }

    @Test void menuShiftClickAndReach() {
        TestHost.freshWorld();
        var steve = HOST.join("Steve", false);
        forge(steve);
        open(steve);
        var inv = steve.getInventory();
        inv.setItem(9, new ItemStack(Items.DIAMOND, 5));
        // Menu slot 0 is inventory index 9, the first main slot, so a shift-click moves the five
        // diamonds to hotbar index 0. Slot 27 is that hotbar slot, and shift-clicking it moves
        // them back.
        HOST.shiftClickSlot(0);
        assertEquals(List.of(0, 5), List.of(inv.getItem(9).getCount(), inv.getItem(0).getCount()));
        HOST.shiftClickSlot(27);
        assertEquals(5, inv.getItem(9).getCount());
        steve.setPos(0, 1, 20);
        HOST.tick(1);
        // Moving out of reach closes the menu on the next tick, on both the server and the client.
        assertSame(steve.inventoryMenu, steve.containerMenu);
        assertNull(HOST.client().screen);
    }
}
