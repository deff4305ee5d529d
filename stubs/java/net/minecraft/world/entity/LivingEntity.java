// Stand-in for Minecraft 1.21.11.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private static final int USE_DURATION = 32;

    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    private float health = 20.0f;
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    protected LivingEntity(EntityType<?> type, Level level) { super(type, level); }
    public void setHealth(float health) { this.health = health; }
    public void setYBodyRot(float rot) { yBodyRot = rot; }
    public void setYHeadRot(float rot) { yHeadRot = rot; }
    public ItemStack getUseItem() { return useItem; }
    public boolean isSleeping() { return getPose() == Pose.SLEEPING; }
    public boolean isPushable() { return isAlive() && !isSpectator(); }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0f; }
    public ItemStack getItemInHand(InteractionHand hand) { return hands.getOrDefault(hand, ItemStack.EMPTY); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands.put(hand, stack); }
    public void take(Entity entity, int amount) { }

    /**
     * Fixed at 32 ticks here, where the game asks the item for its use duration.
     */
    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
        usedHand = hand;
        useItemRemaining = USE_DURATION;
    }

    /**
     * Only milk has an effect, becoming a bucket, where the game runs the used item's own finish
     * step.
     */
    protected void completeUsingItem() {
        if (useItem.is(Items.MILK_BUCKET)) {
            setItemInHand(usedHand, new ItemStack(Items.BUCKET, 1));
        }
        useItem = ItemStack.EMPTY;
    }

    @Override
    public void tick() {
        if (!useItem.isEmpty() && --useItemRemaining == 0) {
            completeUsingItem();
        }
    }
}
