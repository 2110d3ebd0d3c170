/*
 * Checks the threat debug command, which reports the nearest living creature in the operator's
 * view: its attributes, score, tier and a percent chance for each heart colour. Each test starts a
 * fresh world with combat enabled and an operator named Watcher. The `debug` helper turns the
 * operator toward a point, runs the command and returns the last chat line. The cases cover
 * distance, direction, a blocking block, spawn reason, passive mobs and dead mobs.
 */
package dev.pridaza.limitedlifes.combat;

import static dev.pridaza.limitedlifes.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import dev.pridaza.limitedlifes.TestHost;
import dev.pridaza.limitedlifes.combat.CombatConfig.Activation;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

class ThreatTest {
    ServerPlayer op;

    /**
     * Combat activation is static config, so every test sets it here and the after-each reset
     * restores the shared defaults.
     */
    @BeforeEach void world() { TestHost.freshWorld(); CombatConfig.ENABLED.set(Activation.ENABLED); op = HOST.join("Watcher", true); }
    @AfterEach void defaults() { CombatLootTest.reset(); }

    String debug(Vec3 at) {
        Host.lookAt(op, at);
        HOST.command(op, "/limitedlifes debug threat");
        List<String> chat = Host.chat(op);
        // Only the newest line matters, because chat is not cleared between calls; if the command
        // printed nothing, `get(-1)` would throw.
        return chat.get(chat.size() - 1);
    }

    @Test void debugThreatReportsTheMobInView() {
        var zombie = HOST.spawn(EntityType.ZOMBIE, MobSpawnType.NATURAL, 0, 0, 6);
        assertEquals("minecraft:zombie | vida=20.0 armadura=2.0 dureza=0.0 daño=3.0 velocidad=0.23 empuje=0.0 jefe=false (attributes) | puntuación=1.38 tier=NORMAL"
                + " | crimson=0.300%, azure=0.000%, emerald=0.000%, infernal=0.000%, umbral=0.000%, radiant=0.000%", debug(new Vec3(0, 1, 6)));
        Host.kill(zombie, op);
        // Forty ticks after the kill, the zombie must no longer be reported even though the view
        // still points at its spot.
        HOST.tick(40);
        assertEquals("No hay ninguna criatura a la vista.", debug(new Vec3(0, 1, 6)), "the dead leave");
    }

    @Test void nearestVisibleTargetAndItsChances() {
        assertEquals("No hay ninguna criatura a la vista.", debug(new Vec3(0, 1, 6)));
        HOST.spawn(EntityType.ZOMBIE, MobSpawnType.NATURAL, 0, 0, 40);
        // A zombie 40 blocks straight ahead is beyond the search reach, so it gets the empty
        // answer.
        assertEquals("No hay ninguna criatura a la vista.", debug(new Vec3(0, 1, 40)), "out of reach");
        HOST.spawn(EntityType.COW, MobSpawnType.NATURAL, 0, 0, 10);
        HOST.spawn(EntityType.ZOMBIE, MobSpawnType.SPAWNER, 0, 0, 20);
        // The cow at 10 and the spawner zombie at 20 lie on the same line of sight, and the closer
        // one is reported.
        assertTrue(debug(new Vec3(0, 1, 20)).startsWith("minecraft:cow"), "nearest first");
        assertTrue(debug(new Vec3(0, 1, 20)).endsWith("crimson=0.000%, azure=0.000%, emerald=0.000%, infernal=0.000%, umbral=0.000%, radiant=0.000%"), "passive");
        assertEquals("No hay ninguna criatura a la vista.", debug(new Vec3(0, 1, -20)), "behind");
        HOST.server().overworld().entities.removeIf(e -> e.getType() == EntityType.COW);
        // A spawner zombie gets crimson 0.030%, a tenth of the 0.300% a natural zombie gets in the
        // first test.
        assertTrue(debug(new Vec3(0, 1, 20)).endsWith("crimson=0.030%, azure=0.000%, emerald=0.000%, infernal=0.000%, umbral=0.000%, radiant=0.000%"), "spawner");
        // Crying obsidian at z=12 sits between the operator and the zombie at z=20, so aiming at
        // y=1.5 finds no creature.
        HOST.server().overworld().setBlock(new BlockPos(0, 1, 12), Blocks.CRYING_OBSIDIAN.defaultBlockState(), 3);
        assertEquals("No hay ninguna criatura a la vista.", debug(new Vec3(0, 1.5, 20)), "behind a wall");
    }
}
