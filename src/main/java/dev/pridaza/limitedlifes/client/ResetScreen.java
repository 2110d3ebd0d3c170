/*
 * Small dialog offering three choices for the WorldConfigScreen draft: reset the current category,
 * reset everything, or cancel. Only the full reset goes through a vanilla ConfirmScreen first.
 * Every path ends back on the parent config screen rather than on this dialog.
 */
package dev.pridaza.limitedlifes.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;

final class ResetScreen extends Screen {
    private final WorldConfigScreen parent;

    ResetScreen(WorldConfigScreen parent) {
        super(WorldConfigScreen.tr("reset"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        addRenderableWidget(
                new RitualButton(
                        width / 2 - 105,
                        height / 2 - 26,
                        210,
                        20,
                        WorldConfigScreen.tr("reset_category"),
                        ItemStack.EMPTY,
                        () -> false,
                        button -> {
                            // The category reset applies immediately, without confirmation.
                            parent.reset(false);
                            onClose();
                        }));
        addRenderableWidget(new RitualButton(width / 2 - 105, height / 2, 210, 20, WorldConfigScreen.tr("reset_all"),
                ItemStack.EMPTY, () -> false, button -> minecraft.setScreen(new ConfirmScreen(ok -> {
                    // Both answers go straight back to the config screen, skipping this dialog.
                    // The draft is reset only when the user confirmed.
                    if (ok) parent.reset(true);
                    minecraft.setScreen(parent);
                }, WorldConfigScreen.tr("reset_confirm"), WorldConfigScreen.tr("reset_draft"),
                        WorldConfigScreen.tr("reset"), WorldConfigScreen.tr("cancel")))));
        addRenderableWidget(new RitualButton(
                width / 2 - 105, height / 2 + 26, 210, 20, WorldConfigScreen.tr("cancel"), ItemStack.EMPTY,
                () -> false, button -> onClose()));
    }

    /**
     * Left empty because render paints its own translucent overlay.
     */
    @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xdd080e19);
        // The 232x115 panel is centred on the same point as the three 20 px buttons, which sit 26
        // px apart.
        ForgeVisuals.panel(graphics, width / 2 - 116, height / 2 - 55, 232, 115);
        graphics.drawCenteredString(font, title, width / 2, height / 2 - 44, ForgeVisuals.GOLD);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override public void onClose() {minecraft.setScreen(parent);}

    /**
     * Returning false means the integrated game is not paused while this dialog is open.
     */
    @Override public boolean isPauseScreen() {return false;}
}
