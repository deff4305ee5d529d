// Stand-in for Minecraft 1.21.11.
package net.minecraft.util;

public final class Mth {
    /**
     * Exact here, where the game's Mth reads a sine table.
     */
    public static float sin(double value) { return (float) Math.sin(value); }
    public static float cos(double value) { return (float) Math.cos(value); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static int ceil(float value) { return (int) Math.ceil(value); }
}
