// Stand-in for Fabric API.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection.client != null && ClientPlayNetworking.canReceive(type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void send(ServerPlayer player, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        PayloadTypeRegistry.clientboundPlay().codec((CustomPacketPayload.Type<T>) payload.type()).encode(buf, payload);
        // The payload reaches the client's handler within this call, not later over the network.
        if (player.connection.client != null) {
            ClientPlayNetworking.receive(player.connection.client, payload.type(), buf);
        }
    }
}
