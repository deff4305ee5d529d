// Stand-in for Minecraft 1.21.11.
package net.minecraft.world.item;

public final class Items {
    public static final Item EMERALD = new Item();
    public static final Item MILK_BUCKET = new Item();
    public static final Item BUCKET = new Item();
}
