// Stand-in for JEI's IRecipeSlotBuilder: a visible recipe slot with its background.
package mezz.jei.api.gui.builder;

public interface IRecipeSlotBuilder extends IIngredientAcceptor<IRecipeSlotBuilder> {
    IRecipeSlotBuilder setStandardSlotBackground();
    IRecipeSlotBuilder setOutputSlotBackground();
}
