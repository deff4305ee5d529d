// Stand-in for Fabric API.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerLookup {
    public static Collection<ServerPlayer> level(ServerLevel level) { return level.players(); }
}
