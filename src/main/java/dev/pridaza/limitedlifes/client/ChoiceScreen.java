/*
 * A modal list chooser. init lays out one button per choice string in a centred 220-pixel column,
 * and each click hands that choice to the caller's consumer and then returns to the parent screen.
 * render draws a dimmed backdrop and a panel whose size repeats the button layout formula, so the
 * two must change together.
 */
package dev.pridaza.limitedlifes.client;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Small chooser that lists one button per choice and returns to the parent screen once one is picked.
 */
final class ChoiceScreen extends Screen {
    private final Screen parent;
    private final List<String> choices;
    private final Consumer<String> picked;

    ChoiceScreen(Screen parent, Component title, List<String> choices, Consumer<String> picked) {
        super(title);
        this.parent = parent;
        this.choices = choices;
        this.picked = picked;
    }

    @Override
    protected void init() {
        // Panel height is 23 pixels per choice plus 46 for the title and margins. With 3 choices
        // it is 115, so top is (height - 115) / 2, and buttons start 27 pixels below it.
        int left = (width - 220) / 2, top = (height - choices.size() * 23 - 46) / 2;
        for (int index = 0; index < choices.size(); index++) {
            String choice = choices.get(index);
            addRenderableWidget(new RitualButton(left + 10, top + 27 + index * 23, 200, 20, WorldConfigScreen.enumText(choice), ItemStack.EMPTY, () -> false, button -> {
                // The consumer runs before onClose, so it acts while this screen is still the
                // current one.
                picked.accept(choice);
                onClose();
            }));
        }
    }
    @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float delta) { }
    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, width, height, 0xDD080E19);
        // This local shadows the screen's height field, which is why the window height below is
        // read as this.height.
        int height = choices.size() * 23 + 46;
        ForgeVisuals.panel(graphics, (width - 220) / 2, (this.height - height) / 2, 220, height);
        graphics.drawCenteredString(font, title, width / 2, (this.height - height) / 2 + 10, ForgeVisuals.GOLD);
        super.render(graphics, mouseX, mouseY, delta);
    }
    @Override public void onClose() { minecraft.setScreen(parent); }
    @Override public boolean isPauseScreen() { return false; }
}
