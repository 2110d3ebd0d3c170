/*
 * Carries a forge menu's container id and status tag from server to client. The codec writes a
 * varint and then NBT. Decoding goes through PacketSafety.decode, which falls back to container -1
 * with an empty tag. The client applies a tag only to a matching open ForgeMenu.
 */
package dev.pridaza.limitedlifes.forge;

import dev.pridaza.limitedlifes.config.PacketSafety;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public record ForgePayload(int container, CompoundTag state) implements CustomPacketPayload {
    public static final Type<ForgePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("limited_lifes", "forge_status"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ForgePayload> CODEC = StreamCodec.of(
            (b, p) -> { b.writeVarInt(p.container()); b.writeNbt(p.state()); },
            b -> PacketSafety.decode(b,
                    () -> new ForgePayload(b.readVarInt(), PacketSafety.nbt(b)),
                    new ForgePayload(-1, new CompoundTag())));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The handler drops packets unless the open menu is a ForgeMenu with the same container id
        // and PacketSafety.forge accepts the tag, so state for a closed or replaced menu is
        // ignored.
        event.registrar("1").playToClient(TYPE, CODEC, (msg, ctx) -> {
            if (ctx.player().containerMenu instanceof ForgeMenu menu
                    && menu.containerId == msg.container()
                    && PacketSafety.forge(msg.state()))
                menu.view = msg.state();
        });
    }
}
