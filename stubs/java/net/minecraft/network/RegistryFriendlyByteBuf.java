// Stand-in for Minecraft 1.21.11.
package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

public class RegistryFriendlyByteBuf extends UnpooledHeapByteBuf {
    /**
     * Carries no registry access, unlike Minecraft's.
     */
    public RegistryFriendlyByteBuf() { super(UnpooledByteBufAllocator.DEFAULT, 16, Integer.MAX_VALUE); }
}
