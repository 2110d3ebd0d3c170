// Stand-in for JEI's runtime: runs the plugins' registration, keeps categories, recipes (added and hidden) and catalysts.
package mezz.jei.api.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public final class JeiRuntime implements IJeiRuntime, IRecipeManager, IRecipeCategoryRegistration, IRecipeRegistration,
        IRecipeCatalystRegistration, IJeiHelpers, IGuiHelper {
    private final List<IModPlugin> plugins = new ArrayList<>();
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Set<Object> hidden = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();

    public static JeiRuntime start(List<Class<?>> pluginClasses) {
        JeiRuntime jei = new JeiRuntime();
        for (Class<?> type : pluginClasses) {
            try {
                jei.plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create JEI plugin " + type.getName(), e);
            }
        }
        jei.plugins.forEach(plugin -> plugin.registerCategories(jei));
        jei.plugins.forEach(plugin -> plugin.registerRecipes(jei));
        jei.plugins.forEach(plugin -> plugin.registerRecipeCatalysts(jei));
        jei.plugins.forEach(plugin -> plugin.onRuntimeAvailable(jei));
        return jei;
    }

    public void stop() { plugins.forEach(IModPlugin::onRuntimeUnavailable); }

    public List<IRecipeCategory<?>> categories() { return List.copyOf(categories.values()); }

    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> category(RecipeType<T> type) { return (IRecipeCategory<T>) categories.get(type); }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        return recipes.getOrDefault(type, List.of()).stream().filter(recipe -> !hidden.contains(recipe)).map(recipe -> (T) recipe).toList();
    }

    public List<ItemStack> catalysts(RecipeType<?> type) { return List.copyOf(catalysts.getOrDefault(type, List.of())); }

    public <T> RecipeView<T> view(RecipeType<T> type, T recipe) { return new RecipeView<>(category(type), recipe); }

    @Override public IRecipeManager getRecipeManager() { return this; }
    @Override public IJeiHelpers getJeiHelpers() { return this; }
    @Override public IGuiHelper getGuiHelper() { return this; }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) categories.put(category.getRecipeType(), category);
    }

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        recipes.computeIfAbsent(type, key -> new ArrayList<>()).addAll(added);
        hidden.removeAll(added);
    }

    @Override
    public <T> void hideRecipes(RecipeType<T> type, Collection<T> hide) { hidden.addAll(hide); }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... types) {
        for (RecipeType<?> type : types) catalysts.computeIfAbsent(type, key -> new ArrayList<>()).add(catalyst);
    }

    @Override
    public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
        return new IDrawable() {
            public int getWidth() { return 16; }
            public int getHeight() { return 16; }
            public void draw(GuiGraphics graphics, int x, int y) { graphics.renderItem((ItemStack) ingredient, x, y); }
        };
    }
}
