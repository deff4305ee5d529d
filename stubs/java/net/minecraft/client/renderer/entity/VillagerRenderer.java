// Stand-in for Minecraft 1.21.11.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.npc.VillagerModel;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.world.entity.npc.villager.Villager;

public class VillagerRenderer {
    private final VillagerModel model = new VillagerModel();

    public VillagerModel getModel() { return model; }
    public VillagerRenderState createRenderState() { return new VillagerRenderState(); }

    /**
     * Copies only isBaby; the real renderer fills many more fields.
     */
    public void extractRenderState(Villager villager, VillagerRenderState state, float partialTick) {
        state.isBaby = villager.isBaby();
    }
}
