// Stand-in for Minecraft 1.21.11.
package net.minecraft.world.entity.player;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public abstract class Player extends LivingEntity {
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu() { };
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private final Abilities abilities = new Abilities();

    protected Player(Level level) { super(EntityType.PLAYER, level); }
    public Abilities getAbilities() { return abilities; }
    public void closeContainer() { containerMenu = inventoryMenu; }

    /**
     * Only fires Fabric's use-entity event, where the game's interactOn instead lets the entity
     * and then the held item respond.
     */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        return UseEntityCallback.EVENT.invoker().interact(this, level(), hand, entity, new EntityHitResult(entity));
    }
}
