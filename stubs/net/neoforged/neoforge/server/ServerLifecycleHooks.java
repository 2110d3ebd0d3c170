// Stand-in for NeoForge's ServerLifecycleHooks: the running server and the posting of its lifecycle events.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.*;

/**
 * Only the about-to-start, starting and stopped hooks exist in this stub, while NeoForge's class
 * also has hooks that post the started and stopping events.
 */
public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    public static void handleServerAboutToStart(MinecraftServer server) {
        currentServer = server;
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
    }

    public static void handleServerStarting(MinecraftServer server) { NeoForge.EVENT_BUS.post(new ServerStartingEvent(server)); }

    public static void handleServerStopped(MinecraftServer server) {
        try {
            NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        } finally {
            currentServer = null;
        }
    }

    private ServerLifecycleHooks() {}
}
