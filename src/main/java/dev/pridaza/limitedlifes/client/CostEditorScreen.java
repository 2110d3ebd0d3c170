/*
 * Edits one option value as a list of selector=amount entries. lines parses the root screen's
 * stored string into that list, and write serialises it back: cost options keep newline-separated
 * entries, while single-item options keep only the first entry's selector. Every action re-reads
 * the list, changes one entry, writes it to the root, and usually calls rebuild to redraw widgets
 * from the stored value. Apart from the root, the only state is page, advanced and error. Items
 * are picked through ItemPickerScreen.
 */
package dev.pridaza.limitedlifes.client;

import dev.pridaza.limitedlifes.config.ConfigCatalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Full-size editor for a multi-item cost or a single-item option. */
final class CostEditorScreen extends Screen {
    private final WorldConfigScreen root;
    private final ConfigCatalog.Option option;
    /**
     * Panel geometry set in init, the current page, and how many entry rows fit on one page.
     */
    private int left, top, w, h, page, rows;
    private boolean advanced;
    private String error = "";

    CostEditorScreen(WorldConfigScreen root, ConfigCatalog.Option option) {
        super(WorldConfigScreen.tr("option." + option.id()));
        this.root = root;
        this.option = option;
    }

    private List<String> lines() {
        String raw = root.get(option.id());
        // A single-item value "x" becomes ["x=1"] so both kinds share one format, and a blank
        // value gives an empty list. The ArrayList copy lets callers set, add and remove entries.
        return new ArrayList<>(raw.isBlank() ? List.of() : option.cost() ? Arrays.asList(raw.split("\n")) : List.of(raw + "=1"));
    }

    private void write(List<String> lines) {
        root.put(option.id(), option.cost() ? String.join("\n", lines) : lines.isEmpty() ? "" : selector(lines.getFirst()));
    }

    /**
     * Splits at the last '=', so "a=b=4" yields selector "a=b" and amount 4.
     */
    private static String selector(String entry) {
        return entry.substring(0, entry.lastIndexOf('='));
    }

    private static int amount(String entry) {
        return Integer.parseInt(entry.substring(entry.lastIndexOf('=') + 1));
    }

    private RitualButton button(int x, int y, int width, Component label, ItemStack icon, Runnable action) {
        return addRenderableWidget(new RitualButton(left + x, top + y, width, 20, label, icon, () -> false, ignored -> action.run()));
    }

    @Override
    protected void init() {
        w = Math.min(width - 8, 390);
        h = Math.min(height - 8, 280);
        left = (width - w) / 2;
        top = (height - h) / 2;
        // Rows per page at full size: (280 - 105) / 29 = 6. The floor of 2 keeps small windows
        // usable.
        rows = Math.max(2, (h - 105) / 29);
        rebuild();
    }

    private void rebuild() {
        clearWidgets();
        List<String> values = lines();
        // Pulls page back into range after deletions or arrow clicks. With 13 entries and 6 rows
        // the last page is 12 / 6 = 2, and an empty list allows only page 0.
        page = Math.clamp(page, 0, Math.max(0, (values.size() - 1) / rows));
        for (int row = 0; row < Math.min(rows, values.size() - page * rows); row++) {
            int index = page * rows + row;
            int y = 39 + row * 29;
            String current = values.get(index);
            String id = selector(current);
            int amount = amount(current);

            // The picker callback re-reads the list and keeps that row's current amount, replacing
            // only the selector.
            button(10, y, w - 158, Component.empty(), ForgeVisuals.ingredient(id),
                    () -> minecraft.setScreen(new ItemPickerScreen(this, option.block(), picked -> {
                        List<String> next = lines();
                        next.set(index, picked + "=" + amount(next.get(index)));
                        write(next);
                    }))).active = root.editable;

            // Minus and plus keep the amount within 1..1,000,000 and rebuild so the box shows the
            // new number. Amount controls work only for cost options.
            button(w - 143, y, 21, Component.literal("\u2212"), ItemStack.EMPTY, () -> {
                List<String> next = lines();
                next.set(index, id + "=" + Math.max(1, amount(next.get(index)) - 1));
                write(next);
                rebuild();
            }).active = root.editable && option.cost();
            EditBox box = new EditBox(font, left + w - 119, top + y, 51, 20, WorldConfigScreen.tr("amount"));
            box.setMaxLength(7);
            // Only digits are accepted, and the 7-character cap keeps every accepted text within
            // int range.
            box.setFilter(text -> text.matches("[0-9]*"));
            box.setValue(Integer.toString(amount));
            box.setEditable(root.editable && option.cost());
            // Empty or out-of-range input is ignored, leaving the stored amount as it was. There
            // is no rebuild here, because rebuilding clears widgets and would drop the box being
            // typed in.
            box.setResponder(text -> {
                try {
                    int value = Integer.parseInt(text);
                    if (value < 1 || value > 1_000_000) return;
                    List<String> next = lines();
                    next.set(index, id + "=" + value);
                    write(next);
                } catch (NumberFormatException ignored) {}
            });
            addRenderableWidget(box);
            button(w - 64, y, 21, Component.literal("+"), ItemStack.EMPTY, () -> {
                List<String> next = lines();
                next.set(index, id + "=" + Math.min(1_000_000, amount(next.get(index)) + 1));
                write(next);
                rebuild();
            }).active = root.editable && option.cost();
            button(w - 38, y, 27, Component.literal("\u00d7"), ItemStack.EMPTY, () -> {
                List<String> next = lines();
                // Removing shifts later entries up, and the rebuild rebinds each row's index to
                // the new list.
                next.remove(index);
                write(next);
                rebuild();
            }).active = root.editable && option.cost();
        }

        // The arrows change page without bounds checks; rebuild's clamp brings the value back into
        // range.
        button(10, h - 55, 27, Component.literal("\u2039"), ItemStack.EMPTY, () -> { page--; rebuild(); });
        button(41, h - 55, 27, Component.literal("\u203a"), ItemStack.EMPTY, () -> { page++; rebuild(); });
        button(77, h - 55, w - 87, WorldConfigScreen.tr(advanced ? "visual_editor" : "expert_selector"),
                ItemStack.EMPTY, () -> { advanced = !advanced; rebuild(); });
        if (advanced) {
            EditBox expert = new EditBox(font, left + 10, top + h - 81, w - 87, 20,
                    WorldConfigScreen.tr("expert_selector"));
            expert.setMaxLength(256);
            expert.setEditable(root.editable);
            addRenderableWidget(expert);
            // ConfigCatalog.selector is called only to validate the typed text. Any
            // RuntimeException, including the 64-entry cap, sets invalid_selector and skips the
            // write.
            button(w - 71, h - 81, 61, WorldConfigScreen.tr("add"), ItemStack.EMPTY, () -> {
                try {
                    ConfigCatalog.selector(expert.getValue());
                    List<String> next = lines();
                    // Cost options append the selector with amount 1. Single-item options replace
                    // their one entry.
                    if (option.cost()) next.add(expert.getValue() + "=1"); else { next.clear(); next.add(expert.getValue() + "=1"); }
                    if (next.size() > 64) throw new IllegalArgumentException();
                    write(next);
                    error = "";
                    rebuild();
                } catch (RuntimeException e) {
                    error = "invalid_selector";
                }
            }).active = root.editable;
        }
        button(10, h - 28, 80, WorldConfigScreen.tr("back"), ItemStack.EMPTY, this::onClose);
        // Disabled once 64 entries exist, matching the expert field's cap. Single-item options
        // clear the list first so they hold at most one entry.
        button(97, h - 28, w - 107, WorldConfigScreen.tr(option.cost() ? "add_ingredient" : "choose_item"), ItemStack.EMPTY,
                () -> minecraft.setScreen(new ItemPickerScreen(this, option.block(), picked -> {
                    List<String> next = lines();
                    if (!option.cost()) next.clear();
                    next.add(picked + "=1");
                    write(next);
                }))).active = root.editable && values.size() < 64;
    }

    @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float delta) { }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, width, height, 0xDD080E19);
        ForgeVisuals.panel(graphics, left, top, w, h);
        graphics.drawString(font, title, left + 10, top + 9, ForgeVisuals.GOLD, false);
        graphics.drawString(font, WorldConfigScreen.tr(root.editable ? "cost_hint" : "status.readonly"),
                left + 10, top + 23, ForgeVisuals.MUTED, false);
        super.render(graphics, mouseX, mouseY, delta);

        // Names are drawn after super.render so they sit on top of the item buttons and are
        // truncated to fit beside the amount controls. The tooltip appears over the hovered row's
        // item-button area.
        List<String> values = lines();
        ItemStack hovered = null;
        for (int row = 0; row < Math.min(rows, values.size() - page * rows); row++) {
            int y = 39 + row * 29;
            ItemStack stack = ForgeVisuals.ingredient(selector(values.get(page * rows + row)));
            graphics.drawString(font, font.plainSubstrByWidth(stack.getHoverName().getString(), w - 195),
                    left + 33, top + y + 6, ForgeVisuals.WHITE, false);
            if (mouseX >= left + 10 && mouseX < left + w - 148 && mouseY >= top + y && mouseY < top + y + 20) hovered = stack;
        }
        if (hovered != null) graphics.renderTooltip(font, hovered, mouseX, mouseY);
        if (!error.isEmpty()) graphics.drawString(font, WorldConfigScreen.tr(error), left + 10, top + h - 96,
                ForgeVisuals.color(1), false);
    }

    @Override public void onClose() { minecraft.setScreen(root); }
    @Override public boolean isPauseScreen() { return false; }
}
