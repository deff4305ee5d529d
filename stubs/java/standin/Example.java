// Example on the stand-in host (not part of the mod): a player gifts a villager an emerald and holds sneak.
package standin;

import it.dorlanix.villagercrouch.CrouchSessions;
import it.dorlanix.villagercrouch.PoseSync;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class Example {
    public static void main(String[] args) {
        Minecraft client = new Minecraft();
        ServerLevel level = client.getSingleplayerServer().overworld();
        ServerPlayer player = level.players().get(0);
        Villager villager = new Villager(EntityType.VILLAGER, level);
        villager.setPos(1.5, 0, 1.5);
        level.addFreshEntity(villager);
        VillagerRenderer renderer = new VillagerRenderer();
        ItemStack emeralds = new ItemStack(Items.EMERALD, 3);
        for (int tick = -1; tick <= 300; tick++) {
            client.player.setShiftKeyDown(tick != CrouchSessions.HOLD_TICKS + 1);
            client.tick();
            if (tick == -1 || tick == CrouchSessions.HOLD_TICKS + 2) {
                player.setItemInHand(InteractionHand.MAIN_HAND, emeralds);
                System.out.printf("sneaking right-click with an emerald: %s, emeralds left %d%n",
                        player.interactOn(villager, InteractionHand.MAIN_HAND), emeralds.getCount());
            }
            VillagerRenderState state = renderer.createRenderState();
            renderer.extractRenderState(villager, state, 0.0f);
            renderer.getModel().setupAnim(state);
            ModelPart body = renderer.getModel().root().getChild("body");
            if (tick % 6 == 0 && tick <= 12 || tick >= 79 && tick <= 80 || tick % 100 == 0) {
                System.out.printf("tick %3d: session %2d, villager %s at (%.2f, %.2f), no AI %s, babies %d;"
                        + " client: mirror %s, crouching %s, villager model body y %.1f xRot %.1f%n", tick,
                        CrouchSessions.elapsedTicks(player.getUUID()), villager.getPose(), villager.getX(),
                        villager.getZ(), villager.isNoAi(), level.entities.stream()
                                .filter(e -> e instanceof Villager v && v.isBaby()).count(),
                        PoseSync.CLIENT_ATTACHED, client.player.isCrouching(), body.y, body.xRot);
            }
        }
        client.getSingleplayerServer().stopServer();
    }
}
