/*
 * Mixes into the villager renderer so that, once the game has filled a villager's render state,
 * the state also records whether that villager's pose is crouching. The flag is written through
 * the VillagerCrouchState view that the render state is cast to.
 */
package it.dorlanix.villagercrouch.client.mixin;

import it.dorlanix.villagercrouch.client.VillagerCrouchState;

import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.npc.villager.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Carries the villager's crouching pose into its render state for VillagerModelMixin. */
@Mixin(VillagerRenderer.class)
public abstract class VillagerRendererMixin {
    /**
     * Runs at TAIL so the game's own extraction has finished first. The flag is set again on every
     * extraction, so a villager that stands up is drawn standing from its next extraction on.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/npc/villager/Villager;"
            + "Lnet/minecraft/client/renderer/entity/state/VillagerRenderState;F)V", at = @At("TAIL"))
    private void villagercrouch$extractCrouching(Villager villager, VillagerRenderState state, float partialTick,
            CallbackInfo ci) {
        ((VillagerCrouchState) state).villagercrouch$setCrouching(villager.getPose() == Pose.CROUCHING);
    }
}
