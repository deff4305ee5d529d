/*
 * Hooks two living-entity methods. One reports a server player's finished milk bucket to
 * CrouchSessions. The other makes crouching villagers and players attached through PoseSync
 * unpushable by answering false before the vanilla check.
 */
package it.dorlanix.villagercrouch.mixin;

import it.dorlanix.villagercrouch.CrouchSessions;
import it.dorlanix.villagercrouch.PoseSync;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Comportamento comune a tutte le entità viventi. */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    /** Notifies the crouch sessions when a server player finishes drinking a milk bucket. */
    @Inject(method = "completeUsingItem", at = @At("HEAD"))
    private void villagercrouch$onFinishUsing(CallbackInfo ci) {
        // Both conditions must hold, so other entities and other finished items are ignored. At
        // HEAD, getUseItem still reports the item whose use is completing.
        if ((Object) this instanceof ServerPlayer player && player.getUseItem().is(Items.MILK_BUCKET)) {
            CrouchSessions.onMilkDrunk(player);
        }
    }

    /** Crouching villagers and players attached through PoseSync cannot be pushed. */
    @Inject(method = "isPushable", at = @At("HEAD"), cancellable = true)
    private void villagercrouch$noPush(CallbackInfoReturnable<Boolean> cir) {
        Object self = this;
        // The && operators bind tighter than ||, so each type has its own test: a villager must be
        // in the CROUCHING pose, and a player must be attached.
        if (self instanceof Villager villager && villager.getPose() == Pose.CROUCHING
                || self instanceof Player player && PoseSync.isAttached(player)) {
            // Only this case is overridden. Every other entity falls through to the vanilla
            // result.
            cir.setReturnValue(false);
        }
    }
}
