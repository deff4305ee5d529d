// Stand-in for Minecraft 1.21.11.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
