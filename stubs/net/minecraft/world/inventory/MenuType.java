// Stand-in for Minecraft's MenuType: a registered kind of menu and how to build it.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    public T create(int id, Inventory inventory) { return constructor.create(id, inventory); }

    public interface MenuSupplier<T extends AbstractContainerMenu> { T create(int id, Inventory inventory); }
}
