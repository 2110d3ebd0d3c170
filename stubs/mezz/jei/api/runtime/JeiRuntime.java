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
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class JeiRuntime implements IJeiRuntime, IRecipeManager, IRecipeCategoryRegistration, IRecipeRegistration,
        IRecipeCatalystRegistration, IJeiHelpers, IGuiHelper {
    private static final Map<ResourceLocation, IModPlugin> PLUGINS = new LinkedHashMap<>();
    private static JeiRuntime running;
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Set<Object> hidden = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();

    // Client setup: the plugins are made once; each world the client joins runs their registration and gets a runtime,
    // which ends when the client leaves (the stand-in has no recipe and tag sync to wait for).
    public static void install(List<Class<?>> pluginClasses) {
        // Plugins come from the given class list; JEI itself finds classes marked with @JeiPlugin,
        // which this stub does not scan for.
        for (Class<?> type : pluginClasses) {
            try {
                IModPlugin plugin = (IModPlugin) type.getDeclaredConstructor().newInstance();
                if (PLUGINS.putIfAbsent(plugin.getPluginUid(), plugin) != null) throw new IllegalStateException("duplicate JEI plugin uid " + plugin.getPluginUid());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create JEI plugin " + type.getName(), e);
            }
        }
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn e) -> start());
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> stop());
    }

    private static void start() {
        stop();
        JeiRuntime jei = new JeiRuntime();
        PLUGINS.values().forEach(plugin -> plugin.registerCategories(jei));
        PLUGINS.values().forEach(plugin -> plugin.registerRecipes(jei));
        PLUGINS.values().forEach(plugin -> plugin.registerRecipeCatalysts(jei));
        running = jei;
        PLUGINS.values().forEach(plugin -> plugin.onRuntimeAvailable(jei));
    }

    private static void stop() {
        if (running == null) return;
        running = null;
        PLUGINS.values().forEach(IModPlugin::onRuntimeUnavailable);
    }

    // The runtime of the world the client is in, or null outside a world.
    public static JeiRuntime running() { return running; }

    public List<IRecipeCategory<?>> categories() { return List.copyOf(categories.values()); }

    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> category(RecipeType<T> type) { return (IRecipeCategory<T>) categories.get(type); }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        return recipes.getOrDefault(type, List.of()).stream().filter(recipe -> !hidden.contains(recipe)).map(recipe -> (T) recipe).toList();
    }

    public List<ItemStack> catalysts(RecipeType<?> type) { return List.copyOf(catalysts.getOrDefault(type, List.of())); }

    public <T> RecipeView<T> view(RecipeType<T> type, T recipe) { return new RecipeView<>(category(type), recipe); }

    // The shown recipes, by category, that list the item in the given role (as JEI's recipes and uses lookups).
    @SuppressWarnings("unchecked")
    public Map<RecipeType<?>, List<Object>> lookup(ItemStack item, RecipeIngredientRole role) {
        Map<RecipeType<?>, List<Object>> found = new LinkedHashMap<>();
        for (RecipeType<?> type : categories.keySet())
            for (Object recipe : recipes((RecipeType<Object>) type))
                if (view((RecipeType<Object>) type, recipe).slots.stream().anyMatch(slot -> slot.role == role && slot.stacks.stream().anyMatch(stack -> ItemStack.isSameItem(stack, item))))
                    found.computeIfAbsent(type, key -> new ArrayList<>()).add(recipe);
        return found;
    }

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
        added.forEach(hidden::remove);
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
            // Every ingredient is cast to ItemStack here, so another ingredient type throws
            // ClassCastException; JEI draws each ingredient type with that type's own renderer.
            public void draw(GuiGraphics graphics, int x, int y) { graphics.renderItem((ItemStack) ingredient, x, y); }
        };
    }
}
