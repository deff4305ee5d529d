// Stand-in for Minecraft 1.21.11.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int entityCounter;

    private int id = ++entityCounter;
    private final UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private final RandomSource random = RandomSource.create();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private Pose pose = Pose.STANDING;
    private boolean shiftKeyDown;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public EntityType<?> getType() { return type; }
    public RandomSource getRandom() { return random; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setDeltaMovement(Vec3 deltaMovement) { } // motion is not simulated
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public AABB getBoundingBox() { return type.getDimensions().makeBoundingBox(position); }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    /**
     * Empty here, where the game's entity tick runs its base updates.
     */
    public void tick() { }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void discard() {
        removed = true;
        level.entities.remove(this);
    }

    /**
     * Always uses NEUTRAL, where the game uses the entity's own sound source and plays nothing for
     * a silent entity.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, this, sound, SoundSource.NEUTRAL, volume, pitch);
    }
}
