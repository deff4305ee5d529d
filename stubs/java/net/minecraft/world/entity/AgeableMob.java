// Stand-in for Minecraft 1.21.11.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends Mob {
    public static final int BABY_START_AGE = -24000;
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }
    public int getAge() { return age; }
    /**
     * Stores only; Minecraft's also updates the synced baby flag.
     */
    public void setAge(int age) { this.age = age; }
    public boolean isBaby() { return age < 0; }

    public abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner);
}
