// Stand-in for Minecraft 1.21.11.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;

public final class EntityType<T extends Entity> {
    public static final EntityType<Villager> VILLAGER = new EntityType<>(0.6f, 1.95f);
    public static final EntityType<Player> PLAYER = new EntityType<>(0.6f, 1.8f);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(0.25f, 0.25f);

    private final EntityDimensions dimensions;

    private EntityType(float width, float height) { this.dimensions = new EntityDimensions(width, height); }
    public EntityDimensions getDimensions() { return dimensions; }
}
