/*
 * Runs the `limitedlifes` command tree and its `lifeline` alias end to end on the test host:
 * status, costs, forging, revival, admin edits, the test sound and the test heart. `run` clears a
 * player's chat, runs a command as that player and joins the replies with "|". `console` returns
 * the last console line. Most tests first call `world()` for a fresh world with operator Op and
 * ordinary player Bob. The listed config values are static and shared, so each is reset to its
 * default after every test.
 */
package dev.pridaza.limitedlifes.command;

import static dev.pridaza.limitedlifes.TestHost.HOST;
import static dev.pridaza.limitedlifes.config.LifeConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.pridaza.limitedlifes.TestHost;
import dev.pridaza.limitedlifes.data.LifeData;
import dev.pridaza.limitedlifes.forge.ForgeConfig;
import dev.pridaza.limitedlifes.game.CostService;
import java.util.List;
import net.minecraft.core.registries.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;
import org.junit.jupiter.api.*;
import standin.Host;

class CommandsTest {
  /**
   * `NO` is the start of the parser's rejection, which shows up when a non-operator or a malformed
   * command is refused; `FAR` is the reply when no forge is within 4 blocks.
   */
  static final String NO = "Incorrect argument for command|", FAR = "No hay ninguna Forja de las Vidas a 4 bloques.";
  ServerPlayer op, bob;

  @AfterEach void defaults() {
    for (ConfigValue<?> v : List.of(ForgeConfig.LEGACY, GLOBAL_DEATH_SOUND, REVIVE_GROWTH_MODE, REVIVE_MAX_MULTIPLIER, PRICE_GROWTH, OVERRIDE_GROWTH, DIFFICULTY_PRESET, CUSTOM_HEART_COST, CUSTOM_SIGIL_COST, CUSTOM_REVIVE_BASE_COST)) reset(v);
  }

  static <T> void reset(ConfigValue<T> v) { v.set(v.getDefault()); }

  void world() { TestHost.freshWorld(); op = HOST.join("Op", true); bob = HOST.join("Bob", false); }

  /**
   * Clearing chat first leaves only this command's replies in the joined result.
   */
  static String run(ServerPlayer p, String c) { p.chat.clear(); HOST.command(p, c); return String.join("|", Host.chat(p)); }

  static String console(String c) { HOST.consoleCommand(c); return Host.console().getLast(); }

  /**
   * Adds up the counts of every main-inventory stack holding the item, so split stacks are counted
   * together.
   */
  static int count(ServerPlayer p, Item item) { return p.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum(); }

  static LifeData.PlayerState state(ServerPlayer p) { return LifeData.get(p.server).getOrCreate(p); }

  @Test void status() {
    world();
    String s = "Op: 3/5 vidas | resurrecciones=0";
    assertEquals(s, run(op, "/limitedlifes"));
    assertEquals(s, run(bob, "/lifeline status Op"));
    assertTrue(run(bob, "/limitedlifes get Op").startsWith(NO));
    // `status` with no name falls back to the sender, which the console cannot be.
    assertEquals("Este comando necesita un jugador.", console("lifeline status"));
  }

  @Test void costs() {
    world();
    assertTrue(run(bob, "/limitedlifes cost heart").startsWith("Coste heart: 1x minecraft:nether_star"));
    // Each pass eliminates Bob and then revives him offline, so after two passes the revival
    // counter that drives the price reads 2.
    for (int i = 0; i < 2; i++) { run(op, "/limitedlifes eliminate Bob"); LifeData.get(op.getServer()).reviveOffline(bob.getUUID(), 1); }
    // Bob's two earlier revivals, exponential growth 1.5: x2.25.
    assertTrue(run(op, "/lifeline cost revive Bob").matches("Resucitar a Bob \\| previas=2 \\| progresión=x2.25 \\| materiales=5x minecraft:netherite_ingot.*9x minecraft:dragon_breath \\+ 1x limited_lifes:revival_sigil"));
  }

  /**
   * The last material line of the cost for the n-th revival, which is the line the growth settings
   * act on.
   */
  static CostService.CostLine last(int n) { return CostService.cost(CostService.CostType.REVIVE, n).getLast(); }

  @Test void costRules() {
    TestHost.freshWorld();
    REVIVE_GROWTH_MODE.set(GrowthMode.LINEAR);
    REVIVE_MAX_MULTIPLIER.set(3.0);
    // With linear growth capped at 3.0, the last line goes from 10 at the first revival to 12 at
    // the third; with price growth off it drops to 4.
    assertEquals(10, last(1).amount());
    assertEquals(12, last(3).amount());
    PRICE_GROWTH.set(false);
    assertEquals(4, last(3).amount());
    PRICE_GROWTH.set(true);
    DIFFICULTY_PRESET.set(DifficultyPreset.ATM10);
    // Sixth revival: star tier and a tax of 0 + 2 x 1.
    assertEquals("2x allthecompressed:nether_star_block_3x", last(6).display());
    // The override keeps the first tier and applies the capped multiplier.
    OVERRIDE_GROWTH.set(true);
    assertEquals("3x minecraft:enchanted_golden_apple", last(2).display());
  }

  // Tag and item lines compete for the same units in slot order; a price not met in full takes nothing.
  @Test void forge() {
    world();
    // Without a forge within 4 blocks the command refuses; once LEGACY is on, the test expects
    // forging to go ahead with no forge nearby.
    assertEquals(FAR, run(bob, "/limitedlifes forge heart"));
    ForgeConfig.LEGACY.set(true);
    DIFFICULTY_PRESET.set(DifficultyPreset.CUSTOM);
    BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, ResourceLocation.parse("limited_lifes:test_gems")), List.of(Items.DIAMOND, Items.AMETHYST_SHARD));
    CUSTOM_HEART_COST.set(List.of("#limited_lifes:test_gems=3", "minecraft:diamond=1"));
    // Bob holds 1 amethyst and 2 diamonds, 3 units in all, but the price needs 3 tag units plus 1
    // diamond, 4 in all; so nothing is taken and both diamonds remain.
    HOST.give(bob, "minecraft:amethyst_shard", 1);
    HOST.give(bob, "minecraft:diamond", 2);
    run(bob, "/lifeline forge heart");
    assertEquals(2, count(bob, Items.DIAMOND));
    // With a third diamond the 4 units are there, and the forge spends every diamond and amethyst.
    HOST.give(bob, "minecraft:diamond", 1);
    assertEquals("Has forjado un Corazón de Vida.", run(bob, "/limitedlifes forge heart"));
    assertEquals(0, count(bob, Items.DIAMOND) + count(bob, Items.AMETHYST_SHARD));
    DIFFICULTY_PRESET.set(DifficultyPreset.BRUTAL);
    // The BRUTAL preset names allthemodium items that are not registered in this world, and the
    // command reports them as unavailable.
    assertTrue(run(bob, "/lifeline forge heart").startsWith("Materiales no disponibles en este mundo: allthemodium:"));
  }

  // Also the Revival Sigil's job: forged by command, spent by the revival.
  @Test void revive() {
    world();
    run(op, "/limitedlifes eliminate Bob");
    assertEquals(FAR, run(op, "/limitedlifes revive Bob"));
    ForgeConfig.LEGACY.set(true);
    // The console cannot hold the materials, so it cannot pay for a revival.
    assertEquals("Este comando necesita un jugador que pague el ritual.", console("limitedlifes revive Bob"));
    assertTrue(run(bob, "/lifeline revive Op").startsWith(NO));
    DIFFICULTY_PRESET.set(DifficultyPreset.CUSTOM);
    CUSTOM_SIGIL_COST.set(List.of("minecraft:dirt=1"));
    CUSTOM_REVIVE_BASE_COST.set(List.of("minecraft:diamond=1"));
    HOST.give(op, "minecraft:diamond", 1);
    HOST.give(op, "minecraft:dirt", 1);
    assertEquals("Has forjado un Sigilo de Resurrección.", run(op, "/limitedlifes forge sigil"));
    // Bob is hurt, hungry and burning before the revival, so the checks below can show that the
    // revival restored each of these.
    bob.setHealth(3);
    bob.getFoodData().setFoodLevel(2);
    bob.setRemainingFireTicks(100);
    assertTrue(run(op, "/lifeline revive Bob").startsWith("Has resucitado a Bob.|Bob ha vuelto a la vida (resurrección #1)."));
    // The revival spent the forged sigil and the diamond, leaving the operator's inventory empty.
    assertTrue(op.getInventory().items.stream().allMatch(ItemStack::isEmpty));
    // Restored and protected: survival, 1 life, full health and food, no fire, damage cancelled.
    assertTrue(state(bob).lives() == 1 && !bob.isSpectator() && bob.getHealth() == 20 && bob.getFoodData().getFoodLevel() == 20 && bob.getRemainingFireTicks() == 0);
    // `hurt` returning false means the damage was cancelled by the protection given on revival.
    assertFalse(bob.hurt(new DamageSource("mob", null), 5));
    assertEquals("Bob no está eliminado.", run(op, "/limitedlifes revive Bob"));
  }

  @Test void admin() {
    world();
    // A request for 9 lives is capped at the maximum of 5.
    assertEquals("Vidas de Bob = 5", run(op, "/limitedlifes admin set Bob 9"));
    assertEquals("Vidas de Bob = 2", run(op, "/lifeline set Bob 2"));
    // Admin changes are echoed to the console with the sender's name in brackets.
    assertEquals("[Op: Vidas de Bob = 2]", Host.console().getLast());
    assertEquals("Vidas de Bob = 4", run(op, "/limitedlifes add Bob 2"));
    // Removing more lives than Bob has stops at 0, which eliminates him and makes him a spectator.
    assertEquals("Vidas de Bob = 0", run(op, "/lifeline remove Bob 9"));
    assertTrue(state(bob).eliminated() && bob.isSpectator());
    run(op, "/lifeline admin add Bob 1");
    assertFalse(state(bob).eliminated() || bob.isSpectator());
    assertEquals("Bob ha sido eliminado.", run(op, "/limitedlifes eliminate Bob"));
    assertTrue(bob.isSpectator());
    assertEquals("Estado de vidas reiniciado para Bob", run(op, "/lifeline admin reset Bob"));
    assertFalse(bob.isSpectator());
    console("limitedlifes set Op 1");
    assertEquals(1, state(op).lives());
    assertTrue(run(bob, "/lifeline set Bob 5").startsWith(NO));
    // A non-integer argument fails parsing, and Bob keeps the 3 lives that the earlier reset gave
    // him.
    assertEquals("Expected integer|...n set Bob x<--[HERE]", run(op, "/limitedlifes admin set Bob x"));
    assertEquals(3, state(bob).lives());
  }

  @Test void testSoundAndTestHeart() {
    world();
    // Both joined players receive the sound, hence the count of 2.
    assertEquals("Sonido limited_lifes:player_death enviado a 2 jugador(es).", console("lifeline testsound"));
    assertEquals("limited_lifes:player_death", BuiltInRegistries.SOUND_EVENT.getKey(bob.sounds.get(0)).toString());
    GLOBAL_DEATH_SOUND.set(false);
    assertEquals("globalDeathSound está desactivado en limited-lifes-server.toml.", run(op, "/limitedlifes testsound"));
    op.setHealth(4);
    run(op, "/lifeline testheart crimson");
    // The crimson test heart heals the operator from 4 to 12.
    assertEquals(12F, op.getHealth());
    // This refusal comes from the game's own player requirement, not from a message of the mod.
    assertEquals("A player is required to run this command here", console("limitedlifes testheart azure"));
    assertTrue(run(bob, "/limitedlifes testheart azure").startsWith(NO));
  }
}
