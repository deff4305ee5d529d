/*
 * Hooks the villager's trade-reward step so that each completed trade is passed to CrouchSessions
 * with the villager and its trading player, but only when that player is a server-side player.
 */
package it.dorlanix.villagercrouch.mixin;

import it.dorlanix.villagercrouch.CrouchSessions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Trades paid with emeralds open the breeding window. */
@Mixin(Villager.class)
public abstract class VillagerMixin {

    /** Called from notifyTrade while the trading player is still set. */
    @Inject(method = "rewardTradeXp", at = @At("HEAD"))
    private void villagercrouch$onTrade(MerchantOffer offer, CallbackInfo ci) {
        Villager villager = (Villager) (Object) this;
        // A null or non-server trading player fails the pattern match, so no session code runs for
        // it.
        if (villager.getTradingPlayer() instanceof ServerPlayer player) {
            CrouchSessions.onTrade(villager, player, offer);
        }
    }
}
