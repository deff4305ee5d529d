/*
 * Adds a crouch flag to every villager render state by implementing VillagerCrouchState. Code
 * holding a VillagerRenderState can cast it to set or read the flag.
 */
package it.dorlanix.villagercrouch.client.mixin;

import it.dorlanix.villagercrouch.client.VillagerCrouchState;

import net.minecraft.client.renderer.entity.state.VillagerRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Porta lo stato accucciato nel render state del villager.
 */
@Mixin(VillagerRenderState.class)
public abstract class VillagerRenderStateMixin implements VillagerCrouchState {
    @Unique private boolean villagercrouch$crouching;

    @Override
    public boolean villagercrouch$isCrouching() { return this.villagercrouch$crouching; }

    @Override
    public void villagercrouch$setCrouching(boolean crouching) {
        this.villagercrouch$crouching = crouching;
    }
}
