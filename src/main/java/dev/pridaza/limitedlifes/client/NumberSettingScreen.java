/*
 * Dialog for editing one numeric option of the WorldConfigScreen draft. The text field starts from
 * the root's current stored value. Confirming parses the text with the option, encodes it with
 * ConfigCatalog and writes it back to the root. Any exit returns to the root screen. A parse
 * failure keeps the dialog open and shows an invalid-value line instead.
 */
package dev.pridaza.limitedlifes.client;

import dev.pridaza.limitedlifes.config.ConfigCatalog;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;

final class NumberSettingScreen extends Screen {
    private final WorldConfigScreen root;
    private final ConfigCatalog.Option option;
    private EditBox field;
    private boolean invalid;

    NumberSettingScreen(WorldConfigScreen root, ConfigCatalog.Option option) {
        super(WorldConfigScreen.tr("option." + option.id()));
        this.root = root;
        this.option = option;
    }

    @Override
    protected void init() {
        // The same centred 260x120 frame is recomputed in render, so widgets and the painted panel
        // stay aligned after a resize.
        int x = (width - 260) / 2, y = (height - 120) / 2;
        field = new EditBox(font, x + 15, y + 43, 230, 20, title);
        field.setMaxLength(24);
        field.setValue(root.get(option.id()));
        addRenderableWidget(field);
        setInitialFocus(field);
        addRenderableWidget(new RitualButton(
                x + 15,
                y + 87,
                108,
                20,
                WorldConfigScreen.tr("cancel"),
                ItemStack.EMPTY,
                () -> false,
                button -> onClose()));
        addRenderableWidget(new RitualButton(
                x + 137,
                y + 87,
                108,
                20,
                WorldConfigScreen.tr("use_value"),
                ItemStack.EMPTY,
                () -> false,
                button -> {
                    // The value is written and the dialog closed only if parsing succeeds. An
                    // IllegalArgumentException, which includes NumberFormatException, leaves the
                    // draft untouched.
                    try {
                        root.put(option.id(), ConfigCatalog.encode(option.parse(field.getValue())));
                        onClose();
                    } catch (IllegalArgumentException ignored) {
                        // The flag stays set until the screen is recreated. A later successful
                        // value closes the dialog anyway.
                        invalid = true;
                    }
                }));
    }

    /**
     * Left empty because render paints its own translucent overlay.
     */
    @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xdd080e19);
        int x = (width - 260) / 2, y = (height - 120) / 2;
        ForgeVisuals.panel(graphics, x, y, 260, 120);
        graphics.drawCenteredString(font, title, width / 2, y + 12, ForgeVisuals.GOLD);
        // Shows the option's allowed min..max range above the field as guidance.
        graphics.drawCenteredString(
                font,
                WorldConfigScreen.tr("number_range", option.min(), option.max()),
                width / 2,
                y + 29,
                ForgeVisuals.MUTED);
        if (invalid)
            graphics.drawCenteredString(
                    font, WorldConfigScreen.tr("status.invalid"), width / 2, y + 70, ForgeVisuals.color(1));
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Cancel and a successful submit both come back here, so the root screen is always restored.
     */
    @Override public void onClose() {minecraft.setScreen(root);}

    @Override public boolean isPauseScreen() {return false;}
}
