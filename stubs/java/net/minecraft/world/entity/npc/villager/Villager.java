// Stand-in for Minecraft 1.21.11.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    @Override
    public Villager getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return new Villager(EntityType.VILLAGER, level);
    }

    /**
     * Empty here, where the game's villager gains trade XP and may drop experience orbs.
     */
    @Override
    protected void rewardTradeXp(MerchantOffer offer) {
    }
}
