// Stand-in for Minecraft's ConfirmScreen: a question with yes and no buttons that answer the callback.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

public class ConfirmScreen extends Screen {
    private final BooleanConsumer callback;
    private final Component message, yes, no;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        this(callback, title, message, Component.translatable("gui.yes"), Component.translatable("gui.no"));
    }

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yes, Component no) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yes = yes;
        this.no = no;
    }

    @Override
    protected void init() {
        addRenderableWidget(new Button(width / 2 - 155, height / 6 + 96, 150, 20, yes, b -> callback.accept(true), Button.DEFAULT_NARRATION));
        addRenderableWidget(new Button(width / 2 + 5, height / 6 + 96, 150, 20, no, b -> callback.accept(false), Button.DEFAULT_NARRATION));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 70, 0xFFFFFFFF);
        List<FormattedCharSequence> lines = font.split(message, width - 50);
        for (int i = 0; i < lines.size(); i++) graphics.drawCenteredString(font, lines.get(i), width / 2, 90 + i * 9, 0xFFFFFFFF);
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key != GLFW.GLFW_KEY_ESCAPE) return super.keyPressed(key, scanCode, modifiers);
        callback.accept(false);
        return true;
    }
}
