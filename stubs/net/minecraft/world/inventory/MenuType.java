// Stand-in for Minecraft's MenuType: a registered kind of menu and how to build it.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    public final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    public T create(int id, Inventory inventory) { return constructor.create(id, inventory); }
    // NeoForge's form: menus made with IMenuTypeExtension read the extra data the server wrote when opening.
    public T create(int id, Inventory inventory, RegistryFriendlyByteBuf data) { return constructor instanceof IContainerFactory<T> f ? f.create(id, inventory, data) : create(id, inventory); }

    public interface MenuSupplier<T extends AbstractContainerMenu> { T create(int id, Inventory inventory); }
}
