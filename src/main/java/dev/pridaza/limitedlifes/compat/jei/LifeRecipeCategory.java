/*
 * Lays out the life-ritual entries in JEI. Each cost line becomes an input slot in a grid of seven
 * per row, the crafted item sits on the right, and the label and note are drawn as text above and
 * below the slots. Cost lines that resolve to no stacks are skipped, and later slots close the
 * gap.
 */
package dev.pridaza.limitedlifes.compat.jei;

import dev.pridaza.limitedlifes.forge.ForgeRegistry;
import dev.pridaza.limitedlifes.game.CostService;
import dev.pridaza.limitedlifes.item.ModItems;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class LifeRecipeCategory extends AbstractRecipeCategory<LifeJeiRecipe> {
    public static final RecipeType<LifeJeiRecipe> TYPE = RecipeType.create("limited_lifes", "life_rituals", LifeJeiRecipe.class);
    private static final int WIDTH = 220;
    private static final int HEIGHT = 138;

    public LifeRecipeCategory(IGuiHelper helper) {
        super(TYPE, Component.translatable("jei.limited_lifes.life_rituals"),
                helper.createDrawableIngredient(VanillaTypes.ITEM_STACK, ForgeRegistry.ITEM.get().getDefaultInstance()),
                WIDTH, HEIGHT);
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, LifeJeiRecipe recipe, IFocusGroup focuses) {
        // Slots are 20 pixels apart, starting at (4, 22).
        int perRow = 7;
        int index = 0;
        for (var line : recipe.inputs()) {
            var stacks = CostService.stacksForSelector(line.selector(), line.amount());
            // A skipped line does not advance index, so the next slot takes its place in the grid.
            if (stacks.isEmpty()) continue;
            int x = 4 + (index % perRow) * 20;
            // The grid position comes from index: index 8 gives column 1 and row 1, so x = 24 and
            // y = 42.
            int y = 22 + (index / perRow) * 20;
            builder.addInputSlot(x, y).setStandardSlotBackground().addItemStacks(stacks);
            index++;
        }
        if (!recipe.output().isEmpty()) {
            builder.addOutputSlot(196, 32).setOutputSlotBackground().addItemStack(recipe.output());
        } else {
            // Revive rituals have no item output; link them to the sigil so lookups find them.
            builder.addInvisibleIngredients(RecipeIngredientRole.OUTPUT)
                    .addItemStack(ModItems.REVIVAL_SIGIL.get().getDefaultInstance());
        }
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, LifeJeiRecipe recipe, IFocusGroup ignored) {
        // The label fills the top strip and the note the area from y 72, below about two rows of
        // slots.
        builder.addText(Component.literal(recipe.label()).withStyle(ChatFormatting.GOLD), WIDTH - 4, 20)
                .setPosition(2, 2);
        builder.addText(Component.literal(recipe.note()).withStyle(ChatFormatting.GRAY), WIDTH - 4, 64)
                .setPosition(2, 72);
    }
}
