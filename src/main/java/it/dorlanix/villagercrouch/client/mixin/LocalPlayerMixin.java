/*
 * Makes the local player's isCrouching answer follow a pose forced by PoseSync instead of the
 * physical crouch. When no pose is forced, the vanilla check runs unchanged.
 */
package it.dorlanix.villagercrouch.client.mixin;

import it.dorlanix.villagercrouch.PoseSync;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Pose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Sul proprio player, se PoseSync impone un pose, isCrouching segue quel
 * pose invece del crouch fisico.
 */
@Mixin(LocalPlayer.class)
public abstract class LocalPlayerMixin {
    @Inject(method = "isCrouching", at = @At("HEAD"), cancellable = true)
    private void villagercrouch$alternate(CallbackInfoReturnable<Boolean> cir) {
        Pose forced = PoseSync.forcedPose((LocalPlayer) (Object) this);
        if (forced != null) {
            // Only a forced CROUCHING pose reports true. Any other forced pose reports not
            // crouching, and the original method body is skipped either way.
            cir.setReturnValue(forced == Pose.CROUCHING);
        }
    }
}
