package it.dorlanix.villagercrouch;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side logic for villager "crouch breeding".
 *
 * <p>Every emerald a player hands to a villager (traded, right-clicked while
 * crouching, or thrown) opens a breeding window for that villager. Within
 * {@value #TRADE_WINDOW_TICKS} ticks the player can crouch-hold next to it to
 * "attach" it and breed a baby villager. State is keyed by player UUID and
 * purged on disconnect, restoring the villager.
 */
public final class CrouchSessions {

    private CrouchSessions() {
    }

    /** Window after an emerald exchange in which a crouch-breed can start (10 s). */
    public static final int TRADE_WINDOW_TICKS = 200;
    /** Search range (blocks) around the player for a villager to start a crouch-breed. */
    public static final double START_RANGE = 2.0;
    /** Sneak-hold required before the breed happens (4 s). */
    public static final int HOLD_TICKS = 80;
    /** Per-player cooldown after a breed (10 s). */
    public static final int COOLDOWN_TICKS = 200;

    // Horizontal gap between the player's and the villager's feet during a hold.
    private static final double ATTACH_DISTANCE = 0.6;
    /** How far around a player the emerald pickup looks for thrown gifts. */
    private static final double THROWN_SEARCH_RANGE = 16.0;
    /** Length in game ticks of one loop of the attach sound at pitch 1. */
    private static final float ATTACH_SOUND_TICKS = 23.0f;

    /**
     * Counts END_SERVER_TICK calls since startup or reset. Every stored tick and cooldown end is
     * compared against it, so reset zeroes it together with the maps.
     */
    private static int serverTicks = 0;

    /** player → (villager → game tick of the last emerald exchanged there). */
    private static final Map<UUID, Map<UUID, Integer>> EMERALD_TRADES = new HashMap<>();
    /**
     * One session per player. A villager is held by at most one session, enforced by
     * isVillagerBusy.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /**
     * Value is the server tick at which the cooldown ends; tick purges entries once that tick is
     * reached.
     */
    private static final Map<UUID, Integer> COOLDOWNS = new HashMap<>();
    /** Players who must release sneak before a new session can start. */
    private static final Set<UUID> NEEDS_RELEASE = new HashSet<>();

    private static final class Session {
        final Villager villager;
        final int startTick;
        final Vec3 anchor;        // where the player is held
        final Vec3 villagerPos;   // where the villager stands, fixed for the duration
        final float villagerYaw;  // villager rotation, fixed for the duration
        final boolean villagerHadNoAi; // restored when the session ends
        int nextSoundTick;        // server tick the attach sound's next loop starts

        Session(Villager villager, int startTick, Vec3 anchor, Vec3 villagerPos, float villagerYaw,
                boolean villagerHadNoAi) {
            this.villager = villager;
            this.startTick = startTick;
            this.anchor = anchor;
            this.villagerPos = villagerPos;
            this.villagerYaw = villagerYaw;
            this.villagerHadNoAi = villagerHadNoAi;
        }
    }

    // --- Hooks (registered from VillagerCrouch) -----------------------------

    /** Elapsed crouch-hold ticks for {@code player}, or -1 when no session is running. */
    public static int elapsedTicks(UUID player) {
        Session session = SESSIONS.get(player);
        // Zero on the tick the session started, because tick increments the counter before
        // sessions start or run.
        return session == null ? -1 : serverTicks - session.startTick;
    }

    /** Trades paid with emeralds arm the breeding window too. */
    public static void onTrade(Villager villager, ServerPlayer player, MerchantOffer offer) {
        if (isEmerald(offer.getCostA()) || isEmerald(offer.getCostB())) {
            recordEmerald(villager, player);
        }
    }

    /** Called when {@code player} right-clicks {@code villager} with an emerald. */
    public static void giveEmerald(Villager villager, ServerPlayer player, ItemStack stack) {
        // Creative players keep the emerald, but the window is armed either way.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        recordEmerald(villager, player);
        thank(villager);
    }

    /** Arms (or re-arms) the breeding window for {@code villager} and {@code player}. */
    public static void recordEmerald(Villager villager, ServerPlayer player) {
        // Overwrites any earlier tick, so a repeat gift restarts the window rather than adding a
        // second one.
        EMERALD_TRADES
                .computeIfAbsent(player.getUUID(), k -> new HashMap<>())
                .put(villager.getUUID(), serverTicks);
    }

    /** A friendly grunt and happy-villager particles. */
    private static void thank(Villager villager) {
        villager.playSound(SoundEvents.VILLAGER_YES, 1.0f, 1.0f);
        ((ServerLevel) villager.level()).sendParticles(ParticleTypes.HAPPY_VILLAGER,
                villager.getX(), villager.getY() + 1.8, villager.getZ(), 5, 0.3, 0.3, 0.3, 0.0);
    }

    /**
     * Lets the nearest adult, awake villager next to an emerald thrown by
     * {@code player} (at least 10 ticks old) take one emerald from the stack.
     */
    private static void pickUpThrownEmeralds(ServerPlayer player) {
        ServerLevel level = player.level();
        AABB area = player.getBoundingBox().inflate(THROWN_SEARCH_RANGE);
        // Only stacks thrown by this player and at least 10 ticks old count. Each stack gives at
        // most one emerald per tick, so a stack of 5 is used up over 5 ticks, re-arming the window
        // each time.
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, area,
                e -> e.isAlive() && e.getAge() >= 10 && e.getItem().is(Items.EMERALD)
                        && e.getOwner() == player)) {
            Villager taker = null;
            double best = Double.MAX_VALUE;
            for (Villager villager : level.getEntitiesOfClass(Villager.class,
                    item.getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                if (!villager.isAlive() || villager.isBaby() || villager.isSleeping()) {
                    continue;
                }
                double dist = villager.distanceToSqr(item);
                if (dist < best) {
                    best = dist;
                    taker = villager;
                }
            }
            if (taker == null) {
                continue; // no adult villager near the stack
            }
            taker.take(item, 1);
            // The copy is shrunk and set back; a stack of one is discarded instead of being left
            // empty.
            ItemStack rest = item.getItem().copy();
            rest.shrink(1);
            if (rest.isEmpty()) {
                item.discard();
            } else {
                item.setItem(rest);
            }
            recordEmerald(taker, player);
            thank(taker);
        }
    }

    /** Drinking milk clears the player's breeding cooldown. */
    public static void onMilkDrunk(ServerPlayer player) {
        // Particles only when a cooldown was actually cleared.
        if (COOLDOWNS.remove(player.getUUID()) != null) {
            player.level().sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    player.getX(), player.getY() + 1.0, player.getZ(), 8, 0.3, 0.5, 0.3, 0.0);
        }
    }

    public static void onDisconnect(ServerPlayer player) {
        // End the session first so the villager's AI, pose and sound are restored before the
        // player's state is dropped.
        Session session = SESSIONS.get(player.getUUID());
        if (session != null) {
            end(player, session);
        }
        EMERALD_TRADES.remove(player.getUUID());
        COOLDOWNS.remove(player.getUUID());
        NEEDS_RELEASE.remove(player.getUUID());
    }

    public static void reset() {
        SESSIONS.clear();
        EMERALD_TRADES.clear();
        COOLDOWNS.clear();
        NEEDS_RELEASE.clear();
        serverTicks = 0;
    }

    // --- Per-tick driver ----------------------------------------------------

    public static void tick(MinecraftServer server) {
        // Incremented before any player is handled, so ticks recorded this tick equal the new
        // count.
        serverTicks++;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID id = player.getUUID();
            boolean sneaking = player.isShiftKeyDown();
            if (!sneaking) {
                // Releasing sneak re-arms triggering: holding it across a session
                // end must not start the next one.
                NEEDS_RELEASE.remove(id);
            }
            // Not crouch-gated: the holding player's drops are swept too.
            if (!player.isSpectator()) {
                pickUpThrownEmeralds(player);
            }
            Session session = SESSIONS.get(id);
            if (session != null) {
                tickSession(player, session, sneaking);
            } else if (sneaking && !NEEDS_RELEASE.contains(id) && canStart(player)) {
                tryStart(player);
            }
        }

        // Runs after all players, so a cooldown set this tick (at least 200 ahead) survives it.
        COOLDOWNS.values().removeIf(end -> end <= serverTicks);
    }

    // --- Start / run / stop -------------------------------------------------

    private static boolean canStart(ServerPlayer player) {
        return player.isAlive() && !player.isSpectator()
                && !COOLDOWNS.containsKey(player.getUUID())
                && EMERALD_TRADES.containsKey(player.getUUID());
    }

    private static void tryStart(ServerPlayer player) {
        Map<UUID, Integer> trades = EMERALD_TRADES.get(player.getUUID());
        // Window is inclusive: an emerald at tick 100 still counts at tick 300 and is dropped at
        // 301. Expired entries are pruned only here, and an emptied map stays in EMERALD_TRADES.
        trades.values().removeIf(tick -> serverTicks - tick > TRADE_WINDOW_TICKS);
        if (trades.isEmpty()) {
            return;
        }

        ServerLevel level = player.level();
        Villager target = null;
        double best = Double.MAX_VALUE;
        // The box search is only coarse; the distance check below caps the pick at 2.5 blocks from
        // the player.
        for (Villager v : level.getEntitiesOfClass(Villager.class, player.getBoundingBox().inflate(START_RANGE))) {
            if (!v.isAlive() || v.isBaby() || v.isSleeping()) {
                continue;
            }
            // The villager needs an armed window from this player and must not be held by another
            // player's session.
            if (!trades.containsKey(v.getUUID()) || isVillagerBusy(v)) {
                continue;
            }
            double dist = v.distanceTo(player);
            if (dist <= START_RANGE + 0.5 && dist < best) {
                best = dist;
                target = v;
            }
        }
        if (target != null) {
            start(player, target);
        }
    }

    private static boolean isVillagerBusy(Villager villager) {
        for (Session other : SESSIONS.values()) {
            if (other.villager == villager) {
                return true;
            }
        }
        return false;
    }

    private static void start(ServerPlayer player, Villager villager) {
        ServerLevel level = player.level();

        // Preferred spot: the villager in front of the player, facing the player's
        // way. If that spot is blocked, the villager stays where it is and the
        // player is moved next to it instead.
        float villagerYaw = player.getYRot();
        // Yaw to forward vector, with yaw 0 facing +Z: yaw 90 gives (fx, fz) = (-1, 0). The
        // villager is placed 0.6 blocks ahead.
        double fx = -Mth.sin(villagerYaw * (float) (Math.PI / 180.0));
        double fz = Mth.cos(villagerYaw * (float) (Math.PI / 180.0));
        Vec3 anchor = player.position();
        Vec3 villagerPos = new Vec3(anchor.x + fx * ATTACH_DISTANCE, anchor.y, anchor.z + fz * ATTACH_DISTANCE);
        boolean movePlayer = false;
        // Tests the villager's own dimensions at the candidate spot.
        if (!level.noCollision(villager, villager.getType().getDimensions().makeBoundingBox(villagerPos))) {
            double dx = villager.getX() - player.getX();
            double dz = villager.getZ() - player.getZ();
            // Villager right on top of the player? Use the facing direction
            // instead of dividing by a near-zero vector.
            if (dx * dx + dz * dz < 1.0E-4) {
                dx = fx;
                dz = fz;
            }
            double len = Math.sqrt(dx * dx + dz * dz);
            dx /= len;
            dz /= len;
            // Inverse of the forward-vector formula: direction (0, 1) gives atan2 = 90 and yaw 0.
            // The villager faces away from the player, as in the preferred placement.
            villagerYaw = (float) (Mth.atan2(dz, dx) * (float) (180.0 / Math.PI)) - 90.0f;
            villagerPos = villager.position();
            // The player goes 0.6 blocks behind the villager along that direction.
            anchor = new Vec3(villagerPos.x - dx * ATTACH_DISTANCE, villagerPos.y, villagerPos.z - dz * ATTACH_DISTANCE);
            movePlayer = true;
        }

        // Close any open screen and free the villager from trading before freezing it.
        if (player.containerMenu != player.inventoryMenu) {
            player.closeContainer();
        }
        villager.setTradingPlayer(null);
        villager.getNavigation().stop();

        // Captured before setNoAi(true) so end restores the villager's earlier no-AI flag, not
        // always false.
        Session session = new Session(villager, serverTicks, anchor, villagerPos, villagerYaw, villager.isNoAi());
        SESSIONS.put(player.getUUID(), session);
        villager.setNoAi(true); // keeps the villager from moving during the hold

        // Applied at once so the villager is crouched and placed on the start tick, not one tick
        // later.
        villager.setShiftKeyDown(true);
        holdVillager(session);

        // Move the player to the anchor beside the villager.
        if (movePlayer) {
            // Yaw is passed so the moved player faces the villager.
            player.teleportTo(level, anchor.x, anchor.y, anchor.z, Set.of(), villagerYaw, player.getXRot(), false);
        }
        player.setDeltaMovement(Vec3.ZERO);

        playAttachSound(session);
        broadcast(player, true);
    }

    /**
     * Plays one loop of the attach sound at the villager with a random pitch and
     * schedules the next loop after the pitch-scaled sound length.
     */
    private static void playAttachSound(Session session) {
        Villager villager = session.villager;
        // Pitch is in 0.9–1.15. The next loop starts after ceil(23 / pitch) ticks: 26 at 0.9, 20
        // at 1.15.
        float pitch = 0.9f + villager.getRandom().nextFloat() * 0.25f;
        villager.level().playSound(null, villager, VillagerCrouch.ATTACH_SOUND,
                SoundSource.NEUTRAL, 1.0f, pitch);
        session.nextSoundTick = serverTicks + Mth.ceil(ATTACH_SOUND_TICKS / pitch);
    }

    /** Stops the attach sound for every player in the level. */
    private static void stopAttachSound(ServerLevel level) {
        ClientboundStopSoundPacket packet =
                new ClientboundStopSoundPacket(VillagerCrouch.ATTACH_SOUND_ID, SoundSource.NEUTRAL);
        // Stops every playing instance of this sound id in NEUTRAL for these players, including
        // the loops of other sessions in the level until they loop again.
        for (ServerPlayer receiver : PlayerLookup.level(level)) {
            receiver.connection.send(packet);
        }
    }

    private static void tickSession(ServerPlayer player, Session session, boolean sneaking) {
        Villager villager = session.villager;
        // Ends on sneak release, death, removal, level change, or a distance of 3 blocks or more
        // (9 squared).
        boolean valid = sneaking && player.isAlive() && villager.isAlive()
                && !villager.isRemoved() && villager.level() == player.level()
                && player.distanceToSqr(villager) < 9.0;
        if (!valid) {
            end(player, session);
            return;
        }

        holdVillager(session);
        if (serverTicks >= session.nextSoundTick) {
            playAttachSound(session);
        }

        // Pin the player in place so movement packets can't slide them off.
        if (player.position().distanceToSqr(session.anchor) > 0.01) {
            player.teleportTo(session.anchor.x, session.anchor.y, session.anchor.z);
        }
        player.setDeltaMovement(Vec3.ZERO);

        // Breeds on the first tick that elapsed reaches 80; end runs first, so the parent's AI and
        // pose are restored before the baby appears.
        if (serverTicks - session.startTick >= HOLD_TICKS) {
            end(player, session);
            spawnBaby(player.level(), villager);
            COOLDOWNS.put(player.getUUID(), serverTicks + COOLDOWN_TICKS);
            // Each emerald buys one hold: require a fresh gift for the next breed.
            Map<UUID, Integer> trades = EMERALD_TRADES.get(player.getUUID());
            if (trades != null) {
                trades.remove(villager.getUUID());
            }
        }
    }

    /** Keeps the villager at its fixed position and rotation, crouched and motionless. */
    private static void holdVillager(Session session) {
        Villager villager = session.villager;
        float yaw = session.villagerYaw;
        // Re-applied every tick, including the previous-tick rotations, so the client does not
        // interpolate a turn.
        villager.snapTo(session.villagerPos.x, session.villagerPos.y, session.villagerPos.z, yaw, 0.0f);
        villager.setYBodyRot(yaw);
        villager.setYHeadRot(yaw);
        villager.yBodyRotO = yaw;
        villager.yHeadRotO = yaw;
        villager.setDeltaMovement(Vec3.ZERO);
        villager.setPose(Pose.CROUCHING);
    }

    private static void end(ServerPlayer player, Session session) {
        SESSIONS.remove(player.getUUID());
        // Added on every end, including a completed breed, so a held sneak cannot chain into the
        // next session.
        NEEDS_RELEASE.add(player.getUUID());

        Villager villager = session.villager;
        // A dead villager is left untouched.
        if (villager.isAlive()) {
            villager.setNoAi(session.villagerHadNoAi);
            villager.setPose(Pose.STANDING);
            villager.setShiftKeyDown(false);
        }
        stopAttachSound(player.level());
        broadcast(player, false);
    }

    private static void spawnBaby(ServerLevel level, Villager parent) {
        // getBreedOffspring may return null.
        Villager baby = parent.getBreedOffspring(level, parent);
        if (baby == null) {
            return;
        }
        // Negative age marks a baby that counts up toward adulthood.
        baby.setAge(AgeableMob.BABY_START_AGE);
        Vec3 at = parent.position();
        baby.snapTo(at.x, at.y, at.z, parent.getYRot(), 0.0f);
        level.addFreshEntityWithPassengers(baby);
        level.sendParticles(ParticleTypes.HEART, parent.getX(), parent.getY() + 1.2, parent.getZ(),
                7, 0.4, 0.4, 0.4, 0.0);
        parent.playSound(SoundEvents.VILLAGER_CELEBRATE, 1.0f, 1.0f);
    }

    private static void broadcast(ServerPlayer player, boolean attached) {
        AttachPayload payload = new AttachPayload(player.getId(), attached);
        for (ServerPlayer receiver : PlayerLookup.level(player.level())) {
            // Only clients that registered the payload channel receive it.
            if (ServerPlayNetworking.canSend(receiver, AttachPayload.TYPE)) {
                ServerPlayNetworking.send(receiver, payload);
            }
        }
    }

    private static boolean isEmerald(ItemStack stack) {
        // Guards a missing cost, such as an offer's second cost.
        return stack != null && stack.is(Items.EMERALD);
    }
}
