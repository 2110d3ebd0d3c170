/*
 * Checks that per-player life records persist through a server restart, and that a save without a
 * data version is upgraded when it loads. The first test changes lives in two ways, by a death and
 * by a direct set, then restarts and reads back the counts and the game mode on rejoin. The second
 * test writes a raw NBT file while the server is stopped and starts a server on that world folder.
 * It then checks the upgraded records and the file as it is rewritten on save. The static state
 * helper builds one entry in the old layout.
 */
package dev.pridaza.limitedlifes.data;

import static dev.pridaza.limitedlifes.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import dev.pridaza.limitedlifes.TestHost;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.Test;

class LifeDataTest {
    /**
     * Players start with three lives, so one death leaves two lives and one death recorded. The
     * second player is set to zero lives before the restart and must come back as a spectator.
     */
    @Test void livesSurviveARestart() {
        var server = TestHost.freshWorld();
        var ann = HOST.join("Ann", false);
        var bob = HOST.join("Bob", false);
        HOST.die(ann, "generic");
        LifeData.get(server).setLives(bob.getUUID(), "Bob", 0, false);
        // The record is read through the server that restart returns, so the values come from what
        // was saved to disk.
        var state = LifeData.get(HOST.restart()).get(ann.getUUID()).orElseThrow();
        assertEquals(List.of(2, 1), List.of(state.lives(), state.deaths()));
        assertEquals(GameType.SPECTATOR, HOST.join("Bob", false).gameMode.getGameModeForPlayer());
    }

    @Test void unversionedDataIsMigratedAndCleaned() throws Exception {
        var root = TestHost.freshWorld().getWorldPath(LevelResource.ROOT);
        var file = root.resolve("data/modular_lives_players.dat");
        // The file is written while no server is running, so the next start reads exactly these
        // hand-made contents.
        HOST.stop();
        UUID kept = UUID.randomUUID(), out = UUID.randomUUID();
        var players = new CompoundTag();
        players.put(kept.toString(), state(4, false, "adventure"));
        // The loader clamps the negative life count to zero, which eliminates the player, clears
        // the pending flag and resets the return mode to survival.
        players.put(out.toString(), state(-2, true, "creative"));
        // This key is not a UUID, so it is dropped; the saved Players compound keeps only the two
        // valid entries.
        players.put("not-a-uuid", state(3, false, ""));
        var top = new CompoundTag();
        top.put("data", new CompoundTag());
        top.getCompound("data").put("Players", players);
        Files.createDirectories(file.getParent());
        NbtIo.write(top, file);
        var data = LifeData.get(HOST.startServer(root));
        // Loading changed the data, so it is marked dirty and the next save writes the upgraded
        // form.
        assertTrue(data.isDirty());
        var ann = data.get(kept).orElseThrow();
        var bob = data.get(out).orElseThrow(); // no lives: eliminated, so not pending
        assertEquals(List.of(4, false, "adventure", 0, true, false, "survival"),
                List.of(ann.lives(), ann.eliminated(), ann.returnMode(), bob.lives(), bob.eliminated(), bob.pendingRevival(), bob.returnMode()));
        HOST.save();
        var saved = NbtIo.read(file).getCompound("data");
        // The rewritten file carries the current data version and the two entries with valid
        // UUIDs.
        assertEquals(List.of(LifeData.DATA_VERSION, 2), List.of(saved.getInt("dataVersion"), saved.getCompound("Players").size()));
    }

    /**
     * Builds one player entry with the lives, pending-revival and return-mode keys, and no version
     * field.
     */
    static CompoundTag state(int lives, boolean pending, String mode) {
        var tag = new CompoundTag();
        tag.putInt("Lives", lives);
        tag.putBoolean("PendingRevival", pending);
        tag.putString("ReturnMode", mode);
        return tag;
    }
}
