// Stand-in for JEI's IIngredientAcceptor: collects the item stacks of a slot or an invisible ingredient list.
package mezz.jei.api.gui.builder;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public interface IIngredientAcceptor<THIS extends IIngredientAcceptor<THIS>> {
    THIS addItemStack(ItemStack stack);
    THIS addItemStacks(List<ItemStack> stacks);
}
