/*
 * Checks the in-world structure hologram started from the forge screen's structure tab. It covers
 * how many line boxes are drawn and in which status colour, the single block preview, the filter
 * and layer keys, the refresh after a block changes, and what ends the hologram. Boxes are counted
 * from the line batches recorded in a rendered frame, and colours are compared with
 * ForgeVisuals.color by status with alpha masked off. Setup reuses structureTabWithFaults, so each
 * run has one missing piece, one wrong piece and 27 correct ones.
 */
package dev.pridaza.limitedlifes.client;

import static dev.pridaza.limitedlifes.TestHost.HOST;
import static dev.pridaza.limitedlifes.client.ForgeScreenTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;

class HologramTest {
    // The colours of the line boxes recorded in a fresh frame (12 edges, 24 vertices a box).
    static List<Integer> boxes() {
        frame(null);
        List<Integer> colors = new ArrayList<>();
        // Each box takes 24 vertices, so stepping by 24 and reading the first vertex's colour
        // yields one colour per box; 48 line vertices, for example, give two entries.
        for (var batch : HOST.client().renderBuffers().bufferSource().drawn)
            if (batch.type().equals(RenderType.lines())) for (int i = 0; i < batch.vertices().size(); i += 24) colors.add(batch.vertices().get(i).color & 0xFFFFFF);
        return colors;
    }

    /**
     * Alpha is masked on both sides so only RGB decides the status match.
     */
    static long count(List<Integer> colors, int status) { return colors.stream().filter(c -> c == (ForgeVisuals.color(status) & 0xFFFFFF)).count(); }

    /**
     * The tick after the key press lets the hologram handle it before the next frame is checked.
     */
    static void key(int glfw) { HOST.client().pressKey(glfw); HOST.tick(1); }

    static ServerPlayer showHologram(int buttonX, int buttonY) {
        ServerPlayer p = structureTabWithFaults();
        click(buttonX, buttonY);
        // Starting the hologram closes the screen, so no screen must remain open.
        assertNull(HOST.client().screen);
        assertTrue(ForgeHologram.active());
        return p;
    }

    @Test void hologramShowsFiltersRefreshesAndEnds() {
        ServerPlayer p = showHologram(250, 144);
        // Looking at the missing piece puts its details in the overlay text checked below.
        Host.lookAt(p, FORGE.offset(0, -1, -2).getCenter());
        HOST.tick(1);
        List<Integer> colors = boxes();
        HOST.client().saveFrame(Path.of("/tmp/i7-hologram.png"));
        // 29 boxes: 27 in the correct colour, one in status 1 (the missing piece, as the corner
        // check below shows) and one in status 2 (the wrong crying obsidian).
        assertEquals(List.of(29L, 27L, 1L, 1L), List.of((long) colors.size(), count(colors, 0), count(colors, 1), count(colors, 2)));
        assertEquals(1, HOST.client().getBlockRenderer().drawn.size());
        var drawn = HOST.client().renderBuffers().bufferSource().drawn;
        var box = drawn.get(1).vertices().stream().filter(v -> (v.color & 0xFFFFFF) == (ForgeVisuals.color(1) & 0xFFFFFF)).findFirst().orElseThrow();
        var corner = FORGE.offset(0, -1, -2).getCenter().add(-0.508, -0.508, -0.508).subtract(HOST.client().player.getEyePosition());
        // The missing piece's box starts 0.508 below the block centre on each axis, slightly
        // larger than the block, and is placed relative to the eye position. The first batch's
        // first vertex must carry an alpha of 81.
        assertArrayEquals(new double[] {corner.x, corner.y, corner.z, 81}, new double[] {box.x, box.y, box.z, drawn.get(0).vertices().get(0).color >>> 24}, 1e-4);
        List<String> text = HOST.client().frameText();
        assertTrue(text.containsAll(List.of("Anillo", "Crying Obsidian", "Falta", "Todas las capas")), text.toString());
        // The G key cycles the filter: the first press leaves the two problem boxes, the second
        // leaves only the status-2 box, and the third returns to all boxes before J picks a layer.
        key(GLFW.GLFW_KEY_G);
        assertEquals(2, boxes().size());
        key(GLFW.GLFW_KEY_G);
        assertEquals(List.of(ForgeVisuals.color(2) & 0xFFFFFF), boxes());
        key(GLFW.GLFW_KEY_G);
        key(GLFW.GLFW_KEY_J);
        // Layer 1 of 3 on its own draws 20 boxes.
        assertEquals(20, boxes().size());
        assertTrue(HOST.client().frameText().contains("Capa 1/3"));
        HOST.setBlock(FORGE.offset(0, -1, -2), Blocks.CRYING_OBSIDIAN.defaultBlockState());
        HOST.tick(10);
        // Once the missing spot holds the expected block and the hologram refreshes, all 20 boxes
        // of the layer are in the correct colour.
        assertEquals(20, count(boxes(), 0));
        // Moving the player 40 blocks away ends the hologram and leaves no boxes in the frame.
        p.setPos(0.5, 64, 40);
        HOST.tick(1);
        assertFalse(ForgeHologram.active());
        assertTrue(boxes().isEmpty());
    }

    /**
     * The layer label is the second-to-last overlay line, after a fresh frame.
     */
    static String layer() { frame(null); return HOST.client().frameText().get(HOST.client().frameText().size() - 2); }

    @Test void layerCycleMissingOnlyAndEnds() {
        // The button at panel (260, 46) starts the hologram already filtered to problems, which
        // leaves the two faulty boxes.
        showHologram(260, 46);
        assertEquals(2, boxes().size());
        assertTrue(HOST.client().frameText().getLast().endsWith("filtro: solo problemas"), HOST.client().frameText().toString());
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 4; i++) { key(GLFW.GLFW_KEY_K); seen.add(layer()); }
        for (int i = 0; i < 4; i++) { key(GLFW.GLFW_KEY_J); seen.add(layer()); }
        // K steps down from all layers to 3, 2, 1 and back to all, and J steps up the same way, so
        // both keys wrap through "Todas las capas".
        assertEquals(List.of("Capa 3/3", "Capa 2/3", "Capa 1/3", "Todas las capas", "Capa 1/3", "Capa 2/3", "Capa 3/3", "Todas las capas"), seen);
        // H hides the hologram.
        key(GLFW.GLFW_KEY_H);
        assertFalse(ForgeHologram.active());
        showHologram(250, 144);
        open(HOST.player("Alex"));
        click(40, 128);
        assertTrue(frame(null).contains("Ocultar holograma"));
        // While the hologram is active, the same structure-tab button reads "Ocultar holograma"
        // and stops it.
        click(250, 144);
        assertFalse(ForgeHologram.active());
        showHologram(250, 144);
        // Breaking the forge block itself ends an active hologram within one tick.
        HOST.setBlock(FORGE, Blocks.AIR.defaultBlockState());
        HOST.tick(1);
        assertFalse(ForgeHologram.active());
    }
}
