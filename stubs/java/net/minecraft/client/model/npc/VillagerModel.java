// Stand-in for Minecraft 1.21.11.
package net.minecraft.client.model.npc;

import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;

public class VillagerModel extends EntityModel<VillagerRenderState> {
    public VillagerModel() {
        super(new ModelPart(Map.of("head", part(), "body", part(), "arms", part(), "right_leg", part(),
                "left_leg", part())));
    }

    private static ModelPart part() { return new ModelPart(Map.of()); }

    /**
     * Only resets the pose; the real model also turns the head and swings the legs.
     */
    @Override
    public void setupAnim(VillagerRenderState state) { super.setupAnim(state); }
}
