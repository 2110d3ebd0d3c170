// Stand-in for NeoForge's RenderGuiEvent: posted when the HUD is drawn (game bus).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.Event;

public abstract class RenderGuiEvent extends Event {
    private final GuiGraphics graphics;

    protected RenderGuiEvent(GuiGraphics graphics) { this.graphics = graphics; }

    public GuiGraphics getGuiGraphics() { return graphics; }

    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphics graphics) { super(graphics); }
    }
}
