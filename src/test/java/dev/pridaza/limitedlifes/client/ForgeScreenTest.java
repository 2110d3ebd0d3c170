/*
 * Drives the Life Forge screen end to end: building the forge structure, opening the screen with a
 * right-click, and reading the server's snapshot from the menu's view tag. It goes on to paying
 * listed costs, clicking and hovering at panel-relative points, and checking the rendered Spanish
 * text. The static helpers here are shared with HologramTest and TutorialScreenTest. Each test
 * starts a fresh world, so no forge state carries over between tests. Server-side changes reach
 * the screen only after ticks, which is why most steps tick before they render.
 */
package dev.pridaza.limitedlifes.client;

import static dev.pridaza.limitedlifes.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import dev.pridaza.limitedlifes.TestHost;
import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.forge.LifeForgeEntity;
import dev.pridaza.limitedlifes.game.CostService;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ForgeScreenTest {
    /**
     * The single forge position used by every test; blueprint offsets, the faulty pieces and the
     * hologram checks are all relative to it.
     */
    static final BlockPos FORGE = new BlockPos(0, 64, 3);

    // Places the forge with its whole flush structure, as the blueprint lists it.
    static void build() {
        // The forge block itself is one of the blueprint pieces, so this also places the forge;
        // statusLineFollowsServerState places only that block to get an incomplete structure.
        for (var piece : ForgeVisuals.blueprint()) HOST.setBlock(FORGE.offset(piece.offset()), ForgeVisuals.block(piece.selector()));
    }

    // Stands the player 4 blocks from the forge, right-clicks it and lets the server send its snapshot.
    static ForgeScreen open(ServerPlayer player) {
        player.setPos(0.5, 64, -0.5);
        HOST.useOn(player, FORGE, Direction.UP);
        // One tick lets the server open the menu and the client receive it; assertInstanceOf also
        // returns the screen already cast.
        HOST.tick(1);
        return assertInstanceOf(ForgeScreen.class, HOST.client().screen);
    }

    /**
     * Casts without checking, so it must only be called while a ForgeScreen is open.
     */
    static CompoundTag view() { return ((ForgeScreen) HOST.client().screen).getMenu().view; }

    // Gives the player every cost the client's snapshot lists.
    static void pay(ServerPlayer player) {
        // List type 10 is the NBT compound tag type; each entry's selector and amount are turned
        // into item stacks that go straight into the inventory, so the player holds exactly what
        // the snapshot lists.
        for (var c : view().getList("costs", 10)) CostService.stacksForSelector(((CompoundTag) c).getString("selector"), ((CompoundTag) c).getInt("amount")).forEach(player.getInventory()::add);
    }

    /**
     * Renders a new frame so the text reflects the current state; a null name skips saving the
     * image.
     */
    static List<String> frame(String png) {
        var mc = HOST.client();
        mc.renderFrame();
        if (png != null) mc.saveFrame(Path.of("/tmp", png));
        return mc.frameText();
    }

    /**
     * The forge panel is 314 by 240 and centred, so on an 854-wide screen left() is (854 - 314) /
     * 2 = 270; every click and hover adds panel offsets to these.
     */
    static int left() { return (HOST.client().screen.width - 314) / 2; }
    static int top() { return (HOST.client().screen.height - 240) / 2; }
    // Clicks as a person does, on the frame last seen; the server handles it in the next tick.
    static void click(int x, int y) {
        // Rendering first lays out the widgets at their current positions, so the click lands on
        // what the last frame showed.
        HOST.client().renderFrame();
        HOST.client().click(left() + x, top() + y, 0);
        HOST.tick(1);
    }

    @Test void showsSnapshotAndStartStartsRitual() {
        TestHost.freshWorld();
        ServerPlayer p = HOST.join("Alex", true);
        build();
        open(p);
        pay(p);
        // Ten ticks give the server time to see the new inventory and send an updated snapshot,
        // which the "Tienes 1/1" and "Listo" lines then reflect.
        HOST.tick(10);
        HOST.client().moveMouse(left() + 160, top() + 75);
        List<String> text = frame("i7-forge-ready.png");
        assertTrue(text.containsAll(List.of("Lista para el ritual", "Duración: 10 s", "Tienes 1/1", "Listo")), text.toString());
        // The start button at panel (150, 144); after the tick the forge entity must be busy and
        // owned by the player who clicked.
        click(150, 144);
        var forge = (LifeForgeEntity) p.level().getBlockEntity(FORGE);
        assertTrue(forge.busy() && forge.ownedBy(p));
        HOST.tick(60);
        HOST.client().moveMouse(left() + 150, top() + 130);
        text = frame("i7-forge-running.png");
        assertTrue(text.containsAll(List.of("Ritual en curso", "Progreso: 2/10 s")), text.toString());
        // The button at panel (260, 144) on the running ritual stops it, so the forge is no longer
        // busy.
        click(260, 144);
        assertFalse(forge.busy());
    }

    @Test void statusLineFollowsServerState() {
        TestHost.freshWorld();
        ServerPlayer p = HOST.join("Alex", true);
        HOST.setBlock(FORGE, ForgeVisuals.block("limited_lifes:life_forge"));
        open(p);
        // Only the forge block stands, so the status line reports an incomplete structure.
        assertTrue(frame(null).contains("Estructura incompleta"));
        build();
        HOST.tick(10);
        assertTrue(frame(null).contains("Faltan materiales"));
        // Panel (40, 100) switches to the revive tab and (40, 50) switches back; with nobody
        // eliminated, the revive tab says so.
        click(40, 100);
        List<String> text = frame(null);
        assertTrue(text.containsAll(List.of("No hay jugadores eliminados", "Ofrendas")), text.toString());
        click(40, 50);
        // The config is changed in a try/finally so the default comes back even if the assertion
        // fails; otherwise later tests would see forging disabled.
        try {
            LifeConfig.ALLOW_HEART_FORGING.set(false);
            pay(p);
            HOST.tick(10);
            HOST.client().moveMouse(left() + 30, top() + 24);
            assertTrue(frame(null).containsAll(List.of("No disponible (pasa el ratón)", "Este ritual está desactivado.")));
        } finally { LifeConfig.ALLOW_HEART_FORGING.set(LifeConfig.ALLOW_HEART_FORGING.getDefault()); }
        HOST.tick(10);
        click(150, 144);
        // Emptying the inventory after the ritual starts removes its materials, and the status
        // must then switch to paused.
        p.getInventory().items.replaceAll(s -> ItemStack.EMPTY);
        HOST.tick(10);
        assertTrue(frame(null).contains("Ritual en pausa"));
    }

    /** A forge with one piece missing and one wrong, its screen on the structure tab. */
    static ServerPlayer structureTabWithFaults() {
        TestHost.freshWorld();
        ServerPlayer p = HOST.join("Alex", true);
        build();
        // One piece removed and one swapped for a wrong block, giving 27 of 29 correct pieces: one
        // missing and one wrong.
        HOST.setBlock(FORGE.offset(0, -1, -2), Blocks.AIR.defaultBlockState());
        HOST.setBlock(FORGE.offset(2, 0, 2), Blocks.CRYING_OBSIDIAN.defaultBlockState());
        open(p);
        // Panel (40, 128) is the structure tab.
        click(40, 128);
        return p;
    }

    @Test void structureTabGroupsPagesAndScene() {
        structureTabWithFaults();
        HOST.client().moveMouse(left() + 150, top() + 70);
        List<String> text = frame("i7-forge-structure.png");
        assertTrue(text.containsAll(List.of("Estructura incompleta", "Estructura: 27/29 piezas", "Anillo", "15/16", "Esquina", "3/4", "Forja", "1/2 \u2195",
                "Tutorial", "Holograma", "Faltantes", "Listas: 15/16", "Falta en 0, -1, -2")), text.toString());
        assertFalse(text.contains("Iniciar ritual"));
        // The 3D scene draws all 29 blueprint pieces, faulty ones included.
        assertEquals(29, HOST.client().getBlockRenderer().drawn.size());
        // Scrolling down moves the piece list from page 1/2 to 2/2; a second scroll stays on 2/2,
        // so paging stops at the last page instead of wrapping, and scrolling up returns to 1/2.
        HOST.client().scroll(left() + 150, top() + 70, -1);
        text = frame(null);
        assertTrue(text.containsAll(List.of("2/2 \u2195", "Cimentación", "Linterna")), text.toString());
        HOST.client().scroll(left() + 150, top() + 70, -1);
        assertTrue(frame(null).contains("2/2 \u2195"));
        HOST.client().scroll(left() + 150, top() + 70, 1);
        assertTrue(frame(null).contains("1/2 \u2195"));
    }

    @Test void reviveTabShowsTargetAndCyclesIt() {
        TestHost.freshWorld();
        ServerPlayer p = HOST.join("Alex", true);
        HOST.join("Bob", false);
        HOST.join("Carl", false);
        HOST.consoleCommand("limitedlifes admin eliminate Bob");
        HOST.consoleCommand("limitedlifes admin eliminate Carl");
        build();
        open(p);
        click(40, 100);
        HOST.client().moveMouse(left() + 150, top() + 50);
        List<String> text = frame("i7-forge-revive.png");
        // The first target comes from the server, and the test accepts either eliminated player so
        // it does not depend on their order.
        String first = view().getString("target");
        assertTrue(List.of("Bob", "Carl").contains(first));
        assertTrue(text.containsAll(List.of(first, "Resurrecciones previas: 0", "Jugador eliminado", "Conectado, en espectador", "Ofrendas", "Resucitar")), text.toString());
        // The cycle button at panel (292, 49) must move the target to the other eliminated player.
        click(292, 49);
        assertEquals(first.equals("Bob") ? "Carl" : "Bob", view().getString("target"));
    }
}
