/*
 * Checks the protection a restored player gets and the last-life warning. It drives hits, swings,
 * ticks and commands through HOST in order, so each assertion rests on the state the earlier steps
 * left.
 */
package dev.pridaza.limitedlifes.game;

import static dev.pridaza.limitedlifes.TestHost.HOST;
import static dev.pridaza.limitedlifes.combat.CombatConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.pridaza.limitedlifes.TestHost;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.*;
import standin.Host;

// The revival by command is CommandsTest.revive.
class RevivalSafetyTest {
  /**
   * Puts the static settings back so that one test's changes cannot reach the next.
   */
  @AfterEach void defaults() { END_ON_ATTACK.set(true); FATIGUE.set(false); PROTECTION.set(6); LAST_LIFE.set(true); }

  /**
   * True when the two-point hit lands, false when protection blocks it.
   */
  static boolean hurt(ServerPlayer victim, ServerPlayer by) { return Host.hurt(victim, "player", by, 2); }

  @Test void protectionWindow() {
    TestHost.freshWorld();
    var op = HOST.join("Op", true);
    var alex = HOST.join("Alex", false);
    // Hurting oneself keeps the protection, a swing ends it, and so does hurting another without one.
    RevivalSafety.restored(alex);
    assertFalse(hurt(alex, alex));
    Host.attack(alex, op);
    assertTrue(hurt(alex, op));
    RevivalSafety.restored(alex);
    assertTrue(hurt(op, alex));
    assertTrue(hurt(alex, op));
    END_ON_ATTACK.set(false);
    RevivalSafety.restored(alex);
    Host.attack(alex, op);
    // With swings no longer ending it, PROTECTION 6 lasts 6 s × 20 = 120 ticks: the hit is blocked
    // at 119 and lands at 120.
    HOST.tick(119);
    assertFalse(hurt(alex, op));
    HOST.tick(1);
    assertTrue(hurt(alex, op));
    PROTECTION.set(0);
    FATIGUE.set(true);
    RevivalSafety.restored(alex);
    assertTrue(hurt(alex, op));
    // Fatigue cuts the 0.1 base speed to 0.09 until it wears off within 900 ticks.
    assertEquals(0.09, alex.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    HOST.tick(900);
    assertEquals(0.1, alex.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
  }

  @Test void lastLifeWarning() {
    TestHost.freshWorld();
    var op = HOST.join("Op", true);
    var alex = HOST.join("Alex", false);
    HOST.command(op, "/limitedlifes set Alex 2");
    HOST.die(alex, "lava");
    HOST.tick(1);
    assertEquals("¡Última vida!", Host.actionBar(alex).getLast());
    HOST.command(op, "/limitedlifes set Alex 1");
    // A drop to one life with the warning off uses the warning up.
    HOST.command(op, "/limitedlifes set Alex 3");
    LAST_LIFE.set(false);
    HOST.command(op, "/limitedlifes set Alex 1");
    LAST_LIFE.set(true);
    HOST.command(op, "/limitedlifes set Alex 1");
    // The one entry is the lava-death warning: setting 1 again adds none, and neither does the
    // drop made with LAST_LIFE off.
    assertEquals(1, Host.actionBar(alex).size());
  }
}
