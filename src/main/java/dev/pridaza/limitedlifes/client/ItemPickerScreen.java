/*
 * Modal picker that lists registered items as an icon grid with live text search and paging, and
 * returns the chosen registry id through the callback. The constructor builds the full sorted
 * entry list once. Each search edit or page change calls rebuild, which discards and recreates
 * every widget from the current query, filtered list and page. Choosing an item or pressing back
 * restores the parent screen.
 */
package dev.pridaza.limitedlifes.client;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Paged browser covering every registered item except air; block-only mode lists block items only. */
final class ItemPickerScreen extends Screen {
    private final Screen parent;
    private final Consumer<String> picked;
    private final List<Entry> all;
    private List<Entry> filtered;
    private String query = "";
    private int left, top, w, h, rows, cols, page;

    ItemPickerScreen(Screen parent, boolean blocksOnly, Consumer<String> picked) {
        super(WorldConfigScreen.tr("choose_item"));
        this.parent = parent;
        this.picked = picked;
        // Entries are sorted by display name. Their search text is the lowercased name followed by
        // the registry id, so a query can match either.
        all = BuiltInRegistries.ITEM.stream()
                .filter(item -> item != Items.AIR && (!blocksOnly || item instanceof BlockItem))
                .map(item -> {
                    ItemStack stack = item.getDefaultInstance();
                    String id = BuiltInRegistries.ITEM.getKey(item).toString();
                    return new Entry(
                            id,
                            stack,
                            (stack.getHoverName().getString() + " " + id).toLowerCase(Locale.ROOT));
                })
                .sorted(Comparator.comparing(entry -> entry.stack.getHoverName().getString()))
                .toList();
        filtered = all;
    }

    @Override
    protected void init() {
        // The panel is capped at 390x300 and centred. A full-size panel fits (390-20)/30 = 12
        // columns and (300-86)/28 = 7 rows, so 84 items per page.
        w = Math.min(width - 8, 390);
        h = Math.min(height - 8, 300);
        left = (width - w) / 2;
        top = (height - h) / 2;
        cols = (w - 20) / 30;
        rows = (h - 86) / 28;
        rebuild();
    }

    private void rebuild() {
        clearWidgets();
        // Keeps the page between 0 and the last page, (size-1)/(cols*rows). This also absorbs
        // presses of ‹ on page 0 or › on the last page, and an empty list stays on page 0.
        page = Math.clamp(page, 0, Math.max(0, (filtered.size() - 1) / (cols * rows)));
        EditBox search = new EditBox(font, left + 10, top + 27, w - 20, 18, WorldConfigScreen.tr("search_items"));
        search.setHint(WorldConfigScreen.tr("search_items"));
        // The value is set before the responder is attached, so restoring the query does not fire
        // the responder and rebuild again.
        search.setValue(query);
        search.setResponder(value -> {
            query = value;
            // Filtering always starts from the full list, so deleting characters widens the
            // results again. The page is reset to 0 because the old page may no longer exist.
            filtered = all.stream()
                    .filter(entry -> entry.search.contains(value.toLowerCase(Locale.ROOT)))
                    .toList();
            page = 0;
            rebuild();
        });
        addRenderableWidget(search);
        setFocused(search);

        // On the last page only the remaining entries are laid out, row-major in 30x28 cells.
        int visible = Math.min(cols * rows, filtered.size() - page * cols * rows);
        for (int i = 0; i < visible; i++) {
            Entry entry = filtered.get(page * cols * rows + i);
            int x = left + 10 + i % cols * 30;
            int y = top + 52 + i / cols * 28;
            addRenderableWidget(new RitualButton(
                    x,
                    y,
                    26,
                    24,
                    Component.empty(),
                    entry.stack,
                    () -> false,
                    button -> {
                        // The callback receives the registry id string, then the picker returns to
                        // the parent.
                        picked.accept(entry.id);
                        onClose();
                    }));
        }
        addRenderableWidget(
                new RitualButton(left + 10, top + h - 27, 80, 20, WorldConfigScreen.tr("back"), ItemStack.EMPTY,
                        () -> false, button -> onClose()));
        addRenderableWidget(new RitualButton(left + w - 71, top + h - 27, 27, 20, Component.literal("‹"),
                ItemStack.EMPTY, () -> false, button -> {
                    page--;
                    rebuild();
                }));
        addRenderableWidget(new RitualButton(left + w - 39, top + h - 27, 27, 20, Component.literal("›"),
                ItemStack.EMPTY, () -> false, button -> {
                    page++;
                    rebuild();
                }));
    }

    /**
     * Left empty because render paints its own translucent overlay.
     */
    @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xdd080e19);
        ForgeVisuals.panel(graphics, left, top, w, h);
        graphics.drawString(font, title, left + 10, top + 10, ForgeVisuals.GOLD, false);
        super.render(graphics, mouseX, mouseY, partialTick);
        // Maps the mouse to a grid cell with the same 30x28 spacing as the buttons. The
        // lower-bound checks are needed because integer division truncates toward zero, so a mouse
        // just left of or above the grid would otherwise map to cell 0.
        int col = (mouseX - left - 10) / 30;
        int row = (mouseY - top - 52) / 28;
        int index = page * cols * rows + row * cols + col;
        if (mouseX >= left + 10 && col < cols && mouseY >= top + 52 && row < rows && index < filtered.size())
            graphics.renderTooltip(font, filtered.get(index).stack, mouseX, mouseY);
    }

    /**
     * Returns to the screen that opened the picker instead of closing the GUI entirely.
     */
    @Override public void onClose() {minecraft.setScreen(parent);}

    @Override public boolean isPauseScreen() {return false;}

    private record Entry(String id, ItemStack stack, String search) {}
}
