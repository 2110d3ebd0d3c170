/*
 * On the client only, this handles two mod-bus events. It binds the forge menu type to ForgeScreen
 * so that opening the menu shows that screen, and it registers the four hologram key mappings.
 */
package dev.pridaza.limitedlifes.client;

import dev.pridaza.limitedlifes.forge.ForgeRegistry;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Client registrations for the forge menu screen and the hologram key mappings. */
@EventBusSubscriber(modid = "limited_lifes", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ForgeClient {
    @SubscribeEvent
    public static void screens(RegisterMenuScreensEvent event) {
        event.register(ForgeRegistry.MENU.get(), (menu, inventory, title) -> new ForgeScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent event) {
        // Mappings registered here appear in the controls settings and can be rebound there.
        event.register(ForgeHologram.TOGGLE);
        event.register(ForgeHologram.NEXT);
        event.register(ForgeHologram.PREVIOUS);
        event.register(ForgeHologram.FILTER);
    }
}
