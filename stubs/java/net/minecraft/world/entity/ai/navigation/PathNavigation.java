// Stand-in for Minecraft 1.21.11.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public void stop() {
    }
}
