// Stand-in for Minecraft 1.21.11.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final List<Packet<?>> sent = new ArrayList<>();
    public Minecraft client;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /**
     * Queues the packet in sent instead of writing it to a network connection.
     */
    public void send(Packet<?> packet) { sent.add(packet); }

    public void onDisconnect() {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, server);
        server.getPlayerList().remove(player);
    }
}
