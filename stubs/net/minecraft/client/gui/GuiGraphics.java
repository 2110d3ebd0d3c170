// Stand-in for Minecraft's GuiGraphics: paints fills, gradients, lines, text, item squares and tooltips into an image through the pose.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Paints with Java 2D into an image and records every drawn string in drawnText, where Minecraft's
 * GuiGraphics renders on the GPU; flush sorts the buffered quads by their summed depth instead of
 * using a depth buffer, and skips line batches.
 */
public class GuiGraphics {
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
    public final List<String> drawnText = new ArrayList<>();

    public GuiGraphics(BufferedImage image) {
        this.image = image;
        g = image.createGraphics();
        g.setFont(GLYPHS);
    }

    public static int colorOf(ResourceLocation id) { return 0xFF404040 | id.toString().hashCode() & 0xBFBFBF; }

    public PoseStack pose() { return pose; }
    public MultiBufferSource.BufferSource bufferSource() { return buffers; }

    private Graphics2D posed() {
        var m = pose.last().pose();
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        return g;
    }

    private static Rectangle2D rect(int x1, int y1, int x2, int y2) {
        return new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        posed().setPaint(new Color(color, true));
        g.fill(rect(x1, y1, x2, y2));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        posed().setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        g.fill(rect(x1, y1, x2, y2));
    }

    public void hLine(int x1, int x2, int y, int color) { fill(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color); }

    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        drawnText.add(text);
        if (shadow) paintText(text, x + 1, y + 1, color & 0xFF000000 | color >> 2 & 0x3F3F3F);
        paintText(text, x, y, color);
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) { drawString(font, text.getString(), x, y, styled(color, text.getStyle()), shadow); }
    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { drawString(font, Font.text(text), x, y, styled(color, Font.style(text)), shadow); }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) { centered(font, text.getString(), x, y, styled(color, text.getStyle())); }
    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) { centered(font, Font.text(text), x, y, styled(color, Font.style(text))); }

    private void centered(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color, true); }

    private static int styled(int color, Style style) { return style == null || style.color() == null ? color : 0xFF000000 | style.color(); }

    private void paintText(String text, int x, int y, int color) {
        posed().setPaint(new Color(color, true));
        int cell = 0;
        for (int codePoint : text.codePoints().toArray()) g.drawString(Character.toString(codePoint), x + Font.CELL * cell++, y + 7);
    }

    /**
     * An item shows as a square coloured from its registry key with the first letter of the key's
     * path, not as its model.
     */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        fill(x + 1, y + 1, x + 15, y + 15, colorOf(id));
        paintText(id.getPath().substring(0, 1).toUpperCase(), x + 5, y + 4, 0xFFFFFFFF);
    }

    /**
     * Only the stack count is drawn, while Minecraft also draws the durability bar and cooldown
     * overlay here.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        String count = String.valueOf(stack.getCount());
        if (stack.getCount() > 1) drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
    }

    public void renderTooltip(Font font, List<FormattedCharSequence> lines, int x, int y) { tooltip(font, lines.stream().map(Font::text).toList(), x, y); }
    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) { tooltip(font, lines.stream().map(Component::getString).toList(), x, y); }
    public void renderTooltip(Font font, ItemStack stack, int x, int y) { tooltip(font, List.of(stack.getHoverName().getString()), x, y); }

    private void tooltip(Font font, List<String> lines, int x, int y) {
        if (lines.isEmpty()) return;
        int w = lines.stream().mapToInt(font::width).max().orElse(0), h = lines.size() * 10 - 2;
        int left = x + 12 + w + 4 > image.getWidth() ? Math.max(4, x - 16 - w) : x + 12;
        int top = Math.max(4, Math.min(y - 12, image.getHeight() - h - 4));
        fill(left - 4, top - 4, left + w + 4, top + h + 4, 0xF0100010);
        fill(left - 3, top - 3, left + w + 3, top + h + 3, 0xFF5000FF);
        fill(left - 2, top - 2, left + w + 2, top + h + 2, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) drawString(font, lines.get(i), left, top + i * 10, 0xFFFFFFFF, true);
    }

    /**
     * The clip replaces any earlier one and ignores the pose, whereas Minecraft keeps a stack of
     * scissor areas, each cut to the area below it.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        g.setTransform(new AffineTransform());
        g.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void disableScissor() { g.setClip(null); }

    private record Quad(Path2D shape, float depth, int color) {}

    public void flush() {
        buffers.endBatch();
        List<Quad> quads = new ArrayList<>();
        for (MultiBufferSource.BufferSource.Batch batch : buffers.drawn) {
            if (batch.type().equals(RenderType.lines())) continue;
            for (int i = 0; i + 3 < batch.vertices().size(); i += 4) {
                Path2D shape = new Path2D.Float();
                float depth = 0;
                for (int k = 0; k < 4; k++) {
                    var v = batch.vertices().get(i + k);
                    if (k == 0) shape.moveTo(v.x, v.y); else shape.lineTo(v.x, v.y);
                    depth += v.z;
                }
                shape.closePath();
                quads.add(new Quad(shape, depth, batch.vertices().get(i).color));
            }
        }
        buffers.drawn.clear();
        g.setTransform(new AffineTransform());
        quads.sort(Comparator.comparingDouble(Quad::depth));
        for (Quad quad : quads) {
            g.setPaint(new Color(quad.color(), true));
            g.fill(quad.shape());
        }
    }
}
