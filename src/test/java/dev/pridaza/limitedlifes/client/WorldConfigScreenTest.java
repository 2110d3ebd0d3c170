/*
 * Drives the world config screen on the client and checks what reaches the server config, the
 * world's TOML file and game rules. It covers operator edits, read-only access, opening from the
 * mod list, staged presets, sound sliders, search and save conflicts. Widgets are found by their
 * visible label and clicked just inside their corner, so the checks follow the Spanish labels.
 * Values the screen stages are read back through its get method under their config keys before or
 * without saving.
 */
package dev.pridaza.limitedlifes.client;

import static dev.pridaza.limitedlifes.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import dev.pridaza.limitedlifes.TestHost;
import dev.pridaza.limitedlifes.config.ConfigCatalog;
import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.config.WorldConfigService;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WorldConfigScreenTest {
    /**
     * The same client object serves every test, since the host is booted once per JVM.
     */
    static final Minecraft MC = HOST.client();

    /**
     * Returns the nth widget (counting from 0) whose label matches exactly; the failure message
     * names the current screen so a wrong screen is easy to spot.
     */
    static AbstractWidget widget(String label, int nth) {
        return MC.screen.widgets().stream().filter(w -> w.getMessage().getString().equals(label)).skip(nth).findFirst()
                .orElseThrow(() -> new AssertionError("no '" + label + "' on " + MC.screen.getClass().getSimpleName()));
    }

    /**
     * Clicks two pixels inside the widget and requires the client to report the click as handled.
     */
    static void click(String label, int nth) { var w = widget(label, nth); assertTrue(MC.click(w.getX() + 2, w.getY() + 2, 0), label); }

    static void click(String label) { click(label, 0); }

    static boolean shows(String text) {
        MC.renderFrame();
        return MC.frameText().contains(text);
    }

    /**
     * Five ticks after joining let the login sync finish, and five after the command let the
     * server's reply open the screen on the client.
     */
    static WorldConfigScreen open(String player, boolean op) {
        var p = HOST.join(player, op);
        HOST.tick(5);
        HOST.command(p, "/limitedlifes config");
        HOST.tick(5);
        return assertInstanceOf(WorldConfigScreen.class, MC.screen);
    }

    /**
     * Stops any world after each test, including worlds started by hand, so the next freshWorld
     * begins clean.
     */
    @AfterEach
    void stop() { if (HOST.server() != null) HOST.stop(); }

    @Test
    void operatorSavesToggleNumberChoiceAndCostListThroughTheScreen() throws Exception {
        var server = TestHost.freshWorld();
        open("Ana", true);
        // The first "+" raises starting lives by one; the assertions expect 4, and the conflict
        // test shows 3 remains when the save is refused.
        click("Vidas"); click("+", 0);
        // The first "Sí" toggle flips its value, which leaves skipDeathScreen false after saving.
        click("Muerte"); click("Sí", 0);
        click("Espectador"); click("Ninguno");
        // Edits the custom heart cost list: the second "Cantidad" field and second "+" change the
        // existing entry, and a new ingredient found by typing "echo" is added with amount 1,
        // giving the four-entry list asserted below.
        click("Resurrección"); click("Editar costes"); click("Editar", 0); click("Cantidad", 1); MC.type("5"); click("+", 1); click("Añadir ingrediente");
        MC.type("echo"); click(""); click("Volver");
        click("Guardar");
        assertTrue(shows("Guardado."));
        assertEquals(4, LifeConfig.STARTING_LIVES.get());
        assertFalse(LifeConfig.SKIP_DEATH_SCREEN.get());
        assertEquals("NONE", LifeConfig.ELIMINATION_MODE.get().toString());
        assertEquals(List.of("minecraft:nether_star=1", "minecraft:diamond_block=26", "minecraft:totem_of_undying=1", "minecraft:echo_shard=1"), LifeConfig.CUSTOM_HEART_COST.get());
        // Saving skipDeathScreen as false also leaves the immediate-respawn game rule off.
        assertFalse(server.getGameRules().getRule(GameRules.RULE_DO_IMMEDIATE_RESPAWN).get());
        String toml = Files.readString(server.getWorldPath(LevelResource.ROOT).resolve("serverconfig/limited-lifes-server.toml"));
        // The saved values must also be written to the world's server TOML, including the last
        // element of the cost list.
        for (String line : new String[] {"startingLives = 4", "skipDeathScreen = false", "eliminationMode = \"NONE\"", "\"minecraft:echo_shard=1\"]"})
            assertTrue(toml.contains(line), line);
    }

    @Test
    void onlyOperatorsAndTheIntegratedOwnerMayEdit() {
        var server = TestHost.freshWorld();
        // Bob is not an operator and there is no integrated server, so his screen must be
        // read-only with "+" and "Guardar" disabled; Eve, an operator, may edit.
        var bob = HOST.join("Bob", false, false);
        var eve = HOST.join("Eve", true);
        assertNull(MC.getSingleplayerServer());
        HOST.tick(5);
        HOST.command(bob, "/limitedlifes config");
        var screen = assertInstanceOf(WorldConfigScreen.class, MC.screen);
        click("Vidas");
        assertFalse(screen.editable || widget("+", 0).active || widget("Guardar", 0).active);
        assertTrue(shows("Solo lectura: no tienes permiso."));
        assertTrue(WorldConfigService.canEdit(eve));
        HOST.stop();
        // In a new world a player joined without operator rights through the two-argument join may
        // edit, unlike Bob.
        TestHost.freshWorld();
        assertTrue(WorldConfigService.canEdit(HOST.join("Cara", false)));
    }

    @Test
    void modListButtonOpensTheScreenAndLeavingForgetsIt() {
        TestHost.freshWorld();
        // Outside any world, the mod-list button shows a prompt instead of an editable screen.
        HOST.openModConfig();
        assertTrue(shows("Entra en un mundo para editar."));
        var ana = HOST.join("Ana", true);
        HOST.tick(5);
        HOST.openModConfig();
        var screen = assertInstanceOf(WorldConfigScreen.class, MC.screen);
        // Opened inside a world, the screen is editable and registered as ConfigClient.active;
        // leaving the world clears that reference.
        assertTrue(screen.editable && ConfigClient.active == screen);
        HOST.leave(ana);
        assertNull(ConfigClient.active);
    }

    @Test
    void presetIsStagedSoundsMirrorAndSearchSpansCategories() {
        TestHost.freshWorld();
        var s = open("Ana", true);
        // Choosing growth modes stages L_OVERRIDE_GROWTH as "true" without saving.
        click("Resurrección"); click("Exponencial"); click("Lineal");
        assertEquals("true", s.get("L_OVERRIDE_GROWTH"));
        // Picking a preset in its chooser does not stage it yet; "Aplicar preset" stages BRUTAL
        // and resets the staged growth override to "false".
        click("General"); click("Vanilla"); click("Brutal");
        assertEquals("VANILLA", s.get("L_DIFFICULTY_PRESET"));
        click("Aplicar preset");
        assertEquals("BRUTAL", s.get("L_DIFFICULTY_PRESET"));
        assertEquals("false", s.get("L_OVERRIDE_GROWTH"));
        click("Sonidos");
        var sliders = MC.screen.widgets().stream().filter(AbstractSliderButton.class::isInstance).toList();
        // The two sliders are dragged by 24 and 49 pixels; the staged values must come out as the
        // main volume 1.98, with the revival volume mirroring it, and the third "Sí" toggle turns
        // the revival sound off.
        MC.drag(sliders.get(0).getX() + 4, sliders.get(0).getY() + 5, sliders.get(0).getX() + 28, sliders.get(0).getY() + 5, 0);
        MC.drag(sliders.get(1).getX() + 4, sliders.get(1).getY() + 5, sliders.get(1).getX() + 53, sliders.get(1).getY() + 5, 0);
        click("Sí", 2);
        assertEquals("false", s.get("F_REVIVAL_SOUND"));
        assertEquals("true", s.get("F_SOUNDS"));
        assertEquals("1.98", s.get("F_VOLUME"));
        assertEquals(s.get("F_VOLUME"), s.get("F_REVIVAL_VOLUME"));
        assertEquals("true", s.get("F_INDEPENDENT_REVIVAL_SOUND"));
        click("Probar sonido");
        var sound = MC.getSoundManager().played.getLast();
        // The test sound plays at the staged death sound volume, expected to be 0.97.
        assertEquals(Float.parseFloat(s.get("L_DEATH_SOUND_VOLUME")), sound.volume());
        assertEquals(0.97f, sound.volume(), 0.001);
        click("Buscar…"); MC.type("volumen");
        // Searching "volumen" lists sliders from every category that holds one, three in all.
        assertEquals(3, MC.screen.widgets().stream().filter(AbstractSliderButton.class::isInstance).count());
        assertTrue(shows("Volumen de resurrección"));
    }

    @Test
    void aSaveOverAnotherChangeConflictsUntilReloaded() {
        TestHost.freshWorld();
        var s = open("Ana", true);
        var eve = HOST.join("Eve", true);
        click("Vidas"); click("+", 0);
        var patch = new CompoundTag();
        patch.putString("L_MAX_LIVES", "9");
        // Eve saves a change through the service using the current revision, so Ana's screen now
        // holds an outdated revision and must report the conflict while keeping her staged
        // starting lives of 4.
        assertEquals("saved", WorldConfigService.apply(eve, ConfigCatalog.revision(ConfigCatalog.snapshot(false)), patch));
        assertTrue(shows("Otro cambio llegó antes; recarga."));
        assertEquals("4", s.get("L_STARTING_LIVES"));
        // Saving over the conflict is refused, so the server keeps 3.
        click("Guardar");
        assertEquals(3, LifeConfig.STARTING_LIVES.get());
        assertTrue(shows("Otro cambio llegó antes; recarga."));
        HOST.tick(5);
        // Reloading asks for confirmation; after "Yes" the same screen shows the server's values,
        // including Eve's max lives of 9, and has nothing left unsaved.
        click("Recargar");
        assertInstanceOf(ConfirmScreen.class, MC.screen);
        click("Yes");
        assertSame(s, MC.screen);
        assertEquals("3", s.get("L_STARTING_LIVES"));
        assertEquals("9", s.get("L_MAX_LIVES"));
        assertFalse(s.dirty());
    }
}
