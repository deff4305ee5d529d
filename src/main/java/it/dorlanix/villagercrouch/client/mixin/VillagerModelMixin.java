/*
 * Adjusts the villager model after its normal animation setup, only for render states whose
 * VillagerCrouchState flag is set. Each part is looked up by name and skipped if the root lacks
 * it, so a model without one of these parts still renders.
 */
package it.dorlanix.villagercrouch.client.mixin;

import it.dorlanix.villagercrouch.client.VillagerCrouchState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.npc.VillagerModel;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adatta il modello originale del villager quando è accucciato.
 */
@Mixin(VillagerModel.class)
public abstract class VillagerModelMixin {

    /** Abbassa testa, corpo e braccia, inclina corpo e braccia e sposta testa e gambe. */
    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/VillagerRenderState;)V", at = @At("TAIL"))
    private void villagercrouch$crouch(VillagerRenderState state, CallbackInfo ci) {
        // Villagers that are not crouching keep exactly the pose setupAnim produced.
        if (!((VillagerCrouchState) state).villagercrouch$isCrouching()) return;
        ModelPart root = ((EntityModel<?>) (Object) this).root();

        // In model space a larger y sits lower. Shifting head, body and arms by the same 3.2 keeps
        // the upper body joined while it sinks.
        for (String part : new String[] { "head", "body", "arms" }) {
            if (root.hasChild(part)) root.getChild(part).y += 3.2f;
        }
        // Body tilt is assigned outright at 0.5 rad, about 29 degrees. Arm tilt is subtracted
        // instead, so the arms keep any swing setupAnim gave them.
        if (root.hasChild("body")) root.getChild("body").xRot = 0.5f;
        if (root.hasChild("head")) root.getChild("head").z -= 1.0f;
        if (root.hasChild("arms")) root.getChild("arms").xRot -= 0.4f;

        // Both legs get the same z shift, opposite in sign to the head's 1-unit shift.
        for (String leg : new String[] { "right_leg", "left_leg" }) {
            if (root.hasChild(leg)) root.getChild(leg).z += 4.0f;
        }
    }
}
