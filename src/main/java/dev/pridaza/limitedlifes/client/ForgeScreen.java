/*
 * Client-side screen for a forge container that draws a synced state tag from the menu (menu.view)
 * and sends numbered button clicks back through the game mode. Ids 0–2 pick a mode, 3 cycles the
 * target, 4 starts and 5 cancels. A fourth tab switches to a local structure view that lists
 * assembly parts, a small 3D scene and hologram controls. Each frame, render first updates widget
 * visibility and state from the tag. Drawing in renderBg then refills the hit list that render
 * scans for custom tooltips. The page field is shared by both views and is only clamped while
 * drawing.
 */
package dev.pridaza.limitedlifes.client;

import dev.pridaza.limitedlifes.forge.ForgeConfig;
import dev.pridaza.limitedlifes.forge.ForgeMenu;
import dev.pridaza.limitedlifes.forge.ForgeRegistry;
import dev.pridaza.limitedlifes.item.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ForgeScreen extends AbstractContainerScreen<ForgeMenu> {
    /**
     * Tooltip hot zone in screen-absolute coordinates. The zones are rebuilt on every frame by
     * tip().
     */
    private record Hit(int x, int y, int w, int h, List<Component> lines) {}
    private final List<RitualButton> tabs = new ArrayList<>();
    private RitualButton start, cancel, target, tutorial, ghost, missing;
    /**
     * page indexes cost pages in ritual modes and group-row pages in the structure tab. Clicking a
     * tab resets it to 0, and scrolling can push it past the end until the next draw clamps it.
     */
    private boolean structureTab; private int page; private final List<Hit> hits = new ArrayList<>();
    private final StructureScene miniScene = new StructureScene();
    /**
     * Offsets below are relative to leftPos/topPos, so the panel is 314 by 240 with the inventory
     * label at (10, 158).
     */
    public ForgeScreen(ForgeMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); imageWidth = 314; imageHeight = 240; inventoryLabelX = 10; inventoryLabelY = 158; }
    /**
     * Sends only when a game mode exists, so clicks are dropped while it is null.
     */
    private void send(int id) { if (minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id); }
    /**
     * Takes panel-relative coordinates, so it must run after super.init() has set leftPos/topPos.
     * Buttons made here never report a selected state.
     */
    private RitualButton add(String key, int x, int y, int w, int h, ItemStack stack, Runnable run) { return addRenderableWidget(new RitualButton(leftPos + x, topPos + y, w, h, ForgeVisuals.text(key), stack, () -> false, b -> run.run())); }

    @Override protected void init() {
        // init can run again, for example after a resize, so the tab list is emptied before the
        // four tab buttons are rebuilt.
        super.init(); tabs.clear();
        ItemStack[] icons = {new ItemStack(ModItems.LIFE_HEART.get()), new ItemStack(ModItems.REVIVAL_SIGIL.get()), new ItemStack(Items.TOTEM_OF_UNDYING), new ItemStack(ForgeRegistry.ITEM.get())};
        for (int i = 0; i < 4; i++) { int tab = i;
            // Tabs stack 26 px apart at y 39, 65, 91, 117. Tab 3 is lit by the local structureTab
            // flag, and tabs 0–2 are lit when the synced mode matches and the structure tab is not
            // open.
            RitualButton b = new RitualButton(leftPos + 7, topPos + 39 + i * 26, 70, 24, ForgeVisuals.text("tab." + i), icons[i], () -> tab == 3 ? structureTab : !structureTab && menu.view.getInt("mode") == tab, x -> {
                // Only tabs 0–2 notify the server. The structure tab is a purely local view
                // switch.
                page = 0; structureTab = tab == 3; if (tab < 3) send(tab); });
            b.setTooltip(Tooltip.create(ForgeVisuals.text("tab.tip." + i))); tabs.add(addRenderableWidget(b)); }
        // Start shares its slot with the tutorial button. render shows exactly one of them,
        // depending on structureTab.
        start = add("create", 85, 135, 136, 18, ItemStack.EMPTY, () -> send(4)); start.pulse = true;
        cancel = add("cancel", 225, 135, 80, 18, ItemStack.EMPTY, () -> send(5));
        target = add("target.next", 280, 39, 25, 20, new ItemStack(Items.PLAYER_HEAD), () -> send(3)); target.setTooltip(Tooltip.create(ForgeVisuals.text("target.next")));
        // Passes this screen as the parent, along with the parsed structure parts.
        tutorial = add("tutorial", 85, 135, 108, 18, new ItemStack(Items.BOOK), () -> minecraft.setScreen(new StructureTutorialScreen(this, ForgeVisuals.read(menu.view), true)));
        ghost = add("hologram", 197, 135, 108, 18, new ItemStack(Items.ENDER_EYE), () -> preview(false));
        missing = add("missing.only", 215, 39, 90, 15, ItemStack.EMPTY, () -> preview(true));
        ghost.setTooltip(Tooltip.create(ForgeVisuals.text("hologram.tip"))); missing.setTooltip(Tooltip.create(ForgeVisuals.text("missing.tip")));
    }
    /**
     * The hologram button toggles: it clears an active hologram or shows a full one. The
     * missing-only button always shows a problems-only hologram. Either way the container closes
     * so the world view is visible.
     */
    private void preview(boolean problemsOnly) { if (ForgeHologram.active() && !problemsOnly) ForgeHologram.clear(); else ForgeHologram.show(menu.view, problemsOnly); if (minecraft.player != null) minecraft.player.closeContainer(); }
    /**
     * State codes: 0 ready or structure valid, 1 structure invalid, 2 costs missing, 3 revive mode
     * with no target, 4 busy and active, 5 busy and inactive, 6 all costs present but not ready.
     * Checks run in priority order, so busy outranks an invalid structure.
     */
    private int state() { CompoundTag v = menu.view; if (structureTab) return v.getBoolean("valid") ? 0 : 1;
        if (v.getBoolean("busy")) return v.getBoolean("active") ? 4 : 5; if (!v.getBoolean("valid")) return 1;
        if (v.getInt("mode") == 2 && v.getInt("targetCount") == 0) return 3; if (v.getBoolean("ready")) return 0;
        // An empty cost list gives 6, because allMatch is true on an empty stream.
        return v.getList("costs", Tag.TAG_COMPOUND).stream().allMatch(t -> ((CompoundTag) t).getBoolean("has")) ? 6 : 2; }
    /**
     * Converts panel-relative coordinates to absolute. When zones overlap, the one added first
     * wins in render.
     */
    private void tip(int x, int y, int w, int h, List<Component> lines) { hits.add(new Hit(leftPos + x, topPos + y, w, h, lines)); }

    @Override protected void renderBg(GuiGraphics g, float partial, int mx, int my) {
        // Hits are cleared here, not in render, because the drawing calls below repopulate them
        // within the same super.render pass.
        hits.clear(); ForgeVisuals.panel(g, leftPos, topPos, imageWidth, imageHeight);
        g.fillGradient(leftPos + 2, topPos + 2, leftPos + 312, topPos + 33, 0xFF294150, 0xFF17253B);
        g.fill(leftPos + 7, topPos + 34, leftPos + 307, topPos + 35, 0xFFB8975C);
        g.fillGradient(leftPos + 82, topPos + 37, leftPos + 307, topPos + 132, 0xFF0C1727, 0xFF132438);
        for (Slot s : menu.slots) { int sx = leftPos + s.x, sy = topPos + s.y; g.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF4B626E); g.fillGradient(sx, sy, sx + 16, sy + 16, 0xFF101E2C, 0xFF27394A); }
        // The orbit colour maps 4 to cyan and 0 and 1 to their palette colours. Every other state
        // uses colour 2.
        int state = state(), sc = state == 4 ? ForgeVisuals.CYAN : state == 0 ? ForgeVisuals.color(0) : state == 1 ? ForgeVisuals.color(1) : ForgeVisuals.color(2);
        // Four dots sit a quarter turn apart on a 7 px radius and complete a turn about every 4.1
        // seconds (2π × 650 ms).
        int cx = leftPos + 294, cy = topPos + 15; g.fill(cx - 4, cy - 4, cx + 5, cy + 5, 0xFF2D4352); for (int i = 0; i < 4; i++) { double a = System.currentTimeMillis() / 650.0 + i * Math.PI / 2; g.fill(cx + (int) (Math.cos(a) * 7) - 1, cy + (int) (Math.sin(a) * 7) - 1, cx + (int) (Math.cos(a) * 7) + 2, cy + (int) (Math.sin(a) * 7) + 2, sc); }
        ForgeVisuals.stateMark(g, cx - 2, cy - 3, state == 0 || state == 4 ? 0 : state == 1 ? 1 : 2);
        if (structureTab) drawStructure(g, mx, my); else drawRitual(g);
        // Four stacked lines widen by 4 px per side and rise 5 px each, from 20 px wide at y 195
        // to 44 px at y 180.
        for (int i = 0; i < 4; i++) g.hLine(leftPos + 43 - 10 - i * 4, leftPos + 43 + 10 + i * 4, topPos + 195 - i * 5, 0xFF27414F);
        g.renderItem(new ItemStack(ForgeRegistry.ITEM.get()), leftPos + 35, topPos + 175);
    }
    private void drawStructure(GuiGraphics g, int mx, int my) {
        // Status 0 means a part is in place. ready counts those for the header and the bar.
        var parts = ForgeVisuals.read(menu.view); long ready = parts.stream().filter(p -> p.status() == 0).count();
        g.drawString(font, ForgeVisuals.text("assembly", ready, parts.size()), leftPos + 87, topPos + 42, ForgeVisuals.CYAN, false);
        // The bar is 216 px wide. With 3 of 4 parts ready it fills 216*3/4 = 162 px. The empty
        // check avoids a division by zero.
        g.fill(leftPos + 87, topPos + 54, leftPos + 303, topPos + 56, 0xFF334350); if (!parts.isEmpty()) g.fill(leftPos + 87, topPos + 54, leftPos + 87 + (int) (216L * ready / parts.size()), topPos + 56, ForgeVisuals.CYAN);
        Map<String, List<ForgeVisuals.Piece>> groups = new LinkedHashMap<>(); parts.forEach(p -> groups.computeIfAbsent(p.key(), k -> new ArrayList<>()).add(p));
        // Groups keep first-seen key order. The stable sort then moves groups with any unfinished
        // piece ahead of fully finished ones.
        List<List<ForgeVisuals.Piece>> rows = groups.values().stream().sorted(Comparator.comparingInt(l -> l.stream().allMatch(p -> p.status() == 0) ? 1 : 0)).toList();
        // Three groups per page: 7 groups give maxPage (7-1)/3 = 2. The clamp here is the only
        // upper bound on scrolling.
        int maxPage = Math.max(0, (rows.size() - 1) / 3); page = Math.clamp(page, 0, maxPage); int row = 0;
        for (List<ForgeVisuals.Piece> group : rows.subList(page * 3, Math.min(rows.size(), page * 3 + 3))) {
            // Each row is 23 px apart. A group is 0 when all its pieces are ready, 2 when any
            // piece has status 2, and 1 otherwise.
            ForgeVisuals.Piece p = group.getFirst(); int x = 85, y = 61 + row++ * 23; long groupReady = group.stream().filter(v -> v.status() == 0).count(); int st = groupReady == group.size() ? 0 : group.stream().anyMatch(v -> v.status() == 2) ? 2 : 1;
            ForgeVisuals.panel(g, leftPos + x, topPos + y, 136, 21); g.renderItem(ForgeVisuals.blockIcon(p), leftPos + x + 2, topPos + y + 2); g.drawString(font, font.plainSubstrByWidth(ForgeVisuals.text("part.short." + p.key()).getString(), 80), leftPos + x + 21, topPos + y + 6, st == 0 ? ForgeVisuals.MUTED : ForgeVisuals.WHITE, false);
            String s = groupReady + "/" + group.size(); g.drawString(font, s, leftPos + x + 132 - font.width(s), topPos + y + 6, ForgeVisuals.color(st), false);
            // Replaces line index 2 of the piece tooltip with the group count, so tooltip(p, true)
            // must return at least three lines.
            List<Component> lines = new ArrayList<>(ForgeVisuals.tooltip(p, true)); lines.set(2, ForgeVisuals.text("group.status", groupReady, group.size()));
            // Lists at most four unfinished pieces, each with its state and offset.
            group.stream().filter(v -> v.status() != 0).limit(4).forEach(v -> lines.add(ForgeVisuals.text("piece.detail", ForgeVisuals.text("state." + v.status()), v.offset().toShortString())));
            if (group.size() > 1) lines.add(ForgeVisuals.text("group.scene")); tip(x, y, 136, 21, lines);
        }
        ForgeVisuals.panel(g, leftPos + 226, topPos + 61, 77, 55); miniScene.draw(g, parts, leftPos + 227, topPos + 62, 75, 53, mx, my);
        // (rows + 2) / 3 is the ceiling page count, shown as at least 1, so 7 groups read "1/3".
        g.drawString(font, (page + 1) + "/" + Math.max(1, (rows.size() + 2) / 3) + " \u2195", leftPos + 228, topPos + 120, ForgeVisuals.MUTED, false);
        // These zones are added after the row zones. Row tooltips therefore take priority, and the
        // scroll hint appears only in the gaps.
        tip(226, 61, 77, 55, List.of(ForgeVisuals.text("mini.tip"))); tip(85, 61, 136, 69, List.of(ForgeVisuals.text("scroll")));
    }
    private void drawRitual(GuiGraphics g) {
        // In revive mode the cost grid drops to y 86 to make room for the target header. Other
        // modes start it at y 69.
        CompoundTag v = menu.view; int mode = v.getInt("mode"), reviveY = mode == 2 ? 86 : 69;
        if (mode == 2) {
            if (v.getInt("targetCount") == 0) { g.renderItem(new ItemStack(Items.PLAYER_HEAD), leftPos + 91, topPos + 43); g.drawString(font, ForgeVisuals.text("target.none"), leftPos + 113, topPos + 44, ForgeVisuals.MUTED, false); }
            else { PlayerInfo skin = minecraft.getConnection() != null && v.hasUUID("targetId") ? minecraft.getConnection().getPlayerInfo(v.getUUID("targetId")) : null; if (skin != null) PlayerFaceRenderer.draw(g, skin.getSkin().texture(), leftPos + 91, topPos + 42, 20); else g.renderItem(new ItemStack(Items.PLAYER_HEAD), leftPos + 92, topPos + 43); g.drawString(font, font.plainSubstrByWidth(v.getString("target"), 155), leftPos + 117, topPos + 41, ForgeVisuals.WHITE, false); g.drawString(font, ForgeVisuals.text("target.history", v.getInt("previous")), leftPos + 117, topPos + 53, ForgeVisuals.GOLD, false); tip(87, 39, 189, 27, List.of(ForgeVisuals.text("target.eliminated"), ForgeVisuals.text(!v.getBoolean("targetOnline") ? "target.offline" : v.getBoolean("targetSpectator") ? "target.spectator" : "target.online"), ForgeVisuals.text("revive.value", v.getInt("reviveLives")), Component.literal(v.getString("tier")))); }
            // Label for the offering grid below the target block.
            g.drawString(font, ForgeVisuals.text("offerings"), leftPos + 91, topPos + 72, ForgeVisuals.MUTED, false);
        } else {
            // The support item is drawn at double scale by pushing a scaled pose and popping it
            // again, so later drawing is unaffected.
            ItemStack support = new ItemStack(mode == 0 ? ModItems.LIFE_HEART.get() : ModItems.REVIVAL_SIGIL.get()); g.drawString(font, support.getHoverName(), leftPos + 90, topPos + 43, ForgeVisuals.GOLD, false); g.pose().pushPose(); g.pose().translate(leftPos + 96, topPos + 66, 0); g.pose().scale(2f, 2f, 2f); g.renderItem(support, 0, 0); g.pose().popPose();
            tip(91, 61, 44, 44, List.of(support.getHoverName(), ForgeVisuals.text(mode == 0 ? "heart.value" : "sigil.use", v.getInt("heartValue")), ForgeVisuals.text(mode == 0 ? "heart.no_revive" : "sigil.target"))); g.drawString(font, "\u2190", leftPos + 139, topPos + 79, ForgeVisuals.CYAN, false);
        }
        // Revive mode fits 8 costs per page, otherwise 12. The page is clamped to the last page,
        // so 13 costs at 12 per page allow pages 0 and 1.
        ListTag costs = v.getList("costs", Tag.TAG_COMPOUND); int per = mode == 2 ? 8 : 12; page = Math.clamp(page, 0, Math.max(0, (costs.size() - 1) / per));
        // Revive mode uses one row of 8 columns 27 px apart. Other modes use two rows of 6 columns
        // 24 px apart, starting at x 157. The border is green when the cost is met and red
        // otherwise.
        for (int i = 0; i < Math.min(per, costs.size() - page * per); i++) { CompoundTag c = costs.getCompound(page * per + i); int cols = mode == 2 ? 8 : 6, col = i % cols, row = i / cols, x = (mode == 2 ? 88 : 157) + col * (mode == 2 ? 27 : 24), y = reviveY + row * 25; ItemStack st = ForgeVisuals.ingredient(c.getString("selector")); boolean ok = c.getBoolean("has"); g.fill(leftPos + x - 1, topPos + y - 1, leftPos + x + 21, topPos + y + 21, ok ? 0xFF4CAA91 : 0xFFB96871); g.fill(leftPos + x, topPos + y, leftPos + x + 20, topPos + y + 20, 0xFF152636); g.renderItem(st, leftPos + x + 2, topPos + y + 1); String s = ForgeVisuals.count(c.getInt("amount")); g.drawString(font, s, leftPos + x + 20 - font.width(s), topPos + y + 13, ForgeVisuals.WHITE, true); tip(x - 1, y - 1, 23, 24, List.of(st.getHoverName(), ForgeVisuals.text("cost.have", c.getInt("available"), c.getInt("amount")), ForgeVisuals.text(ok ? "cost.ready" : "cost.missing"))); }
        // The footer shows a page count only when costs overflow one page. Otherwise it shows
        // revive lives or the duration, divided by 20 to turn ticks into seconds.
        g.drawString(font, costs.size() > per ? ForgeVisuals.text("pages", page + 1, (costs.size() + per - 1) / per) : mode == 2 ? ForgeVisuals.text("revive.value", v.getInt("reviveLives")) : ForgeVisuals.text("duration", v.getInt("duration") / 20), leftPos + 89, topPos + 119, ForgeVisuals.MUTED, false);
        // Duration is floored at 1 so frac never divides by zero. Progress 100 of 200 gives frac
        // 0.5.
        if (costs.size() > per) tip(85, 115, 218, 12, List.of(ForgeVisuals.text("scroll"))); int duration = Math.max(1, v.getInt("duration")); float frac = (float) v.getInt("progress") / duration;
        // The bar is 218 px, so frac 0.5 fills 109 px. The gold shine sweeps the filled part every
        // 1600 ms, with at least a 2 px range when progress is zero.
        g.fill(leftPos + 86, topPos + 129, leftPos + 304, topPos + 132, 0xFF32424E); g.fill(leftPos + 86, topPos + 129, leftPos + 86 + (int) (218 * frac), topPos + 132, ForgeVisuals.CYAN); if (v.getBoolean("active")) { int shine = leftPos + 86 + (int) (System.currentTimeMillis() % 1600 / 1600f * Math.max(2, 218 * frac)); g.fill(shine, topPos + 128, shine + 3, topPos + 133, ForgeVisuals.GOLD); } tip(85, 127, 220, 7, List.of(ForgeVisuals.text("progress", v.getInt("progress") / 20, duration / 20), ForgeVisuals.text("pay.end")));
    }
    @Override protected void renderLabels(GuiGraphics g, int mx, int my) {
        // Coordinates here are panel-relative. The status line uses the same state codes as the
        // orbit. Only state 0 is cyan, state 1 uses its palette colour, and every other state is
        // muted.
        g.drawString(font, title, 11, 8, ForgeVisuals.WHITE, false); int state = state(); g.drawString(font, ForgeVisuals.text(structureTab ? menu.view.getBoolean("valid") ? "structure.ready" : "structure.incomplete" : "status." + state), 12, 21, state == 0 ? ForgeVisuals.CYAN : state == 1 ? ForgeVisuals.color(1) : ForgeVisuals.MUTED, false); g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, ForgeVisuals.MUTED, false);
    }
    @Override public void render(GuiGraphics g, int mx, int my, float partial) {
        // Widget state is refreshed from the synced tag before drawing. Cancel needs both busy and
        // owner, and the start label switches for revive mode.
        CompoundTag v = menu.view; start.visible = cancel.visible = !structureTab; start.active = v.getBoolean("ready"); cancel.active = v.getBoolean("busy") && v.getBoolean("owner"); start.setMessage(ForgeVisuals.text(v.getInt("mode") == 2 ? "revive.start" : "create"));
        // The target cycler appears only in revive mode with more than one target. Tabs 0–2 lock
        // while busy, except the current mode, and tab 3 is never locked. Hologram buttons follow
        // the config flag.
        target.visible = !structureTab && v.getInt("mode") == 2 && v.getInt("targetCount") > 1; target.active = !v.getBoolean("busy"); tutorial.visible = ghost.visible = missing.visible = structureTab; ghost.active = missing.active = ForgeConfig.GHOSTS.get(); ghost.setMessage(ForgeVisuals.text(ForgeHologram.active() ? "hologram.hide" : "hologram")); for (int i = 0; i < 3; i++) tabs.get(i).active = !v.getBoolean("busy") || i == v.getInt("mode");
        // Hits are read after super.render has filled them. Only the first matching zone shows,
        // after the vanilla slot tooltip.
        super.render(g, mx, my, partial); renderTooltip(g, mx, my); for (Hit hit : hits) if (mx >= hit.x && mx < hit.x + hit.w && my >= hit.y && my < hit.y + hit.h) { g.renderComponentTooltip(font, hit.lines, mx, my); break; }
        // Hovering the header shows the translated problem key, wrapped at 270 px, when the tag
        // carries one.
        if (mx >= leftPos + 8 && mx < leftPos + 281 && my >= topPos + 20 && my < topPos + 31 && !v.getString("problem").isEmpty()) g.renderTooltip(font, font.split(Component.translatable(v.getString("problem")), 270), mx, my);
    }
    /**
     * Scrolling down (negative sy) advances a page and scrolling up goes back, never below 0. The
     * structure area reaches y 131 and the ritual area y 127.
     */
    @Override public boolean mouseScrolled(double mx, double my, double sx, double sy) { if (structureTab && mx >= leftPos + 82 && mx < leftPos + 307 && my >= topPos + 60 && my < topPos + 131) { page = Math.max(0, page + (sy < 0 ? 1 : -1)); return true; } if (!structureTab && mx >= leftPos + 82 && mx < leftPos + 307 && my >= topPos + 60 && my < topPos + 127) { page = Math.max(0, page + (sy < 0 ? 1 : -1)); return true; } return super.mouseScrolled(mx, my, sx, sy); }
    /**
     * Opens directly on the structure view at its first page, without sending anything to the
     * server.
     */
    public void showStructure() { structureTab = true; page = 0; }
}
