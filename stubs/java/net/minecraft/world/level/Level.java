// Stand-in for Minecraft 1.21.11.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public final List<Entity> entities = new ArrayList<>();
    public final List<AABB> solids = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();
    private final boolean clientSide;

    protected Level(boolean clientSide) { this.clientSide = clientSide; }
    public boolean isClientSide() { return clientSide; }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        return entities.add(entity);
    }

    /**
     * Spectators pass here, where the game's two-argument form filters them out.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> entity.getBoundingBox().intersects(area) && filter.test(entity)).toList();
    }

    /**
     * Tests only the boxes in solids, where the game checks blocks and the world border.
     */
    public boolean noCollision(Entity entity, AABB box) { return solids.stream().noneMatch(box::intersects); }

    public void playSound(Player except, Entity source, SoundEvent sound, SoundSource category, float volume, float pitch) {
        sounds.add(sound);
    }
}
