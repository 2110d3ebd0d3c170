/*
 * Builds the fixed list of rituals that JEI shows from the current cost and forge configuration.
 * createRecipes walks the presets in a set order, and for each one adds heart and sigil forging
 * entries plus one or more revive entries. Every entry is added only when all of its cost
 * selectors resolve, so a preset whose configured items are missing simply shows fewer entries.
 * Durations come from the forge tick settings, shown in whole seconds.
 */
package dev.pridaza.limitedlifes.compat.jei;

import dev.pridaza.limitedlifes.config.LifeConfig;
import dev.pridaza.limitedlifes.forge.ForgeConfig;
import dev.pridaza.limitedlifes.game.CostService;
import dev.pridaza.limitedlifes.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * inputs holds the cost lines as selector and amount, output is EMPTY for revive rituals, and note
 * is shown under the slots.
 */
public record LifeJeiRecipe(String id, String label, List<CostService.CostLine> inputs,
                            ItemStack output, String note) {
    public static List<LifeJeiRecipe> createRecipes() {
        var recipes = new ArrayList<LifeJeiRecipe>();
        // BRUTAL and CUSTOM share the same layout: a forge entry pair and a single revive entry
        // with growth 0. Their ids are the lowercase preset name, such as "brutal_heart".
        for (var preset : List.of(LifeConfig.DifficultyPreset.BRUTAL, LifeConfig.DifficultyPreset.CUSTOM)) {
            addForgePreset(recipes, preset, preset.name().toLowerCase(), preset.name());
            addRevive(recipes, preset.name() + "_revive", preset.name() + " · Ritual de Resurrección",
                    preset, 0, "Costes por tier / multiplicador; la GUI calcula el coste actual.");
        }
        addForgePreset(recipes, LifeConfig.DifficultyPreset.VANILLA, "vanilla", "VANILLA");
        addRevive(recipes, "vanilla_revive", "VANILLA · Resurrección base", LifeConfig.DifficultyPreset.VANILLA, 0,
                "El coste aumenta con las resurrecciones previas del jugador objetivo.");
        addForgePreset(recipes, LifeConfig.DifficultyPreset.ATM10, "atm10", "ATM10");
        // ATM10 gets five revive entries with growth 0 to 4, one per tier of previous
        // resurrections.
        addRevive(recipes, "atm10_revive_1", "ATM10 · Resurrección 1 · Allthemodium", LifeConfig.DifficultyPreset.ATM10,
                0, "Primer rescate del jugador objetivo.");
        addRevive(recipes, "atm10_revive_2", "ATM10 · Resurrección 2 · Vibranium", LifeConfig.DifficultyPreset.ATM10,
                1, "Segundo rescate del jugador objetivo.");
        addRevive(recipes, "atm10_revive_3", "ATM10 · Resurrección 3 · Unobtainium", LifeConfig.DifficultyPreset.ATM10,
                2, "Tercer rescate del jugador objetivo.");
        addRevive(recipes, "atm10_revive_4", "ATM10 · Resurrección 4 · Alloys / Piglich", LifeConfig.DifficultyPreset.ATM10,
                3, "Cuarto rescate del jugador objetivo.");
        addRevive(recipes, "atm10_revive_5", "ATM10 · Resurrección 5+ · ATM Star", LifeConfig.DifficultyPreset.ATM10,
                4, "Desde la sexta resurrección se añade el impuesto configurado del tier final.");
        return recipes;
    }

    private static void addForgePreset(List<LifeJeiRecipe> target, LifeConfig.DifficultyPreset preset,
                                       String prefix, String label) {
        // Growth 0 asks for the base cost, before any scaling from earlier crafts.
        var heart = CostService.costForPreset(preset, CostService.CostType.HEART, 0);
        // Any unresolved selector drops the whole entry instead of showing a partial cost.
        if (CostService.missingSelectors(heart).isEmpty()) {
            target.add(new LifeJeiRecipe(prefix + "_heart", label + " · Corazón de Vida", heart,
                    ModItems.LIFE_HEART.get().getDefaultInstance(),
                    "Forja de las Vidas · " + ForgeConfig.HEART_TICKS.get() / 20
                            + " s. Requiere estructura. Perfil de referencia; confirma el coste en la GUI."));
        }
        var sigil = CostService.costForPreset(preset, CostService.CostType.SIGIL, 0);
        if (CostService.missingSelectors(sigil).isEmpty()) {
            target.add(new LifeJeiRecipe(prefix + "_sigil", label + " · Sigilo de Resurrección", sigil,
                    ModItems.REVIVAL_SIGIL.get().getDefaultInstance(),
                    "Forja de las Vidas · " + ForgeConfig.SIGIL_TICKS.get() / 20
                            + " s. Requiere estructura. Perfil de referencia; confirma el coste en la GUI."));
        }
    }

    private static void addRevive(List<LifeJeiRecipe> target, String id, String label,
                                  LifeConfig.DifficultyPreset preset, int growth, String note) {
        var inputs = new ArrayList<CostService.CostLine>();
        // When the config requires a sigil, it goes first in the inputs, so it takes the first
        // input slot.
        if (LifeConfig.REQUIRE_REVIVAL_SIGIL.get()) inputs.add(new CostService.CostLine("limited_lifes:revival_sigil", 1));
        // growth selects the tier or scaling step for the preset, matching the revive count the
        // label describes.
        inputs.addAll(CostService.costForPreset(preset, CostService.CostType.REVIVE, growth));
        if (CostService.missingSelectors(inputs).isEmpty()) {
            // Revive rituals produce no item, so the output is ItemStack.EMPTY, and the category
            // links them to the sigil instead.
            target.add(new LifeJeiRecipe(id, label, inputs, ItemStack.EMPTY,
                    note + " Forja → Revivir → seleccionar eliminado conectado. "
                            + ForgeConfig.REVIVE_TICKS.get() / 20 + " s. Perfil de referencia."));
        }
    }
}
