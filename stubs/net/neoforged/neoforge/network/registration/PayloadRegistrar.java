// Stand-in for NeoForge's PayloadRegistrar: the registered payload types with their codecs and handlers, and their delivery.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * In this stub, deliver encodes the payload, decodes it and runs the handler at once on the
 * caller's thread; nothing crosses a network.
 */
public class PayloadRegistrar {
    private record Channel<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Channel<?>> TO_CLIENT = new LinkedHashMap<>(), TO_SERVER = new LinkedHashMap<>();

    /**
     * The version argument is ignored here, unlike NeoForge, which checks it when a connection is
     * made.
     */
    public PayloadRegistrar(String version) {}

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(TO_CLIENT, type, new Channel<>(codec, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(TO_SERVER, type, new Channel<>(codec, handler));
    }

    public static Set<ResourceLocation> registered() {
        var ids = new TreeSet<>(TO_CLIENT.keySet());
        ids.addAll(TO_SERVER.keySet());
        return ids;
    }

    // Encodes the payload with its codec; a receiver (null: nobody here) gets the decoded copy in its handler.
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(boolean toClient, T payload, Player receiver) {
        var channel = (Channel<T>) (toClient ? TO_CLIENT : TO_SERVER).get(payload.type().id());
        if (channel == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go to the " + (toClient ? "client" : "server"));
        var buffer = new RegistryFriendlyByteBuf();
        channel.codec.encode(buffer, payload);
        if (receiver == null) return;
        T copy = channel.codec.decode(buffer);
        // This context offers only player(), unlike NeoForge's.
        channel.handler.handle(copy, () -> receiver);
    }

    private PayloadRegistrar add(Map<ResourceLocation, Channel<?>> channels, CustomPacketPayload.Type<?> type, Channel<?> channel) {
        if (channels.putIfAbsent(type.id(), channel) != null) throw new IllegalStateException("Payload " + type.id() + " is already registered");
        return this;
    }
}
