/*
 * On a reload of this mod's config file, re-reads the world config and broadcasts it on the server
 * thread, skipping reloads that happen while WorldConfigService.applying is set.
 */
package dev.pridaza.limitedlifes.config;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@EventBusSubscriber(modid = "limited_lifes", bus = EventBusSubscriber.Bus.MOD)
public final class ConfigReloads {
	@SubscribeEvent
	public static void reload(ModConfigEvent.Reloading event) {
		// ignore reloads caused by the world config service writing values itself
		if (!event.getConfig().getModId().equals("limited_lifes") || WorldConfigService.applying) {
			return;
		}

		// With no running server there is nothing to refresh.
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

		if (server != null) {
			// Queued on the server thread, with refresh before broadcast so the values sent are
			// the ones just read.
			server.execute(() -> {
				WorldConfigService.refresh(server);
				WorldConfigService.broadcast(server);
			});
		}
	}
}
