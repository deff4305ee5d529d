package it.dorlanix.villagercrouch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

/** Shared crouch-pose decision for both client and server. */
public final class PoseSync {

    private PoseSync() {
    }

    /** Pose-toggle interval, both directions. */
    public static final int TOGGLE_TICKS = 6;

    /** Client-side mirror: player id → client tick the crouch-hold session started. */
    public static final Map<Integer, Integer> CLIENT_ATTACHED = new ConcurrentHashMap<>();

    /** Local client tick counter. */
    public static volatile int clientTicks = 0;

    public static boolean isAttached(Player player) {
        // True for the whole session, in both the crouching and the standing phase.
        return forcedPose(player) != null;
    }

    /**
     * Pose to force the player into this tick, or null when they're not in a
     * crouch-hold session. Crouching and standing alternate every
     * {@link #TOGGLE_TICKS} ticks. The alternation is a pure function of elapsed
     * time, so client and server toggle alike with no packet per change.
     */
    public static Pose forcedPose(Player player) {
        int elapsed;
        if (player.level().isClientSide()) {
            Integer start = CLIENT_ATTACHED.get(player.getId());
            if (start == null) {
                return null;
            }
            elapsed = clientTicks - start;
        } else {
            elapsed = CrouchSessions.elapsedTicks(player.getUUID());
            if (elapsed < 0) {
                return null;
            }
        }
        // With 6-tick phases, elapsed 0–5 crouches, 6–11 stands and 12–17 crouches again.
        return (elapsed / TOGGLE_TICKS) % 2 == 0 ? Pose.CROUCHING : Pose.STANDING;
    }
}
