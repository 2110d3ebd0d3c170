/*
 * Describes JEI recipe entries for the six combat hearts, one per index into the hearts config.
 * entries() reads each heart's configured values plus the shared cooldown into immutable Entry
 * records. setRecipe shows the matching heart item as the only slot, and createRecipeExtras stacks
 * text blocks for name, effect, cooldown, stack size, how to obtain it, and a closing warning.
 */
package dev.pridaza.limitedlifes.compat.jei;

import dev.pridaza.limitedlifes.combat.CombatConfig;
import dev.pridaza.limitedlifes.combat.CombatHeartItem;
import dev.pridaza.limitedlifes.item.ModItems;

import java.util.List;
import java.util.stream.IntStream;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;

import net.minecraft.network.chat.Component;

public final class CombatHeartCategory extends AbstractRecipeCategory<CombatHeartCategory.Entry> {
    /**
     * kind is the index into both the hearts config and the combat-heart item list; amplifier
     * already holds the displayed level, not the raw config value.
     */
    public record Entry(int kind, double heal, double absorption, int seconds, int amplifier, int stack, int cooldown) {}

    public static final RecipeType<Entry> TYPE = RecipeType.create("limited_lifes", "combat_hearts", Entry.class);

    public static List<Entry> entries() {
        // Indices run from 0 to 5, so the config and the item list must each hold at least six
        // hearts.
        return IntStream.range(0, 6).mapToObj(index -> {
            var heart = CombatConfig.HEARTS[index];
            // The config amplifier is zero-based, so adding one gives the shown level: a
            // configured 0 displays as level 1.
            return new Entry(index, heart.heal().get(), heart.absorption().get(), heart.seconds().get(),
                    heart.amplifier().get() + 1, heart.stack().get(), CombatConfig.COOLDOWN.get());
        }).toList();
    }

    public CombatHeartCategory(IGuiHelper helper) {
        // The category icon is the first combat heart, and the panel is 250 by 150 pixels.
        super(TYPE, Component.translatable("jei.limited_lifes.combat_hearts"),
                helper.createDrawableIngredient(VanillaTypes.ITEM_STACK, ModItems.COMBAT_HEARTS.get(0).get().getDefaultInstance()), 250, 150);
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, Entry entry, IFocusGroup focuses) {
        builder.addOutputSlot(4, 5).setStandardSlotBackground()
                .addItemStack(ModItems.COMBAT_HEARTS.get(entry.kind()).get().getDefaultInstance());
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, Entry entry, IFocusGroup ignored) {
        // One color per kind, indexed by entry.kind(), so a kind above 5 would go out of bounds.
        int[] colors = {0x952235, 0x6777, 0x22713C, 0x8A500A, 0x663386, 0x765720};
        builder.addText(ModItems.COMBAT_HEARTS.get(entry.kind()).get().getDescription().copy()
                .withColor(colors[entry.kind()]), 220, 18).setPosition(27, 7);
        builder.addText(CombatHeartItem.description(entry.kind(), entry.heal(), entry.absorption(),
                entry.seconds(), entry.amplifier()), 244, 29).setPosition(3, 27);
        // The cooldown is in ticks, and dividing by 20.0 gives seconds with a fraction: 30 ticks
        // shows as 1.5.
        builder.addText(Component.translatable("combat.limited_lifes.cooldown", entry.cooldown() / 20.0), 244, 20)
                .setPosition(3, 58);
        builder.addText(Component.translatable("combat.limited_lifes.stack", entry.stack()), 244, 16)
                .setPosition(3, 79);
        // Each kind has its own translation key built from its index, such as
        // "combat.limited_lifes.obtain.3".
        builder.addText(Component.translatable("combat.limited_lifes.obtain." + entry.kind()).withColor(0x404040), 244, 28)
                .setPosition(3, 98);
        builder.addText(Component.translatable("combat.limited_lifes.no_lives").withColor(0x8E3131), 244, 20)
                .setPosition(3, 129);
    }
}
