// Stand-in for JEI's ITextWidgetBuilder: places a text widget in a recipe.
package mezz.jei.api.gui.widgets;

public interface ITextWidgetBuilder {
    ITextWidgetBuilder setPosition(int x, int y);
}
