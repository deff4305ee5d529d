// Stand-in for Minecraft 1.21.11.
package net.minecraft.server.level;

import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    /**
     * Always returns true, where the game returns false when the mode is unchanged.
     */
    public boolean setGameMode(GameType mode) {
        gameMode = mode;
        getAbilities().instabuild = mode == GameType.CREATIVE;
        return true;
    }

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot,
            float xRot, boolean resetCamera) {
        if (level != level()) {
            level().entities.remove(this);
            level.addFreshEntity(this);
        }
        snapTo(x, y, z, yRot, xRot);
        return true;
    }
}
