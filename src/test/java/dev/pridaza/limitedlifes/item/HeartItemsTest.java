/*
 * Checks the life heart and the combat hearts by giving items through HOST, using the selected
 * stack, and then reading chat, action bar, lives, health, absorption and effects. The rules come
 * from the static LifeConfig and CombatConfig settings, which tests change midway. Steps run in
 * order, so a refused use shows up as a held count that did not drop.
 */
package dev.pridaza.limitedlifes.item;

import static dev.pridaza.limitedlifes.TestHost.HOST;
import static net.minecraft.world.effect.MobEffects.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.pridaza.limitedlifes.TestHost;
import dev.pridaza.limitedlifes.combat.CombatConfig;
import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.data.LifeData;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.*;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.*;
import standin.Host;

class HeartItemsTest {
  /**
   * Restores the shared static settings so that changes in one test don't carry into the next.
   */
  @AfterEach void defaults() {
    LifeConfig.LIFE_HEART_VALUE.set(1);
    LifeConfig.ELIMINATION_MODE.set(LifeConfig.EliminationMode.SPECTATOR);
    CombatConfig.ENABLED.set(CombatConfig.Activation.PRESET);
    CombatConfig.HEARTS[0].heal().set(8.0);
  }

  static int held(ServerPlayer p) { return p.getInventory().getSelected().getCount(); }

  static ServerPlayer holding(String name, String item, int n) { var p = HOST.join(name, true); HOST.give(p, "limited_lifes:" + item, n); return p; }

  /**
   * Joins every tooltip line of a fresh stack with "|" so that a whole tooltip compares as one
   * string.
   */
  static String tooltip(Item item) { return String.join("|", new ItemStack(item).getTooltipLines(null, null, TooltipFlag.NORMAL).stream().map(Component::getString).toList()); }

  @Test void lifeHeart() {
    TestHost.freshWorld();
    var steve = holding("Steve", "life_heart", 3);
    HOST.use(steve);
    assertEquals("Vida recuperada. Ahora tienes 4/5 vidas.", Host.chat(steve).getLast());
    assertEquals(2, held(steve));
    assertTrue(ModItems.LIFE_HEART.get().isFoil(null));
    assertEquals("Corazón de Vida|Clic derecho: recupera vidas hasta el máximo.|No revive a jugadores eliminados.", tooltip(ModItems.LIFE_HEART.get()));
  }

  // Capped, refused at the cap and when eliminated, kept in creative.
  @Test void lifeHeartRules() {
    TestHost.freshWorld();
    var alex = holding("Alex", "life_heart", 3);
    // At value 3 one use reaches the cap of 5, so the second use is refused. Only that first use
    // consumes a heart, which is why 2 of 3 remain at the end despite the refusal while eliminated
    // and the creative use.
    LifeConfig.LIFE_HEART_VALUE.set(3);
    HOST.use(alex);
    HOST.use(alex);
    assertEquals("Ya tienes el máximo de vidas: 5.", Host.chat(alex).getLast());
    LifeConfig.ELIMINATION_MODE.set(LifeConfig.EliminationMode.NONE);
    HOST.command(alex, "/limitedlifes admin set Alex 0");
    HOST.use(alex);
    assertEquals("No puedes autorrevivirte con un Corazón de Vida. Otro jugador debe resucitarte.", Host.chat(alex).getLast());
    HOST.command(alex, "/limitedlifes admin reset Alex");
    alex.setGameMode(GameType.CREATIVE);
    HOST.use(alex);
    assertEquals(5, LifeData.get(alex.server).getOrCreate(alex).lives());
    assertEquals(2, held(alex));
  }

  @Test void combatHeart() {
    TestHost.freshWorld();
    CombatConfig.ENABLED.set(CombatConfig.Activation.ENABLED);
    var steve = holding("Steve", "crimson_heart", 2);
    HOST.give(steve, "limited_lifes:azure_heart", 1);
    steve.setHealth(6);
    HOST.use(steve);
    // Crimson heals its configured 8.0 from HEARTS[0], which is reset after each test: 6 + 8 = 14.
    assertEquals(14F, steve.getHealth());
    assertEquals(1, held(steve));
    assertEquals("Has usado: Corazón Carmesí", Host.actionBar(steve).getLast());
    // The cooldown is shared by all kinds.
    steve.getInventory().selected = 1;
    // Slot 1 holds the azure heart; the crimson use's cooldown blocks it, so the count stays 1.
    HOST.use(steve);
    assertEquals(1, held(steve));
    HOST.tick(14);
    HOST.use(steve);
    assertEquals(8F, steve.getAbsorptionAmount());
    // The tooltip reads the setting when it is built, so the new 5.5 shows at once.
    CombatConfig.HEARTS[0].heal().set(5.5);
    assertEquals("Corazón Carmesí|Cura 5.5 de vida al instante.|Enfriamiento compartido: 0.75 s|No devuelve vidas.", tooltip(ModItems.COMBAT_HEARTS.get(0).get()));
  }

  // Refused while disabled and when eliminated; kind effects and cleansing; radiant heals fully.
  @Test void combatHeartRules() {
    TestHost.freshWorld();
    var steve = holding("Steve", "emerald_heart", 4);
    // Refused while activation is PRESET. With the later refusal while eliminated, four hearts end
    // at 3 because only the enabled use consumes one.
    HOST.use(steve);
    CombatConfig.ENABLED.set(CombatConfig.Activation.ENABLED);
    steve.addEffect(new MobEffectInstance(POISON, 200, 0));
    steve.addEffect(new MobEffectInstance(WITHER, 200, 0));
    HOST.use(steve);
    // Emerald gives regeneration at amplifier 1 and clears poison but not wither.
    assertEquals(1, steve.getEffect(REGENERATION).getAmplifier());
    assertFalse(steve.hasEffect(POISON));
    assertTrue(steve.hasEffect(WITHER));
    HOST.tick(160);
    assertFalse(steve.hasEffect(REGENERATION));
    LifeConfig.ELIMINATION_MODE.set(LifeConfig.EliminationMode.NONE);
    HOST.command(steve, "/limitedlifes eliminate Steve");
    HOST.use(steve);
    assertEquals(3, held(steve));
    var alex = holding("Alex", "radiant_heart", 1);
    alex.setHealth(1);
    HOST.use(alex);
    // Radiant heals from 1 to a full 20 health and adds 10 absorption.
    assertEquals(20F, alex.getHealth());
    assertEquals(10F, alex.getAbsorptionAmount());
  }
}
