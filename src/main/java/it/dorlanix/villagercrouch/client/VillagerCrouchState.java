package it.dorlanix.villagercrouch.client;

/** Copre la resa di un singolo villager sul suo render state. */
public interface VillagerCrouchState {
    /**
     * Read by VillagerModelMixin to choose the crouched model; defaults to false.
     */
    boolean villagercrouch$isCrouching();

    void villagercrouch$setCrouching(boolean crouching);
}
