// Stand-in for JEI's IRecipeExtrasBuilder: adds wrapped text widgets to a recipe.
package mezz.jei.api.gui.widgets;

import net.minecraft.network.chat.Component;

public interface IRecipeExtrasBuilder {
    ITextWidgetBuilder addText(Component text, int maxWidth, int maxHeight);
}
