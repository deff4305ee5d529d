/*
 * Drives the mod end to end. The client's constructor also starts a single-player server with the
 * client's own player joined, each test adds a default villager, and the server is stopped after
 * each test. Helpers act as player input: item use, sneak held on the client, and thrown items.
 * client.tick advances one server tick and then the client end-tick, so assertions can count ticks
 * exactly. elapsed gives a player's session age, with -1 meaning none, and assertEnded checks what
 * every ended session must undo.
 */
package it.dorlanix.villagercrouch;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.core.particles.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.sounds.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Runs under the stand-in loader agent: the mod is loaded and mixed in as the game does it.
class VillagerCrouchTest {
    /**
     * Building the client also builds its server and joins its server-side player, so the field
     * initialisers below depend on running in this order.
     */
    final Minecraft client = new Minecraft();
    final MinecraftServer server = client.getSingleplayerServer();
    final ServerLevel level = server.overworld();
    /**
     * The player joined by the client is the first in the overworld's list; join adds further
     * players after it.
     */
    final ServerPlayer player = level.players().get(0);
    /**
     * Default villager at x 0, z 1.5, already added to the level.
     */
    final Villager villager = villager(0, 1.5);

    @AfterEach
    void stop() {
        // Stopping ends any open session, as the disconnect test checks, so a session does not
        // carry over into the next test.
        server.stopServer();
    }

    Villager villager(double x, double z) {
        Villager villager = new Villager(EntityType.VILLAGER, level);
        villager.setPos(x, 0, z);
        level.addFreshEntity(villager);
        return villager;
    }

    ServerPlayer join(double z, float yRot) {
        ServerPlayer other = new ServerPlayer(server, level);
        other.snapTo(0, 0, z, yRot, 0);
        server.getPlayerList().placeNewPlayer(other);
        return other;
    }

    /**
     * Sets the hand stack and the sneak flag before interacting, so the result depends on both.
     * Callers keep the stack object to read how many emeralds were taken from it.
     */
    static InteractionResult use(Player player, Villager villager, ItemStack stack, boolean sneaking) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.setShiftKeyDown(sneaking);
        return player.interactOn(villager, InteractionHand.MAIN_HAND);
    }

    static void gift(Player player, Villager villager) {
        use(player, villager, new ItemStack(Items.EMERALD, 1), true);
    }

    /**
     * The gift opens the window; the tick copies the held key to the server player, and that is
     * when the session starts.
     */
    void startSession(Villager villager) {
        gift(player, villager);
        hold(true);
        client.tick();
    }

    void hold(boolean sneaking) {
        client.player.setShiftKeyDown(sneaking);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            client.tick();
        }
    }

    /**
     * 0 is the tick the session started on; -1 means this player has no session.
     */
    int elapsed() {
        return CrouchSessions.elapsedTicks(player.getUUID());
    }

    long babies() {
        return level.entities.stream().filter(e -> e instanceof Villager v && v.isBaby()).count();
    }

    /**
     * Earlier particles are cleared first, so the returned list holds only what the 32-tick drink
     * produced.
     */
    List<ParticleOptions> drinkMilk() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.MILK_BUCKET, 1));
        player.startUsingItem(InteractionHand.MAIN_HAND);
        level.particles.clear();
        ticks(32);
        return level.particles;
    }

    /**
     * A villager standing with its AI back and not sneaking, no session age, and the client no
     * longer marking this player as attached.
     */
    void assertEnded(Villager villager) {
        assertEquals(Pose.STANDING, villager.getPose());
        assertFalse(villager.isNoAi() || villager.isShiftKeyDown());
        assertEquals(-1, elapsed());
        assertFalse(PoseSync.CLIENT_ATTACHED.containsKey(player.getId()));
    }

    @Test
    void loadRegistersTheSoundAndTheClientReceiver() {
        assertSame(VillagerCrouch.ATTACH_SOUND, BuiltInRegistries.SOUND_EVENT.getValue(VillagerCrouch.ATTACH_SOUND_ID));
        assertTrue(ServerPlayNetworking.canSend(player, AttachPayload.TYPE));
    }

    @Test
    void sneakingRightClickWithAnEmeraldGivesOneAndOthersPass() {
        ItemStack stack = new ItemStack(Items.EMERALD, 2);
        Villager baby = villager(1, 0);
        baby.setAge(-1);
        player.setGameMode(GameType.SPECTATOR);
        assertEquals(InteractionResult.PASS, use(player, villager, stack, true));
        player.setGameMode(GameType.SURVIVAL);
        // A bucket, a right-click without sneaking, and a baby target each pass, and the stack
        // keeps both emeralds.
        assertEquals(List.of(InteractionResult.PASS, InteractionResult.PASS, InteractionResult.PASS, 2),
                List.of(use(player, villager, new ItemStack(Items.BUCKET, 1), true), use(player, villager, stack, false),
                        use(player, baby, stack, true), stack.getCount()));
        // Only the valid sneaking click takes one emerald, with one yes sound and one
        // happy-villager particle.
        assertEquals(InteractionResult.SUCCESS, use(player, villager, stack, true));
        assertEquals(1, stack.getCount());
        assertEquals(List.of(SoundEvents.VILLAGER_YES), level.sounds);
        assertEquals(List.of(ParticleTypes.HAPPY_VILLAGER), level.particles);
        player.setGameMode(GameType.CREATIVE);
        // Creative mode also succeeds but takes nothing, so the count stays at 1.
        assertEquals(InteractionResult.SUCCESS, use(player, villager, stack, true));
        assertEquals(1, stack.getCount());
        hold(true);
        client.tick();
        // Holding sneak now starts a session, which shows the gift opened the window.
        assertEquals(0, elapsed());
    }

    @Test
    void villagerTakesThrownEmeraldsOneATick() {
        ItemEntity thrown = new ItemEntity(level, 0, 0, 1.5, new ItemStack(Items.EMERALD, 2));
        ItemEntity dropped = new ItemEntity(level, 0, 0, 1.5, new ItemStack(Items.EMERALD, 2));
        thrown.setThrower(player);
        level.addFreshEntity(thrown);
        level.addFreshEntity(dropped);
        hold(true);
        // Nine ticks are not yet enough for the villager to pick up the thrown stack.
        ticks(9);
        assertEquals(-1, elapsed());
        client.tick();
        // On the tenth tick it takes one emerald, and since sneak is held a session starts at
        // once.
        assertEquals(List.of(1, 0), List.of(thrown.getItem().getCount(), elapsed()));
        client.tick();
        // The next tick takes the second emerald, which removes the entity, while the stack with
        // no thrower is never taken.
        assertTrue(thrown.isRemoved() && dropped.getItem().getCount() == 2);
    }

    @Test
    void onlyTradesPaidWithEmeraldsOpenTheWindow() {
        villager.setTradingPlayer(player);
        hold(true);
        // A trade paying only a bucket opens nothing.
        villager.notifyTrade(new MerchantOffer(new ItemStack(Items.BUCKET, 1), ItemStack.EMPTY));
        client.tick();
        assertEquals(-1, elapsed());
        // The same bucket offer with an emerald as its second stack does open the window.
        villager.notifyTrade(new MerchantOffer(new ItemStack(Items.BUCKET, 1), new ItemStack(Items.EMERALD, 1)));
        client.tick();
        assertEquals(0, elapsed());
    }

    @Test
    void holdingSneakBreedsABabyAfter80Ticks() {
        // The player stands at the origin facing yaw 90, and the parent is 1.5 blocks away along
        // -x.
        player.snapTo(0, 0, 0, 90, 0);
        Villager parent = villager(-1.5, 0);
        startSession(parent);
        // A villager moved from x -1.5 to -0.6 with z 0 gives -0.6, 0.6 blocks from the player;
        // left where it was, it would give -1.5.
        assertEquals(-0.6, parent.getX() + Math.abs(parent.getZ()), 1e-6);
        assertEquals(90, parent.getYRot());
        assertTrue(parent.getPose() == Pose.CROUCHING && parent.isNoAi());
        assertTrue(level.sounds.contains(VillagerCrouch.ATTACH_SOUND));
        // The receiver stamps the current tick count before the end-tick increment of the same
        // tick, hence clientTicks - 1.
        assertEquals(PoseSync.clientTicks - 1, PoseSync.CLIENT_ATTACHED.get(player.getId()));
        // This nudge is undone: after the following ticks the player is back at x 0, so the
        // session holds the player in place.
        player.setPos(1, 0, 0);
        // The start tick plus 79 is one short of 80, so there is no baby yet.
        ticks(79);
        assertEquals(0.0, player.getX(), 1e-6);
        assertEquals(0, babies());
        // The 80th tick breeds and ends the session.
        client.tick();
        assertEnded(parent);
        assertEquals(1, babies());
        // The baby found in the parent's box starts at age -24000, the game's usual newborn age.
        assertEquals(-24000, level.getEntitiesOfClass(Villager.class, parent.getBoundingBox(), Villager::isBaby)
                .get(0).getAge());
        // Hearts, a celebrate sound, and a stop-sound packet that cuts the attach sound for this
        // player.
        assertTrue(level.particles.contains(ParticleTypes.HEART) && level.sounds.contains(SoundEvents.VILLAGER_CELEBRATE)
                && player.connection.sent.contains(new ClientboundStopSoundPacket(VillagerCrouch.ATTACH_SOUND_ID,
                        SoundSource.NEUTRAL)));
    }

    @Test
    void blockedSpotMovesThePlayerBehindTheVillager() {
        level.solids.add(new AABB(-0.5, 0, 0.3, 0.5, 1, 0.9));
        Villager target = villager(1, 0);
        startSession(target);
        // The player ends up 0.6 blocks on the villager's -x side, facing yaw -90, which points
        // along +x toward it.
        assertEquals(0.6, target.getX() - player.getX(), 1e-6);
        assertEquals(-90, player.getYRot(), 1e-3);
    }

    @Test
    void releaseDistanceDeathRemovalOrLevelChangeEndsWithoutABabyAndNeedsARelease() {
        ServerLevel other = new ServerLevel();
        // In turn: letting go of sneak, moving the villager to z 3.1, the player dying, and the
        // player changing level.
        List<Runnable> causes = List.of(() -> hold(false), () -> villager.setPos(0, 0, 3.1),
                () -> player.setHealth(0), () -> player.teleportTo(other, 0, 0, 0, Set.of(), 0, 0, false));
        for (Runnable cause : causes) {
            startSession(villager);
            assertEquals(0, elapsed());
            cause.run();
            client.tick();
            assertEnded(villager);
            // Undo the cause, restoring health, level and the villager's spot, before the check
            // below.
            player.setHealth(20);
            player.teleportTo(level, 0, 0, 0, Set.of(), 0, 0, false);
            villager.setPos(0, 0, 1.5);
            client.tick();
            assertEquals(-1, elapsed()); // sneak held on starts nothing until it is released
            // Letting go readies the next round, whose gift and press can then start a session.
            hold(false);
            client.tick();
        }
        startSession(villager);
        // Removing the villager also ends the session, and no baby is born.
        villager.discard();
        client.tick();
        assertEquals(-1, elapsed());
        assertEquals(0, babies());
    }

    @Test
    void windowLasts200TicksInclusive() {
        gift(player, villager);
        ticks(199);
        hold(true);
        // This is the 200th tick after the gift, still inside the window.
        client.tick();
        assertEquals(0, elapsed());
        hold(false);
        client.tick();
        gift(player, villager);
        ticks(200);
        hold(true);
        // The 201st tick is past the window, so nothing starts.
        client.tick();
        assertEquals(-1, elapsed());
    }

    @Test
    void cooldownLasts200TicksAfterABreed() {
        startSession(villager);
        // These 80 ticks breed and end the session.
        ticks(80);
        hold(false);
        client.tick();
        startSession(villager);
        ticks(198);
        assertEquals(-1, elapsed());
        // From the breeding tick on, the release tick, the start tick and 198 more make 200
        // blocked ticks; the next tick starts the session.
        client.tick();
        assertEquals(0, elapsed());
    }

    @Test
    void milkClearsTheCooldownButTheEmeraldStaysUsed() {
        startSession(villager);
        ticks(80);
        hold(false);
        // Drinking milk during the cooldown shows happy-villager particles.
        assertEquals(List.of(ParticleTypes.HAPPY_VILLAGER), drinkMilk());
        hold(true);
        // A second drink, with nothing left to clear, shows none, and held sneak starts nothing
        // because the emerald is spent.
        assertEquals(List.of(), drinkMilk());
        assertEquals(-1, elapsed());
        // A fresh gift starts at once, so the cooldown is gone.
        startSession(villager);
        assertEquals(0, elapsed());
    }

    @Test
    void villagerHeldByAnotherPlayerIsNotTaken() {
        // Facing this player, the other one holds the villager 2.4 blocks from them.
        ServerPlayer other = join(3, 180);
        gift(other, villager);
        client.tick();
        // This player's gift and press fail to take the held villager; the other player's session,
        // started one tick earlier, is now 1 tick old.
        startSession(villager);
        assertEquals(1, CrouchSessions.elapsedTicks(other.getUUID()));
        assertEquals(-1, elapsed());
        // A player added by join has no client connection, so canSend is false for it.
        assertFalse(ServerPlayNetworking.canSend(other, AttachPayload.TYPE));
    }

    @Test
    void attachedVillagerAndPlayerCannotBePushed() {
        Villager bystander = villager(2, 0);
        startSession(villager);
        // While attached, neither the villager nor either copy of the player can be pushed, but an
        // unattached villager still can.
        assertFalse(villager.isPushable() || player.isPushable() || client.player.isPushable());
        assertTrue(bystander.isPushable());
        hold(false);
        client.tick();
        assertTrue(villager.isPushable() && player.isPushable() && client.player.isPushable());
    }

    @Test
    void disconnectEndsTheSessionAndStopClearsState() {
        ServerPlayer other = join(10, 0);
        Villager held = villager(0, 11.5);
        gift(other, held);
        client.tick();
        // Disconnecting alone ends that player's session and restores its villager.
        other.connection.onDisconnect();
        assertEquals(-1, CrouchSessions.elapsedTicks(other.getUUID()));
        assertTrue(held.getPose() == Pose.STANDING && !held.isNoAi());
        startSession(villager);
        // Stopping the server ends this player's session too.
        server.stopServer();
        assertEquals(-1, elapsed());
        hold(false);
        client.tick();
        // After the stop, releasing sneak and pressing it again starts no session.
        hold(true);
        client.tick();
        assertEquals(-1, elapsed());
    }

    @Test
    void localPlayerCrouchesInSixTickPhasesWhileAttached() {
        hold(true);
        client.tick();
        // Before any session, holding sneak already makes the local player crouch.
        assertTrue(client.player.isCrouching());
        startSession(villager);
        // Takes 13 samples, starting right after the start tick: C for crouching, s for standing.
        StringBuilder rhythm = new StringBuilder(client.player.isCrouching() ? "C" : "s");
        for (int i = 0; i < 12; i++) {
            client.tick();
            rhythm.append(client.player.isCrouching() ? "C" : "s");
        }
        // The samples fall 1 to 13 ticks after the attach stamp, so the first six-tick crouch
        // phase shows only five times, the stand phase six times, and then crouching resumes.
        assertEquals("CCCCCssssssCC", rhythm.toString());
        hold(false);
        client.tick();
        // Letting go ends the session, and the player stops crouching.
        assertFalse(client.player.isCrouching());
    }

    @Test
    void crouchingVillagerIsDrawnCrouched() {
        VillagerRenderer renderer = new VillagerRenderer();
        ModelPart body = renderer.getModel().root().getChild("body");
        for (Pose pose : new Pose[] { Pose.CROUCHING, Pose.STANDING }) {
            villager.setPose(pose);
            VillagerRenderState state = renderer.createRenderState();
            renderer.extractRenderState(villager, state, 0);
            renderer.getModel().setupAnim(state);
            // A crouching villager's body is tilted 0.5 radians about x; a standing one stays at
            // 0.
            assertEquals(pose == Pose.CROUCHING ? 0.5f : 0, body.xRot);
        }
    }

    @Test
    void attachSoundResolvesThroughSoundsJson() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        String sounds = new String(loader.getResourceAsStream("assets/villagercrouch/sounds.json").readAllBytes());
        // The villager_attach entry must list the mod's own sound, and the matching .ogg file must
        // exist as a resource.
        assertTrue(sounds.matches("(?s).*\"villager_attach\".*\"sounds\": \\[\"villagercrouch:villager_attach\"].*"));
        assertNotNull(loader.getResource("assets/villagercrouch/sounds/villager_attach.ogg"));
    }
}
