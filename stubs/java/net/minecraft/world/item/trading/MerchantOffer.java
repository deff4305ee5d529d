// Stand-in for Minecraft 1.21.11.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack costA;
    private final ItemStack costB;

    public MerchantOffer(ItemStack costA, ItemStack costB) {
        this.costA = costA;
        this.costB = costB;
    }

    /**
     * Unadjusted here, where the game applies price changes to the cost.
     */
    public ItemStack getCostA() { return costA; }
    public ItemStack getCostB() { return costB; }
}
