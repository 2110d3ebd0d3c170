// Stand-in for JEI's IRecipeSlotsView: the laid-out slots of a drawn recipe.
package mezz.jei.api.gui.ingredient;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotsView {
    List<List<ItemStack>> slotStacks();
}
