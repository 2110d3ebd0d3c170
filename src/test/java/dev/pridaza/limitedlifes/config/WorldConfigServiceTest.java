/*
 * Tests the per-world config service: reloading the server TOML file by command and while the
 * server runs, applying client patches and the status word each one returns, parsing per option
 * type, the revision string, and packet limits. `received` swaps the static `ConfigPackets.CLIENT`
 * sink for one that collects snapshots and puts the old sink back in `finally`. The server is
 * stopped after each test, so every test starts its own world.
 */
package dev.pridaza.limitedlifes.config;

import static dev.pridaza.limitedlifes.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import dev.pridaza.limitedlifes.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WorldConfigServiceTest {
    @AfterEach
    void stop() { if (HOST.server() != null) HOST.stop(); }

    /**
     * Arguments alternate key and value; an odd count makes `pairs[i + 1]` throw
     * ArrayIndexOutOfBoundsException.
     */
    static CompoundTag patch(String... pairs) {
        var tag = new CompoundTag();
        for (int i = 0; i < pairs.length; i += 2) tag.putString(pairs[i], pairs[i + 1]);
        return tag;
    }

    static String revision() { return ConfigCatalog.revision(ConfigCatalog.snapshot(false)); }

    // What the client receives while the action runs.
    static List<ConfigPackets.Snapshot> received(Runnable action) {
        var received = new ArrayList<ConfigPackets.Snapshot>();
        var client = ConfigPackets.CLIENT;
        // The sink is static, so it must be restored even if the action throws, or later tests
        // would send into this list.
        ConfigPackets.CLIENT = received::add;
        try { action.run(); } finally { ConfigPackets.CLIENT = client; }
        return received;
    }

    @Test
    void reloadPicksUpAnEditedFileByCommandAndWhileRunning() throws Exception {
        var server = TestHost.freshWorld();
        HOST.join("Ana", true);
        Path file = server.getWorldPath(LevelResource.ROOT).resolve("serverconfig/limited-lifes-server.toml");
        // Edits the file text directly, outside the service, to check that the reload reads it.
        Files.writeString(file, Files.readString(file).replace("startingLives = 3", "startingLives = 2").replace("skipDeathScreen = true", "skipDeathScreen = false"));
        HOST.consoleCommand("/limitedlifes reload");
        assertEquals(2, LifeConfig.STARTING_LIVES.get());
        // Setting `skipDeathScreen` to false also switched the immediate-respawn game rule off.
        assertFalse(server.getGameRules().getRule(GameRules.RULE_DO_IMMEDIATE_RESPAWN).get());
        Thread.sleep(20);
        Files.writeString(file, Files.readString(file).replace("startingLives = 2", "startingLives = 4"));
        // A single tick is enough for the running server to pick up the edit and send clients a
        // snapshot with status "updated".
        var received = received(() -> HOST.tick(1));
        assertEquals(4, LifeConfig.STARTING_LIVES.get());
        assertEquals("4", received.getLast().values().getString("L_STARTING_LIVES"));
        assertEquals("updated", received.getLast().status());
    }

    @Test
    void applyRejectsBadPatchesWithTheirStatusAndWritesNothing() throws Exception {
        var server = TestHost.freshWorld();
        var ana = HOST.join("Ana", true);
        Path file = server.getWorldPath(LevelResource.ROOT).resolve("serverconfig/limited-lifes-server.toml");
        String before = Files.readString(file);
        // Bob is not an operator, so his patch is denied.
        assertEquals("denied", WorldConfigService.apply(HOST.join("Bob", false), revision(), patch("L_MAX_LIVES", "9")));
        // A revision that does not match the current one is refused as a conflict.
        assertEquals("conflict", WorldConfigService.apply(ana, "0".repeat(64), patch("L_MAX_LIVES", "9")));
        var wrongType = new CompoundTag();
        wrongType.put("L_MAX_LIVES", IntTag.valueOf(9));
        // An unknown key, an int tag in place of a string, max lives of 0, and a patch with one
        // valid and one bad entry are all invalid; the valid entry is not applied on its own.
        for (CompoundTag bad : List.of(patch("NOPE", "1"), wrongType, patch("L_MAX_LIVES", "0"), patch("L_MAX_LIVES", "9", "L_SKIP_DEATH_SCREEN", "yes")))
            assertEquals("invalid", WorldConfigService.apply(ana, revision(), bad), bad.toString());
        // Starting lives of 6 are above the current maximum of 5.
        assertEquals("lives_range", WorldConfigService.apply(ana, revision(), patch("L_STARTING_LIVES", "6")));
        assertEquals("invalid", WorldConfigService.apply(ana, revision(), patch("C_THRESHOLD_2", "8.0")));
        // None of the refused patches changed the file or the loaded values.
        assertEquals(before, Files.readString(file));
        assertEquals(5, LifeConfig.MAX_LIVES.get());
        // Both keys are checked together, so raising the maximum to 6 in the same patch allows
        // starting lives of 6.
        assertEquals("saved", WorldConfigService.apply(ana, revision(), patch("L_MAX_LIVES", "6", "L_STARTING_LIVES", "6")));
        assertEquals(6, LifeConfig.STARTING_LIVES.get());

        HOST.tick(5);
        var received = received(() -> {
            WorldConfigService.request(ana, new ConfigPackets.Request(0, "", "", new CompoundTag()));
            WorldConfigService.request(ana, new ConfigPackets.Request(1, revision(), "n1", patch("L_MAX_LIVES", "7")));
        });
        // Action 0 returns an open, editable snapshot with an empty status; the save that follows
        // at once is answered "busy" and leaves max lives at 6.
        assertEquals(List.of("", "busy"), received.stream().map(ConfigPackets.Snapshot::status).toList());
        assertTrue(received.getFirst().open() && received.getFirst().editable());
        assertEquals(6, LifeConfig.MAX_LIVES.get());
    }

    @Test
    void parsingFollowsEachOptionType() {
        var o = ConfigCatalog.OPTIONS;
        assertEquals(true, o.get("L_SKIP_DEATH_SCREEN").parse("true"));
        assertEquals(4, o.get("L_STARTING_LIVES").parse("4"));
        assertEquals(1.5, o.get("L_REVIVE_GROWTH").parse("1.5"));
        assertEquals("NONE", o.get("L_ELIMINATION_MODE").parse("NONE").toString());
        assertEquals(List.of("minecraft:diamond=2", "#c:gems=1"), o.get("L_CUSTOM_HEART_COST").parse("minecraft:diamond=2\n#c:gems=1"));
        // Blank text parses to an empty list.
        assertEquals(List.of(), o.get("L_CUSTOM_HEART_COST").parse(" "));
        assertEquals("minecraft:stone", o.get("F_RING").parse("minecraft:stone"));
        // Booleans and enums must match case exactly, integers cannot have decimals or exceed 100,
        // NaN is refused, a trailing newline leaves an empty entry, and ids need a namespace.
        String[][] bad = {{"L_SKIP_DEATH_SCREEN", "True"}, {"L_STARTING_LIVES", "1.0"}, {"L_STARTING_LIVES", "101"},
                {"L_REVIVE_GROWTH", "NaN"}, {"L_ELIMINATION_MODE", "none"},
                {"L_CUSTOM_HEART_COST", "minecraft:diamond=2\n"}, {"L_CUSTOM_HEART_COST", "=2"}, {"L_CUSTOM_HEART_COST", "diamond=2"},
                {"L_CUSTOM_HEART_COST", "minecraft:diamond=0"}, {"L_CUSTOM_HEART_COST", "minecraft:diamond=1\n".repeat(65).strip()},
                {"F_RING", "stone"}, {"L_DEATH_PREFIX", "x".repeat(257)}, {"C_BOSS_TAGS", ""}, {"C_CHEST_RULES", "a=6"}, {"L_DEATH_PREFIX", "x".repeat(16385)}};
        for (String[] c : bad) {
            var e = assertThrows(IllegalArgumentException.class, () -> o.get(c[0]).parse(c[1]), c[0] + " " + c[1]);
            // Failures report the option key, except values longer than 16384 characters, which
            // report "too_long"; so 16385 x's give "too_long".
            assertEquals(c[1].length() > 16384 ? "too_long" : c[0], e.getMessage());
        }
    }

    @Test
    void revisionAndPacketSafetyLimits() {
        var values = ConfigCatalog.snapshot(true);
        String revision = ConfigCatalog.revision(values);
        values.putString("L_MAX_LIVES", "6");
        // Changing any single value changes the revision.
        assertNotEquals(revision, ConfigCatalog.revision(values));
        values.putString("NOT_AN_OPTION", "x");
        // A snapshot with a key that is not an option is refused as a whole.
        assertFalse(PacketSafety.snapshot(values));
        values.remove("NOT_AN_OPTION");
        assertTrue(PacketSafety.snapshot(values));
        // Each copy breaks one range or format rule on its own, so every rule is checked
        // separately.
        for (String[] c : new String[][] {{"L_MAX_LIVES", "101"}, {"L_REVIVE_GROWTH", "NaN"}, {"L_ELIMINATION_MODE", "GONE"}, {"L_DEATH_PREFIX", "x".repeat(16385)}}) {
            var copy = values.copy();
            copy.putString(c[0], c[1]);
            assertFalse(PacketSafety.snapshot(copy), c[0]);
        }

        var request = new ConfigPackets.Request(1, revision, "n", ConfigCatalog.snapshot(true));
        var buf = new RegistryFriendlyByteBuf();
        ConfigPackets.Request.CODEC.encode(buf, request);
        assertEquals(request, ConfigPackets.Request.CODEC.decode(buf));
        // The revision is written with a 64-character limit, so one extra character makes encoding
        // throw.
        assertThrows(RuntimeException.class, () -> ConfigPackets.Request.CODEC.encode(new RegistryFriendlyByteBuf(), new ConfigPackets.Request(1, revision + "0", "n", new CompoundTag())));
        var big = new CompoundTag();
        // Three 50,000-character strings still encode, but they exceed the decode limit.
        for (int i = 0; i < 3; i++) big.putString("x" + i, "x".repeat(50_000));
        var tooBig = new RegistryFriendlyByteBuf();
        ConfigPackets.Request.CODEC.encode(tooBig, new ConfigPackets.Request(1, revision, "n", big));
        var rootless = new RegistryFriendlyByteBuf();
        // The header is valid, but the NBT root is a string tag instead of a compound.
        rootless.writeVarInt(1); rootless.writeUtf(revision, 64); rootless.writeUtf("n", 36); rootless.writeNbt(StringTag.valueOf("x"));
        for (var bad : List.of(rootless, tooBig)) {
            // A bad packet decodes to action -1 and is read through to the end, so no bytes are
            // left over.
            assertEquals(-1, ConfigPackets.Request.CODEC.decode(bad).action());
            assertEquals(0, bad.readableBytes());
        }
    }
}
