// Stand-in for NeoForge's RegisterMenuScreensEvent: binds menu types to screen constructors (mod bus).
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterMenuScreensEvent extends Event implements IModBusEvent {
    @FunctionalInterface
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> { U create(M menu, Inventory inventory, Component title); }

    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        // A second screen for the same menu type silently replaces the first here, whereas
        // Minecraft throws on the duplicate.
        SCREENS.put(type, constructor);
    }

    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> Screen create(MenuType<M> type, M menu, Inventory inventory, Component title) {
        var constructor = (ScreenConstructor<M, ?>) SCREENS.get(type);
        // A menu type with no screen throws here, whereas Minecraft logs a warning and opens no
        // screen.
        if (constructor == null) throw new IllegalStateException("no screen registered for menu type " + type);
        return constructor.create(menu, inventory, title);
    }
}
