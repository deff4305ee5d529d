// Stand-in for Minecraft 1.21.11.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult {
    /**
     * Ignores the entity, where the game's hit result keeps it.
     */
    public EntityHitResult(Entity entity) {
    }
}
