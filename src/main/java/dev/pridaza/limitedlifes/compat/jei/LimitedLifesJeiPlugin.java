/*
 * Registers the three JEI categories, their starting recipes and the forge catalyst, and rebuilds
 * the entries when a relevant setting changes. registerRecipes records the first lists and a key
 * made from the relevant config. Once the runtime is ready, it installs a callback in ConfigClient
 * that compares a fresh key with the stored one. When they differ, it hides the old entries and
 * adds freshly built ones. When the runtime goes away, the callback is replaced with a no-op.
 */
package dev.pridaza.limitedlifes.compat.jei;

import dev.pridaza.limitedlifes.client.ConfigClient;
import dev.pridaza.limitedlifes.client.ForgeHologram;
import dev.pridaza.limitedlifes.config.ConfigCatalog;
import dev.pridaza.limitedlifes.forge.ForgeRegistry;
import dev.pridaza.limitedlifes.forge.ForgeStructure;

import java.util.List;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public final class LimitedLifesJeiPlugin implements IModPlugin {
    /**
     * These lists hold the entries JEI is showing now, so they can be hidden before the next
     * rebuild.
     */
    private List<LifeJeiRecipe> currentRecipes = List.of();
    private List<StructureLesson> currentLessons = List.of();
    private List<CombatHeartCategory.Entry> currentHearts = List.of();
    /**
     * Empty until registerRecipes stores the first key, so the first check after that rebuilds
     * only if the config has changed.
     */
    private String configKey = "";

    /**
     * Copies only the options whose keys or categories the shown entries read into a tag, and
     * turns that tag into a revision string. Changes to other options do not trigger a rebuild.
     */
    private String relevantConfig() {
        var snapshot = ConfigCatalog.snapshot(false);
        var relevant = new CompoundTag();
        ConfigCatalog.OPTIONS.forEach((key, option) -> {
            if (key.startsWith("C_") || Set.of("general", "revival", "atm", "costs",
                    "structure").contains(option.category())
                    || key.endsWith("_TICKS") || key.startsWith("L_REVIVE_")
                    || key.startsWith("L_ATM10_") || key.equals("L_OVERRIDE_GROWTH")) {
                relevant.putString(key, snapshot.getString(key));
            }
        });
        return ConfigCatalog.revision(relevant);
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        // Rebuild the shown entries only when a config value they depend on has changed.
        ConfigClient.refreshRecipes = () -> {
            var newKey = relevantConfig();
            // An unchanged key means every shown entry is still correct, so nothing is hidden or
            // added.
            if (newKey.equals(configKey)) return;
            configKey = newKey;
            var manager = runtime.getRecipeManager();
            // Old entries are hidden before new ones are added, so changed values never appear
            // twice.
            manager.hideRecipes(CombatHeartCategory.TYPE, currentHearts);
            currentHearts = CombatHeartCategory.entries();
            manager.addRecipes(CombatHeartCategory.TYPE, currentHearts);
            manager.hideRecipes(LifeRecipeCategory.TYPE, currentRecipes);
            manager.hideRecipes(StructureRecipeCategory.TYPE, currentLessons);
            currentRecipes = LifeJeiRecipe.createRecipes();
            currentLessons = List.of(new StructureLesson(ForgeStructure.blueprint()));
            manager.addRecipes(LifeRecipeCategory.TYPE, currentRecipes);
            manager.addRecipes(StructureRecipeCategory.TYPE, currentLessons);
            // The hologram is cleared because the structure blueprint may have been rebuilt from
            // new config.
            ForgeHologram.clear();
        };
    }

    @Override
    public void onRuntimeUnavailable() {
        // Refresh requests that arrive while JEI has no runtime do nothing.
        ConfigClient.refreshRecipes = () -> {};
    }

    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("limited_lifes", "jei_plugin");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registry) {
        registry.addRecipeCategories(new CombatHeartCategory(registry.getJeiHelpers().getGuiHelper()));
        registry.addRecipeCategories(new LifeRecipeCategory(registry.getJeiHelpers().getGuiHelper()));
        registry.addRecipeCategories(new StructureRecipeCategory(registry.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registry) {
        currentRecipes = LifeJeiRecipe.createRecipes();
        currentLessons = List.of(new StructureLesson(ForgeStructure.blueprint()));
        // The key is stored along with the first lists, so the first refresh compares against the
        // same config.
        configKey = relevantConfig();
        currentHearts = CombatHeartCategory.entries();
        registry.addRecipes(CombatHeartCategory.TYPE, currentHearts);
        registry.addRecipes(LifeRecipeCategory.TYPE, currentRecipes);
        registry.addRecipes(StructureRecipeCategory.TYPE, currentLessons);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registry) {
        // The forge item is the catalyst for both the ritual and structure categories.
        registry.addRecipeCatalyst(ForgeRegistry.ITEM.get().getDefaultInstance(), LifeRecipeCategory.TYPE);
        registry.addRecipeCatalyst(ForgeRegistry.ITEM.get().getDefaultInstance(), StructureRecipeCategory.TYPE);
    }
}
