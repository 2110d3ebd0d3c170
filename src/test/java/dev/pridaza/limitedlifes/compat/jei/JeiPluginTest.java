/*
 * Tests the JEI integration on a runtime that exists only while a player is in a world. `joined()`
 * starts a fresh world, checks that no runtime exists yet, joins Steve and returns the new
 * runtime. The tests cover the registered categories, recipe counts and catalysts; rebuilding the
 * lists after a config save; drawing, tooltips, clicks and lookups on recipe views; and how ritual
 * recipes come from the cost presets. Config values are static and shared, so every value a test
 * changes is put back to its default afterwards.
 */
package dev.pridaza.limitedlifes.compat.jei;

import static dev.pridaza.limitedlifes.TestHost.HOST;
import static org.junit.jupiter.api.Assertions.*;

import dev.pridaza.limitedlifes.TestHost;
import dev.pridaza.limitedlifes.client.ConfigClient;
import dev.pridaza.limitedlifes.client.ForgeVisuals;
import dev.pridaza.limitedlifes.client.StructureTutorialScreen;
import dev.pridaza.limitedlifes.combat.CombatConfig;
import dev.pridaza.limitedlifes.config.ConfigCatalog;
import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.config.WorldConfigService;
import dev.pridaza.limitedlifes.forge.ForgeConfig;
import dev.pridaza.limitedlifes.forge.ForgeRegistry;
import dev.pridaza.limitedlifes.item.ModItems;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.JeiRuntime;
import mezz.jei.api.runtime.RecipeView;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JeiPluginTest {
    @AfterEach
    @SuppressWarnings({"unchecked", "rawtypes"})
    void defaults() {
        // Every config value these tests set must appear here, or its change would carry over into
        // later tests.
        List<ModConfigSpec.ConfigValue<?>> touched = List.of(CombatConfig.HEARTS[0].heal(), LifeConfig.TAB_SUFFIX,
            LifeConfig.CUSTOM_HEART_COST, LifeConfig.CUSTOM_REVIVE_BASE_COST, LifeConfig.REQUIRE_REVIVAL_SIGIL, LifeConfig.ATM10_HEART_COST,
            LifeConfig.ATM10_SIGIL_COST, LifeConfig.ATM10_REVIVE_ALLTHEMODIUM_COST, LifeConfig.ATM10_REVIVE_VIBRANIUM_COST,
            LifeConfig.ATM10_REVIVE_UNOBTAINIUM_COST, LifeConfig.ATM10_REVIVE_ALLOY_COST, LifeConfig.ATM10_REVIVE_STAR_COST,
            LifeConfig.ATM10_FINAL_TAX_SELECTOR, LifeConfig.ATM10_FINAL_TAX_BASE, ForgeConfig.CROWN);
        // The raw cast lets `set` take the value returned by `getDefault()`, which the wildcard
        // type would refuse.
        touched.forEach(v -> ((ModConfigSpec.ConfigValue) v).set(v.getDefault()));
    }

    private static JeiRuntime joined() {
        TestHost.freshWorld();
        assertNull(JeiRuntime.running(), "no runtime outside a world");
        HOST.join("Steve", true);
        return JeiRuntime.running();
    }

    /**
     * Saves one option the same way a client edit would, using the current revision so the save is
     * not refused as a conflict, and returns the status word.
     */
    private static String apply(String key, String value) {
        var patch = new CompoundTag();
        patch.putString(key, value);
        return WorldConfigService.apply(HOST.player("Steve"), ConfigCatalog.revision(ConfigCatalog.snapshot(false)), patch);
    }

    private static List<String> ids(List<LifeJeiRecipe> recipes) { return recipes.stream().map(LifeJeiRecipe::id).toList(); }

    /**
     * Builds the recipe list again from the current config on every call, so settings made just
     * before are seen; `orElseThrow` fails the test if the id is missing.
     */
    private static LifeJeiRecipe recipe(String id) { return LifeJeiRecipe.createRecipes().stream().filter(r -> r.id().equals(id)).findFirst().orElseThrow(); }

    /**
     * Each input becomes "selector=amount", keeping input order so a test can check what comes
     * first.
     */
    private static List<String> selectors(String id) { return recipe(id).inputs().stream().map(l -> l.selector() + "=" + l.amount()).toList(); }

    @Test
    void runtimeFollowsTheWorldAndRebuildsItsListsOnARelevantSnapshot() {
        var jei = joined();
        assertEquals(List.of(CombatHeartCategory.TYPE, LifeRecipeCategory.TYPE, StructureRecipeCategory.TYPE),
                jei.categories().stream().map(IRecipeCategory::getRecipeType).toList());
        // Six combat hearts, six rituals and one structure lesson, in category order.
        assertEquals(List.of(6, 6, 1), jei.categories().stream().map(c -> jei.recipes(c.getRecipeType()).size()).toList());
        var forge = ForgeRegistry.ITEM.get();
        // Hearts have no catalyst, while rituals and the structure lesson both list the forge
        // item.
        assertTrue(jei.catalysts(CombatHeartCategory.TYPE).isEmpty());
        for (var type : List.of(LifeRecipeCategory.TYPE, StructureRecipeCategory.TYPE))
            assertEquals(List.of(forge), jei.catalysts(type).stream().map(ItemStack::getItem).toList());
        var rituals = jei.recipes(LifeRecipeCategory.TYPE);
        // A snapshot without a relevant change keeps the lists; a relevant one replaces them.
        assertEquals("saved", apply("L_TAB_SUFFIX", " vidas"));
        // A change to the tab suffix does not rebuild anything, so the very same recipe object is
        // still first.
        assertSame(rituals.getFirst(), jei.recipes(LifeRecipeCategory.TYPE).getFirst());
        assertEquals("saved", apply("C_CRIMSON_HEAL", "3.0"));
        // `C_CRIMSON_HEAL` is the first heart's heal value, and after the save the first heart
        // recipe shows it.
        assertEquals(3.0, jei.recipes(CombatHeartCategory.TYPE).getFirst().heal());
        assertEquals(List.of(6, 6, 1), jei.categories().stream().map(c -> jei.recipes(c.getRecipeType()).size()).toList());
        // A combat value changed, yet the ritual recipes are new objects too, because a relevant
        // snapshot rebuilds every list.
        assertNotSame(rituals.getFirst(), jei.recipes(LifeRecipeCategory.TYPE).getFirst());
        HOST.leave(HOST.player("Steve"));
        assertNull(JeiRuntime.running());
        CombatConfig.HEARTS[0].heal().set(5.0);
        ConfigClient.refreshRecipes.run();
        // After Steve leaves, refreshing recipes no longer reaches the old runtime, so it keeps
        // the heal value of 3.0.
        assertEquals(3.0, jei.recipes(CombatHeartCategory.TYPE).getFirst().heal(), "a left runtime is not refreshed");
    }

    @Test
    void lifeRitualViewDrawsItsInputsAndTextsAndLookupsFindIt() throws Exception {
        var jei = joined();
        var revive = jei.recipes(LifeRecipeCategory.TYPE).stream().filter(r -> r.id().equals("vanilla_revive")).findFirst().orElseThrow();
        RecipeView<LifeJeiRecipe> view = jei.view(LifeRecipeCategory.TYPE, revive);
        // Drawing with the mouse at (-1, -1) keeps it off every slot, so no hover state is drawn.
        BufferedImage image = view.draw(-1, -1);
        ImageIO.write(image, "png", new File("/tmp/i9-life-ritual.png"));
        var sigil = ModItems.REVIVAL_SIGIL.get();
        var inputs = view.slots.stream().filter(s -> s.visible).toList();
        assertEquals(6, inputs.size());
        assertEquals(sigil, inputs.getFirst().stacks.getFirst().getItem());
        for (int i = 0; i < inputs.size(); i++) {
            var slot = inputs.get(i);
            // Slots run left to right from x=4 in steps of 20 at y=22; for example, the fourth
            // slot (i=3) is at x=64.
            assertEquals(List.of(4 + i * 20, 22), List.of(slot.x, slot.y));
            // Two pixels inside each slot, the image holds the colour derived from the item's id,
            // which shows that the right item was drawn in each slot.
            assertEquals(GuiGraphics.colorOf(BuiltInRegistries.ITEM.getKey(slot.stacks.getFirst().getItem())), image.getRGB(slot.x + 2, slot.y + 2));
        }
        // Point (6, 24) lies inside the first slot at (4, 22), so the tooltip names the sigil.
        assertEquals(sigil.getDescription().getString(), view.tooltip(6, 24).getFirst().getString());
        assertEquals(List.of(revive.label(), revive.note()), view.texts.stream().map(t -> t.text.getString()).toList());
        // The revive has no drawn output; its invisible sigil output and its sigil input find it.
        Map<RecipeType<?>, List<Object>> made = jei.lookup(sigil.getDefaultInstance(), RecipeIngredientRole.OUTPUT);
        assertEquals(List.of("custom_sigil", "CUSTOM_revive", "vanilla_sigil", "vanilla_revive"),
                made.get(LifeRecipeCategory.TYPE).stream().map(r -> ((LifeJeiRecipe) r).id()).toList());
        // Two rituals take the sigil as an input.
        assertEquals(2, jei.lookup(sigil.getDefaultInstance(), RecipeIngredientRole.INPUT).get(LifeRecipeCategory.TYPE).size());
        // The forge item is the output of exactly one structure recipe.
        assertEquals(1, jei.lookup(ForgeRegistry.ITEM.get().getDefaultInstance(), RecipeIngredientRole.OUTPUT).get(StructureRecipeCategory.TYPE).size());
    }

    @Test
    void constructionLessonTabsRotateLayersAndTutorialAnswerClicks() throws Exception {
        var jei = joined();
        var view = jei.view(StructureRecipeCategory.TYPE, jei.recipes(StructureRecipeCategory.TYPE).getFirst());
        BufferedImage before = view.draw(-1, -1);
        // Tabs start at x=5 and are 49 wide, so x=202 is one pixel into tab 4; this colour marks
        // the selected tab.
        assertEquals(0xFF48616A, before.getRGB(5 + 4 * 49 + 1, 6), "all-pieces tab selected first");
        // A left click on tab 2 is handled; the right click on tab 3 is not.
        assertTrue(view.click(5 + 2 * 49 + 10, 10, 0));
        assertFalse(view.click(5 + 3 * 49 + 10, 10, 1), "right button passes through");
        assertFalse(view.click(100, 100, 0));
        BufferedImage tab = view.draw(-1, -1);
        ImageIO.write(tab, "png", new File("/tmp/i9-lesson-tab2.png"));
        assertEquals(0xFF48616A, tab.getRGB(5 + 2 * 49 + 1, 6));
        // After the click, tab 2 has the selected colour and tab 4 has a different one.
        assertEquals(0xFF26374B, tab.getRGB(5 + 4 * 49 + 1, 6));
        assertEquals(ForgeVisuals.text("step.3").getString(), view.tooltip(5 + 3 * 49 + 10, 10).getFirst().getString());
        // The control at (100, 160) switches the layer mode, and its tooltip text changes with it.
        String cumulative = view.tooltip(100, 160).getFirst().getString();
        assertTrue(view.click(100, 160, 0));
        assertNotEquals(cumulative, view.tooltip(100, 160).getFirst().getString(), "layers toggled");
        // Captures the 165 by 124 scene area starting at (3, 25) to compare before and after
        // rotating.
        int[] scene = view.draw(-1, -1).getRGB(3, 25, 165, 124, null, 0, 165);
        assertTrue(view.click(30, 160, 0));
        BufferedImage rotated = view.draw(-1, -1);
        ImageIO.write(rotated, "png", new File("/tmp/i9-lesson-rotated.png"));
        assertFalse(Arrays.equals(scene, rotated.getRGB(3, 25, 165, 124, null, 0, 165)), "scene rotated");
        // The control at (190, 160) opens the tutorial screen on the client.
        assertTrue(view.click(190, 160, 0));
        assertInstanceOf(StructureTutorialScreen.class, HOST.client().screen);
        // A typo in the config file shows barriers instead of breaking the lesson.
        ForgeConfig.CROWN.set("minecraft:Lantern");
        ConfigClient.refreshRecipes.run();
        var typo = jei.view(StructureRecipeCategory.TYPE, jei.recipes(StructureRecipeCategory.TYPE).getFirst());
        typo.draw(-1, -1);
        // Four slots show barriers in place of the block that does not resolve.
        assertEquals(4, typo.slots.stream().filter(slot -> slot.stacks.stream().anyMatch(stack -> stack.is(Items.BARRIER))).count());
    }

    @Test
    void ritualsSkipUnresolvedPresetsAndPutTheSigilFirst() {
        joined();
        // The custom heart names an item that does not exist and the custom revive uses an empty
        // tag, so both recipes are left out while the custom sigil stays.
        LifeConfig.CUSTOM_HEART_COST.set(List.of("minecraft:diamond=3", "nomod:missing=1"));
        LifeConfig.CUSTOM_REVIVE_BASE_COST.set(List.of("#nomod:empty=2"));
        var ids = ids(LifeJeiRecipe.createRecipes());
        assertEquals(List.of("custom_sigil", "vanilla_heart", "vanilla_sigil", "vanilla_revive"), ids);
        // The sigil input comes first, before the revive's materials.
        assertEquals(List.of("limited_lifes:revival_sigil=1", "minecraft:netherite_ingot=2"), selectors("vanilla_revive").subList(0, 2));
        LifeConfig.REQUIRE_REVIVAL_SIGIL.set(false);
        // With the sigil requirement off, the revive lists only its materials.
        assertEquals("minecraft:netherite_ingot=2", selectors("vanilla_revive").getFirst());
        assertTrue(selectors("vanilla_revive").stream().noneMatch(s -> s.startsWith("limited_lifes:")));
    }

    @Test
    void atm10RitualsFollowTheTiersWithTheStarTax() {
        joined();
        // Vanilla items stand for every ATM10 tier so that each recipe resolves in this world.
        LifeConfig.ATM10_HEART_COST.set(List.of("minecraft:diamond=1"));
        LifeConfig.ATM10_SIGIL_COST.set(List.of("minecraft:echo_shard=1"));
        LifeConfig.ATM10_REVIVE_ALLTHEMODIUM_COST.set(List.of("minecraft:blaze_rod=1"));
        LifeConfig.ATM10_REVIVE_VIBRANIUM_COST.set(List.of("minecraft:ghast_tear=2"));
        LifeConfig.ATM10_REVIVE_UNOBTAINIUM_COST.set(List.of("minecraft:magma_cream=3"));
        LifeConfig.ATM10_REVIVE_ALLOY_COST.set(List.of("minecraft:shulker_shell=4"));
        LifeConfig.ATM10_REVIVE_STAR_COST.set(List.of("minecraft:dragon_breath=5"));
        LifeConfig.ATM10_FINAL_TAX_SELECTOR.set("minecraft:nether_star");
        LifeConfig.ATM10_FINAL_TAX_BASE.set(2);
        var ids = ids(LifeJeiRecipe.createRecipes());
        assertEquals(List.of("atm10_heart", "atm10_sigil", "atm10_revive_1", "atm10_revive_2", "atm10_revive_3", "atm10_revive_4", "atm10_revive_5"),
                ids.subList(ids.indexOf("atm10_heart"), ids.size()));
        assertEquals(List.of("minecraft:diamond=1"), selectors("atm10_heart"));
        String sigil = "limited_lifes:revival_sigil=1";
        assertEquals(List.of(sigil, "minecraft:blaze_rod=1"), selectors("atm10_revive_1"));
        assertEquals(List.of(sigil, "minecraft:ghast_tear=2"), selectors("atm10_revive_2"));
        assertEquals(List.of(sigil, "minecraft:magma_cream=3"), selectors("atm10_revive_3"));
        assertEquals(List.of(sigil, "minecraft:shulker_shell=4"), selectors("atm10_revive_4"));
        // Only the fifth tier adds the tax line, with the tax item and a base of 2.
        assertEquals(List.of(sigil, "minecraft:dragon_breath=5", "minecraft:nether_star=2"), selectors("atm10_revive_5"));
        assertEquals(ModItems.LIFE_HEART.get(), recipe("atm10_heart").output().getItem());
        // Revive rituals have no item output.
        assertTrue(recipe("atm10_revive_5").output().isEmpty());
    }
}
