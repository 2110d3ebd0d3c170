/*
 * Renders a forge construction lesson as an interactive recipe page: setRecipe registers the forge
 * item as output and each part's block icon as an input so lookups find the lesson, and draw
 * paints a five-tab step bar, the 3D scene, a material count list and three buttons. The view
 * state for each lesson (step, yaw, layer mode, hovered piece) lives in one StructureScene, which
 * draw, getTooltipStrings and handleInput all fetch through scene(). A click changes that state,
 * and the next draw shows the change.
 */
package dev.pridaza.limitedlifes.compat.jei;

import com.mojang.blaze3d.platform.InputConstants;

import dev.pridaza.limitedlifes.client.ForgeVisuals;
import dev.pridaza.limitedlifes.client.StructureScene;
import dev.pridaza.limitedlifes.client.StructureTutorialScreen;
import dev.pridaza.limitedlifes.forge.ForgeRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class StructureRecipeCategory extends AbstractRecipeCategory<StructureLesson> {
    public static final RecipeType<StructureLesson> TYPE = RecipeType.create("limited_lifes", "forge_construction", StructureLesson.class);
    /**
     * Weak keys let an entry go once JEI drops the lesson; lookups use the lesson's equals and
     * hashCode.
     */
    private final Map<StructureLesson, StructureScene> scenes = new WeakHashMap<>();

    public StructureRecipeCategory(IGuiHelper helper) {
        // The 250 by 178 size matches the fixed coordinates used in draw, getTooltipStrings and
        // handleInput.
        super(TYPE, ForgeVisuals.text("tutorial.title"), helper.createDrawableIngredient(VanillaTypes.ITEM_STACK, ForgeRegistry.ITEM.get().getDefaultInstance()), 250, 178);
    }

    private StructureScene scene(StructureLesson lesson) {
        return scenes.computeIfAbsent(lesson, ignored -> new StructureScene());
    }

    private List<ForgeVisuals.Piece> pieces(StructureLesson lesson) {
        // Each part becomes a Piece with a last argument of 0; the list is rebuilt on every call,
        // so draw builds a fresh one each frame.
        return lesson.parts().stream().map(part -> new ForgeVisuals.Piece(part.offset(), part.selector(), part.key(), part.step(), 0)).toList();
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, StructureLesson lesson, IFocusGroup focuses) {
        // Invisible ingredients make the lesson searchable by the forge item and by every block it
        // uses, without drawing any slots.
        builder.addInvisibleIngredients(RecipeIngredientRole.OUTPUT).addItemStack(ForgeRegistry.ITEM.get().getDefaultInstance());
        for (ForgeVisuals.Piece piece : pieces(lesson)) builder.addInvisibleIngredients(RecipeIngredientRole.INPUT).addItemStack(ForgeVisuals.blockIcon(piece));
    }

    @Override
    public void draw(StructureLesson lesson, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
        StructureScene scene = scene(lesson);
        Font font = Minecraft.getInstance().font;
        List<ForgeVisuals.Piece> pieces = pieces(lesson);
        ForgeVisuals.panel(graphics, 0, 0, 250, 178);
        for (int i = 0; i < 5; i++) {
            // Tabs are 46 wide on a 49 pitch: tab 0 spans x 5 to 51 and tab 4 spans 201 to 247.
            int x = 5 + i * 49;
            graphics.fill(x, 5, x + 46, 22, scene.step == i ? 0xFF48616A : 0xFF26374B);
            graphics.drawCenteredString(font, ForgeVisuals.text("step.short." + i), x + 23, 10, scene.step == i ? ForgeVisuals.GOLD : ForgeVisuals.WHITE);
        }
        scene.draw(graphics, pieces, 3, 25, 165, 124, mouseX, mouseY);
        graphics.drawString(font, ForgeVisuals.text("step." + scene.step), 170, 30, ForgeVisuals.GOLD, false);
        // Step 4 shows every piece; other steps only their own
        Map<String, List<ForgeVisuals.Piece>> cumulative = new LinkedHashMap<>();
        pieces.stream().filter(piece -> scene.step == 4 || piece.step() == scene.step).forEach(piece -> cumulative.computeIfAbsent(piece.key(), ignoredKey -> new ArrayList<>()).add(piece));
        int y = 46;
        Map<String, List<ForgeVisuals.Piece>> bySelector = new LinkedHashMap<>();
        // Groups by key are merged by the selector of their first piece, so two keys sharing a
        // selector give one row whose count adds both groups.
        cumulative.values().forEach(group -> bySelector.computeIfAbsent(group.getFirst().selector(), key -> new ArrayList<>()).addAll(group));
        for (List<ForgeVisuals.Piece> group : bySelector.values()) {
            // Each row is 19 pixels tall, starting at y 46.
            graphics.renderItem(ForgeVisuals.blockIcon(group.getFirst()), 172, y);
            graphics.drawString(font, "× " + group.size(), 193, y + 4, ForgeVisuals.WHITE, false);
            y += 19;
        }
        graphics.fill(5, 154, 65, 173, 0xFF294151);
        graphics.fill(69, 154, 132, 173, 0xFF294151);
        graphics.fill(136, 154, 245, 173, 0xFF49605D);
        graphics.drawCenteredString(font, ForgeVisuals.text("rotate"), 35, 160, ForgeVisuals.CYAN);
        graphics.drawCenteredString(font, ForgeVisuals.text("layers"), 100, 160, ForgeVisuals.CYAN);
        graphics.drawCenteredString(font, ForgeVisuals.text("tutorial.open"), 190, 160, ForgeVisuals.GOLD);
    }

    @Override
    public List<Component> getTooltipStrings(StructureLesson lesson, IRecipeSlotsView slots, double mouseX, double mouseY) {
        StructureScene scene = scene(lesson);
        if (mouseY >= 5 && mouseY < 22) {
            // Example: mouseX 110 gives (110 - 5) / 49 = 2, the third tab.
            int step = (int) (mouseX - 5) / 49;
            if (step >= 0 && step < 5) return List.of(ForgeVisuals.text("step." + step));
        }
        // A tab tooltip takes precedence over the hovered piece, and the hovered piece takes
        // precedence over the layer button.
        if (scene.hovered != null) return ForgeVisuals.tooltip(scene.hovered, false);
        if (mouseY >= 154 && mouseY < 173 && mouseX >= 69 && mouseX < 132) {
            return List.of(ForgeVisuals.text(scene.layerOnly ? "layers.only" : "layers.cumulative"));
        }
        return List.of();
    }

    @Override
    public boolean handleInput(StructureLesson lesson, double mouseX, double mouseY, InputConstants.Key key) {
        // Only the left mouse button is handled; other keys return false so JEI can use them.
        if (key.getType() != InputConstants.Type.MOUSE || key.getValue() != 0) return false;
        StructureScene scene = scene(lesson);
        if (mouseY >= 5 && mouseY < 22 && mouseX >= 5 && mouseX < 250) {
            // A click in a gap between tabs selects the tab to its left, for example x 52 gives 0;
            // x 247 to 250 gives 5, which is clamped to 4.
            scene.step = Math.clamp((int) (mouseX - 5) / 49, 0, 4);
            return true;
        }
        if (mouseY >= 154 && mouseY < 173) {
            if (mouseX >= 5 && mouseX < 65) {
                // Turns in 45-degree steps, so 315 wraps to 0 after eight clicks.
                scene.yaw = (scene.yaw + 45) % 360;
                return true;
            }
            if (mouseX >= 69 && mouseX < 132) {
                scene.layerOnly = !scene.layerOnly;
                return true;
            }
            if (mouseX >= 136 && mouseX < 245) {
                Minecraft client = Minecraft.getInstance();
                // The current screen is passed as the parent of the tutorial screen.
                client.setScreen(new StructureTutorialScreen(client.screen, pieces(lesson), false));
                return true;
            }
        }
        // A click outside the tabs and buttons is left for other handlers.
        return false;
    }
}
