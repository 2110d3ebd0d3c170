// Stand-in for Minecraft's MenuType: a registered kind of menu and how to build it.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    // NeoForge's form: menus made with IMenuTypeExtension read the extra data the server wrote when opening.
    public T create(int id, Inventory inventory, RegistryFriendlyByteBuf data) { return constructor instanceof IContainerFactory<T> f ? f.create(id, inventory, data) : constructor.create(id, inventory); }

    public interface MenuSupplier<T extends AbstractContainerMenu> { T create(int id, Inventory inventory); }
}
