// Stand-in for JEI's recipe layout: one recipe laid out by its category, drawn into an image, with tooltips and clicks.
package mezz.jei.api.runtime;

import com.mojang.blaze3d.platform.InputConstants;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.gui.builder.IIngredientAcceptor;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.ITextWidgetBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public final class RecipeView<T> implements IRecipeLayoutBuilder, IRecipeSlotsView, IRecipeExtrasBuilder {
    public static final class Slot implements IRecipeSlotBuilder {
        public final RecipeIngredientRole role;
        public final int x, y;
        public final boolean visible;
        public final List<ItemStack> stacks = new ArrayList<>();
        private int background;

        Slot(RecipeIngredientRole role, int x, int y, boolean visible) {
            this.role = role;
            this.x = x;
            this.y = y;
            this.visible = visible;
        }

        @Override public IRecipeSlotBuilder addItemStack(ItemStack stack) { stacks.add(stack); return this; }
        @Override public IRecipeSlotBuilder addItemStacks(List<ItemStack> added) { stacks.addAll(added); return this; }
        @Override public IRecipeSlotBuilder setStandardSlotBackground() { background = 1; return this; }
        @Override public IRecipeSlotBuilder setOutputSlotBackground() { background = 5; return this; }

        boolean isOver(double mouseX, double mouseY) { return visible && mouseX >= x && mouseY >= y && mouseX < x + 16 && mouseY < y + 16; }
    }

    public static final class Text implements ITextWidgetBuilder {
        public final Component text;
        public final int maxWidth, maxHeight;
        public int x, y;

        Text(Component text, int maxWidth, int maxHeight) {
            this.text = text;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        @Override public ITextWidgetBuilder setPosition(int x, int y) { this.x = x; this.y = y; return this; }
    }

    private final IRecipeCategory<T> category;
    private final T recipe;
    public final List<Slot> slots = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();

    RecipeView(IRecipeCategory<T> category, T recipe) {
        this.category = category;
        this.recipe = recipe;
        category.setRecipe(this, recipe, IFocusGroup.EMPTY);
        category.createRecipeExtras(this, recipe, IFocusGroup.EMPTY);
    }

    private Slot add(Slot slot) { slots.add(slot); return slot; }

    @Override public IRecipeSlotBuilder addInputSlot(int x, int y) { return add(new Slot(RecipeIngredientRole.INPUT, x, y, true)); }
    @Override public IRecipeSlotBuilder addOutputSlot(int x, int y) { return add(new Slot(RecipeIngredientRole.OUTPUT, x, y, true)); }
    @Override public IIngredientAcceptor<?> addInvisibleIngredients(RecipeIngredientRole role) { return add(new Slot(role, 0, 0, false)); }

    @Override
    public ITextWidgetBuilder addText(Component text, int maxWidth, int maxHeight) {
        Text widget = new Text(text, maxWidth, maxHeight);
        texts.add(widget);
        return widget;
    }

    public BufferedImage draw(double mouseX, double mouseY) {
        BufferedImage image = new BufferedImage(category.getWidth(), category.getHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image);
        Font font = Minecraft.getInstance().font;
        category.draw(recipe, this, graphics, mouseX, mouseY);
        for (Slot slot : slots) {
            if (!slot.visible) continue;
            int pad = slot.background;
            if (pad > 0) {
                // Slot backgrounds are two flat grey rectangles here, where JEI draws slot
                // textures; pad 1 gives an 18-pixel square and pad 5 a 26-pixel one.
                graphics.fill(slot.x - pad, slot.y - pad, slot.x + 16 + pad, slot.y + 16 + pad, 0xFF373737);
                graphics.fill(slot.x - pad + 1, slot.y - pad + 1, slot.x + 16 + pad - 1, slot.y + 16 + pad - 1, 0xFF8B8B8B);
            }
            if (slot.stacks.isEmpty()) continue;
            // Only the first stack is ever drawn; JEI cycles a slot through its stacks over time.
            ItemStack shown = slot.stacks.getFirst();
            graphics.renderItem(shown, slot.x, slot.y);
            graphics.renderItemDecorations(font, shown, slot.x, slot.y);
        }
        for (Text text : texts) {
            List<FormattedCharSequence> lines = font.split(text.text, text.maxWidth);
            for (int i = 0; i < Math.min(lines.size(), Math.max(1, text.maxHeight / 9)); i++)
                graphics.drawString(font, lines.get(i), text.x, text.y + i * 9, 0xFF404040, false);
        }
        graphics.flush();
        return image;
    }

    public List<Component> tooltip(double mouseX, double mouseY) {
        for (Slot slot : slots)
            if (slot.isOver(mouseX, mouseY) && !slot.stacks.isEmpty()) return List.of(slot.stacks.getFirst().getHoverName());
        return category.getTooltipStrings(recipe, this, mouseX, mouseY);
    }

    public boolean click(double mouseX, double mouseY, int button) {
        return category.handleInput(recipe, mouseX, mouseY, new InputConstants.Key(InputConstants.Type.MOUSE, button));
    }
}
