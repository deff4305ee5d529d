// Stand-in for Minecraft 1.21.11.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    public final ClientLevel level = new ClientLevel();
    public final LocalPlayer player = new LocalPlayer(level);
    private final MinecraftServer server = new MinecraftServer();
    private final ServerPlayer serverPlayer = new ServerPlayer(server, server.overworld());

    public Minecraft() {
        serverPlayer.connection.client = this;
        server.getPlayerList().placeNewPlayer(serverPlayer);
        player.setId(serverPlayer.getId());
    }

    public MinecraftServer getSingleplayerServer() { return server; }

    /**
     * One call runs a whole server tick on this thread, whereas the real integrated server ticks
     * on its own thread.
     */
    public void tick() {
        serverPlayer.setShiftKeyDown(player.isShiftKeyDown());
        server.tickServer();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
