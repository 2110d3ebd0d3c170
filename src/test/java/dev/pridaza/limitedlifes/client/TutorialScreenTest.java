/*
 * Checks the step-by-step building tutorial opened from the forge screen's structure tab. It walks
 * the steps with the next button, switches between accumulated layers and the current layer only,
 * and rotates the 3D scene by button and by mouse drag. It also wraps steps by scrolling and
 * returns to the same forge screen. Scene changes are detected by counting the blocks drawn in a
 * frame and comparing the pose matrix of the first one.
 */
package dev.pridaza.limitedlifes.client;

import static dev.pridaza.limitedlifes.TestHost.HOST;
import static dev.pridaza.limitedlifes.client.ForgeScreenTest.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.pridaza.limitedlifes.TestHost;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class TutorialScreenTest {
    /**
     * The tutorial panel is 310 by 228, a different size from the forge panel, so it has its own
     * centring.
     */
    static int left() { return (HOST.client().screen.width - 310) / 2; }
    static int top() { return (HOST.client().screen.height - 228) / 2; }

    /**
     * Unlike ForgeScreenTest.click, this does not tick: the tutorial is client-only, so no server
     * round trip is needed.
     */
    static void press(int x, int y) {
        HOST.client().renderFrame();
        HOST.client().click(left() + x, top() + y, 0);
    }

    // The scene's recorded blocks of the next frame, with the pose of the first.
    static Matrix4f firstBlock(int count) {
        frame(null);
        var drawn = HOST.client().getBlockRenderer().drawn;
        // The expected block count shows which layers the scene is drawing.
        assertEquals(count, drawn.size());
        return drawn.getFirst().pose();
    }

    static ForgeScreen openTutorial() {
        TestHost.freshWorld();
        ServerPlayer p = HOST.join("Alex", true);
        build();
        ForgeScreen forge = open(p);
        click(40, 128);
        // The structure tab's button at panel (140, 144) opens the tutorial; the forge screen is
        // returned so the back button can be checked against it.
        click(140, 144);
        assertInstanceOf(StructureTutorialScreen.class, HOST.client().screen);
        return forge;
    }

    @Test void tutorialStepsRotatesAndSwitchesLayers() {
        openTutorial();
        HOST.client().moveMouse(left() + 106, top() + 133);
        List<String> text = frame("i7-tutorial-0.png");
        assertTrue(text.containsAll(List.of("Construcción de la Forja", "Paso 1: coloca la Forja de las Vidas", "Forja", "× 1", "Capas acumuladas", "Forja (centro)", "Correcto")), text.toString());
        press(266, 211);
        text = frame(null);
        assertTrue(text.containsAll(List.of("Paso 2: cimentación o pedestales", "Cimentación", "× 4")), text.toString());
        // Step 2 with accumulated layers draws five blocks, the forge plus four foundation pieces;
        // the button at (188, 211) switches to the current layer only, which draws four.
        firstBlock(5);
        press(188, 211);
        Matrix4f layer = firstBlock(4);
        assertTrue(frame(null).contains("Solo la capa del paso"));
        press(113, 211);
        // The button at (113, 211) must change the scene's pose while keeping the same four
        // blocks.
        assertNotEquals(layer, firstBlock(4));
        // Tabs start at x 8 and are 59 apart, so the fifth tab (index 4) is hit at 8 + 4 * 59 + 20
        // = 264.
        press(8 + 4 * 59 + 20, 38);
        // Moving the mouse away keeps tooltips out of the text checked next.
        HOST.client().moveMouse(0, 0);
        text = frame("i7-tutorial-4.png");
        assertTrue(text.containsAll(List.of("Vista general", "Base", "× 4", "Anillo", "× 16", "Linterna")), text.toString());
        Matrix4f before = firstBlock(29);
        // A 30-pixel drag across the scene must rotate it, so the 29-block overview's first pose
        // changes.
        HOST.client().drag(left() + 100, top() + 100, left() + 130, top() + 100, 0);
        assertNotEquals(before, firstBlock(29));
    }

    @Test void scrollWrapsStepsAndBackReturns() {
        ForgeScreen forge = openTutorial();
        // Scrolling up on step 1 wraps to the overview, and scrolling back down returns to step 1.
        HOST.client().scroll(left() + 250, top() + 100, 1);
        assertTrue(frame(null).contains("Vista general"));
        HOST.client().scroll(left() + 250, top() + 100, -1);
        assertTrue(frame(null).contains("Paso 1: coloca la Forja de las Vidas"));
        // Five presses of next from step 1 come back to step 1, so the steps plus the overview
        // make a cycle of five.
        for (int i = 0; i < 5; i++) press(266, 211);
        assertTrue(frame(null).contains("Paso 1: coloca la Forja de las Vidas"));
        // The back button must reopen the very ForgeScreen instance the tutorial came from, not a
        // new one.
        press(40, 211);
        assertSame(forge, HOST.client().screen);
    }
}
