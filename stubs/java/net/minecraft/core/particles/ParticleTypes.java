// Stand-in for Minecraft 1.21.11.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions HAPPY_VILLAGER = new ParticleOptions() { };
    public static final ParticleOptions HEART = new ParticleOptions() { };
}
