/*
 * Shows a five-step walkthrough of a structure: a 3D scene on the left draws the pieces, and a
 * side list groups the current step's pieces with their counts. The buttons, step tabs, mouse
 * drags and scroll wheel all change the shared StructureScene fields (step, yaw, layerOnly), and
 * render reads those fields again on every frame. A tooltip shows for a piece hovered in the
 * scene, or for a hovered summary row if no scene piece is hovered.
 */
package dev.pridaza.limitedlifes.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dev.pridaza.limitedlifes.client.ForgeVisuals.Piece;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class StructureTutorialScreen extends Screen {
    private final Screen parent;
    private final List<Piece> pieces;
    private final boolean live;
    private final StructureScene scene = new StructureScene();
    private int left, top;

    public StructureTutorialScreen(Screen parent, List<Piece> pieces, boolean live) {
        super(ForgeVisuals.text("tutorial.title"));
        this.parent = parent;
        // The copy keeps later changes to the caller's list out of this screen.
        this.pieces = List.copyOf(pieces);
        this.live = live;
        scene.step = 0;
    }

    @Override protected void init() {
        // Centres a fixed 310×228 panel; a width of 400 gives left = 45.
        left = (width - 310) / 2;
        top = (height - 228) / 2;
        add("back", left + 8, top + 202, 66, this::onClose);
        // Rotates in 45 steps and wraps at 360.
        add("rotate", left + 80, top + 202, 66, () -> scene.yaw = (scene.yaw + 45) % 360);
        add("layers", left + 152, top + 202, 72, () -> scene.layerOnly = !scene.layerOnly);
        // Cycles the step through 0 to 4, so pressing next on step 4 returns to step 0.
        add("next", left + 230, top + 202, 72, () -> scene.step = (scene.step + 1) % 5);
        for (int i = 0; i < 5; i++) {
            // The lambdas below need an effectively final copy of i.
            final int step = i;
            // The tabs are 57 wide and placed 59 apart, leaving a 2-pixel gap; each tab is
            // highlighted only while its index is the current step.
            RitualButton button = new RitualButton(left + 8 + i * 59, top + 28, 57, 20,
                    ForgeVisuals.text("step.short." + i), ItemStack.EMPTY,
                    () -> scene.step == step, b -> scene.step = step);
            button.setTooltip(Tooltip.create(ForgeVisuals.text("step." + i)));
            addRenderableWidget(button);
        }
    }
    private void add(String key, int x, int y, int w, Runnable r) {
        // The highlight supplier always returns false, so these plain buttons are never
        // highlighted.
        addRenderableWidget(new RitualButton(x, y, w, 18, ForgeVisuals.text(key), ItemStack.EMPTY, () -> false, b -> r.run()));
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        // This is the only backdrop, because renderBackground is overridden to draw nothing.
        g.fill(0, 0, width, height, 0xd9091020);
        ForgeVisuals.panel(g, left, top, 310, 228);
        g.drawString(font, title, left + 10, top + 10, ForgeVisuals.GOLD, false);
        scene.draw(g, pieces, left + 5, top + 50, 202, 146, mx, my);
        g.drawString(font, ForgeVisuals.text("step." + scene.step), left + 211, top + 57, ForgeVisuals.GOLD, false);

        // The overview step (4) groups all pieces by selector; other steps group that step's pieces by key.
        Map<String, List<Piece>> grouped = new LinkedHashMap<>();
        // LinkedHashMap keeps the groups in first-seen order, so the rows stay stable from frame
        // to frame.
        pieces.stream().filter(p -> scene.step == 4 || p.step() == scene.step)
                .forEach(p -> grouped.computeIfAbsent(scene.step == 4 ? p.selector() : p.key(), k -> new ArrayList<>()).add(p));
        int y = top + 76; Piece hoveredSummary = null;
        for (List<Piece> group : grouped.values()) {
            Piece p = group.getFirst();
            g.renderItem(ForgeVisuals.blockIcon(p), left + 214, y);
            // In the overview, step-1 pieces are labelled with the step's name instead of a part
            // name.
            Component name = scene.step == 4 && p.step() == 1 ? ForgeVisuals.text("step.short.1") : ForgeVisuals.text("part.short." + p.key());
            g.drawString(font, name, left + 234, y, ForgeVisuals.WHITE, false);
            g.drawString(font, "× " + group.size(), left + 234, y + 9, ForgeVisuals.MUTED, false);
            // Each row's hit box is 22 pixels tall within a 24-pixel row pitch.
            if (mx >= left + 211 && mx < left + 305 && my >= y && my < y + 22) hoveredSummary = p;
            y += 24;
        }
        g.drawString(font, ForgeVisuals.text(scene.layerOnly ? "layers.only" : "layers.cumulative"), left + 12, top + 190, ForgeVisuals.MUTED, false);
        // Widgets are drawn after the panel and before the tooltips, so tooltips appear on top.
        super.render(g, mx, my, partial);
        if (scene.hovered != null) g.renderComponentTooltip(font, ForgeVisuals.tooltip(scene.hovered, live), mx, my);
        else if (hoveredSummary != null) g.renderComponentTooltip(font, ForgeVisuals.tooltip(hoveredSummary, live), mx, my);
    }

    @Override public void renderBackground(GuiGraphics g, int mx, int my, float partial) {}

    @Override public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        // Only left-button drags inside the 202×146 scene area rotate the view; any other drag
        // goes to the default handling.
        if (button == 0 && mx >= left + 5 && mx < left + 207 && my >= top + 50 && my < top + 196) {
            scene.yaw += dx; return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Scrolling down advances the step and scrolling up goes back; floorMod wraps step 0 to 4.
        scene.step = Math.floorMod(scene.step + (sy < 0 ? 1 : -1), 5);
        return true;
    }

    @Override public void onClose() {
        // Closes to no screen when the parent's menu is no longer the player's open container;
        // otherwise it returns to the parent.
        minecraft.setScreen(parent instanceof ForgeScreen screen && minecraft.player != null
                && minecraft.player.containerMenu != screen.getMenu() ? null : parent);
    }

    /**
     * The game keeps running while this screen is open.
     */
    @Override public boolean isPauseScreen() {
        return false;
    }
}
