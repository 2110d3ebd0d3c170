/*
 * Defines the two payloads of the world-config exchange and registers their handlers. The client
 * sends a Request carrying an action, a revision, a nonce and a patch tag, and the server passes
 * it to WorldConfigService.request only when it comes from a server player with a non-null patch.
 * The server answers with a Snapshot carrying the values, the revision, the editable and open
 * flags, a status and a nonce, which reaches the CLIENT consumer only when PacketSafety.snapshot
 * accepts the values. Both decoders go through PacketSafety.decode along with a fallback payload.
 */
package dev.pridaza.limitedlifes.config;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ConfigPackets {
	/**
	 * The version handed to the payload registrar; both sides must register the same string.
	 */
	public static final String VERSION = "1";
	/**
	 * Starts as a no-op, so incoming snapshots are dropped until this is reassigned.
	 */
	public static Consumer<Snapshot> CLIENT = snapshot -> {};

	public record Request(int action, String revision, String nonce, CompoundTag patch) implements CustomPacketPayload {
		public static final Type<Request> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("limited_lifes", "config_request"));
		/**
		 * The writer's field order and string limits must match the reader below. A revision of 64
		 * characters fits the SHA-256 hex from ConfigCatalog.revision.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, Request> CODEC = StreamCodec.of((buf, request) -> {
			buf.writeVarInt(request.action);
			buf.writeUtf(request.revision, 64);
			buf.writeUtf(request.nonce, 36);
			buf.writeNbt(request.patch);
		}, buf -> PacketSafety.decode(buf, () -> new Request(buf.readVarInt(), buf.readUtf(64), buf.readUtf(36), PacketSafety.nbt(buf)), new Request(-1, "", "", new CompoundTag())));

		@Override
		public Type<Request> type() { return TYPE; }
	}

	public record Snapshot(CompoundTag values, String revision, boolean editable, boolean open, String status, String nonce) implements CustomPacketPayload {
		public static final Type<Snapshot> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("limited_lifes", "config_snapshot"));
		public static final StreamCodec<RegistryFriendlyByteBuf, Snapshot> CODEC = StreamCodec.of((buf, snapshot) -> {
			buf.writeNbt(snapshot.values);
			buf.writeUtf(snapshot.revision, 64);
			buf.writeBoolean(snapshot.editable);
			buf.writeBoolean(snapshot.open);
			buf.writeUtf(snapshot.status, 32);
			buf.writeUtf(snapshot.nonce, 36);
		}, buf -> PacketSafety.decode(buf, () -> new Snapshot(PacketSafety.nbt(buf), buf.readUtf(64), buf.readBoolean(), buf.readBoolean(), buf.readUtf(32), buf.readUtf(36)), new Snapshot(new CompoundTag(), "", false, false, "invalid", "")));

		@Override
		public Type<Snapshot> type() { return TYPE; }
	}

	public static void register(RegisterPayloadHandlersEvent event) {
		PayloadRegistrar registrar = event.registrar(VERSION);
		registrar.playToServer(Request.TYPE, Request.CODEC, (Request request, IPayloadContext context) -> {
			// Both checks must pass before WorldConfigService.request is called.
			if (context.player() instanceof ServerPlayer player && request.patch() != null) {
				WorldConfigService.request(player, request);
			}
		});
		registrar.playToClient(Snapshot.TYPE, Snapshot.CODEC, (Snapshot snapshot, IPayloadContext context) -> {
			if (PacketSafety.snapshot(snapshot.values())) {
				CLIENT.accept(snapshot);
			}
		});
	}
}
