// Stand-in for Minecraft 1.21.11.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob {
    private Player tradingPlayer;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }
    public Player getTradingPlayer() { return tradingPlayer; }
    public void setTradingPlayer(Player player) { tradingPlayer = player; }
    /**
     * Only grants trade XP, where the game also counts a use of the offer.
     */
    public void notifyTrade(MerchantOffer offer) { rewardTradeXp(offer); }

    protected abstract void rewardTradeXp(MerchantOffer offer);
}
