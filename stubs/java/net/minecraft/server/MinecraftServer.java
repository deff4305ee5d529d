// Stand-in for Minecraft 1.21.11.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel();
    private final PlayerList playerList = new PlayerList();

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }

    /**
     * Ticks only the overworld, where the game ticks every loaded level.
     */
    public void tickServer() {
        overworld.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stopServer() { ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this); }
}
