// Stand-in for JEI's IRecipeCategory: lays out, decorates, draws and handles input for one kind of recipe.
package mezz.jei.api.recipe.category;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public interface IRecipeCategory<T> {
    RecipeType<T> getRecipeType();
    Component getTitle();
    IDrawable getIcon();
    int getWidth();
    int getHeight();
    void setRecipe(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses);
    default void createRecipeExtras(IRecipeExtrasBuilder builder, T recipe, IFocusGroup focuses) {}
    default void draw(T recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {}
    default List<Component> getTooltipStrings(T recipe, IRecipeSlotsView slots, double mouseX, double mouseY) { return List.of(); }
    default boolean handleInput(T recipe, double mouseX, double mouseY, InputConstants.Key key) { return false; }
}
