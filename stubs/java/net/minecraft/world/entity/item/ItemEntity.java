// Stand-in for Minecraft 1.21.11.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;
    private Entity thrower;
    private int age;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack item) { this.item = item; }
    public int getAge() { return age; }
    public void setThrower(Entity thrower) { this.thrower = thrower; }
    public Entity getOwner() { return thrower; }

    /**
     * Only ages the item, where the game also moves, merges and despawns it.
     */
    @Override
    public void tick() { age++; }
}
