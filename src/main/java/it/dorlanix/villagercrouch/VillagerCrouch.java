/*
 * Mod entry point that registers the attach sound and the attach payload type, then hooks game
 * events into CrouchSessions. Sneak-right-clicking an adult villager with an emerald hands one
 * over. Each server tick ends by advancing every player's session. A disconnect clears that
 * player's state. Server stop resets all static maps and the tick counter, so none of it carries
 * into a later server run in the same process.
 */
package it.dorlanix.villagercrouch;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VillagerCrouch implements ModInitializer {

    public static final String MOD_ID = "villagercrouch";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // Looped while a villager is attached; stopped by id when the session ends.
    public static final Identifier ATTACH_SOUND_ID = id("villager_attach");
    public static final SoundEvent ATTACH_SOUND =
            SoundEvent.createVariableRangeEvent(ATTACH_SOUND_ID);

    @Override
    public void onInitialize() {
        // The registered id must match the one stopAttachSound names in its stop packet, or
        // looping sounds would not be cut off when a session ends.
        Registry.register(BuiltInRegistries.SOUND_EVENT, ATTACH_SOUND_ID, ATTACH_SOUND);

        // This is registered for the clientbound direction only, so the payload can travel from
        // server to client.
        PayloadTypeRegistry.clientboundPlay().register(AttachPayload.TYPE, AttachPayload.CODEC);

        // Crouch + right-click an adult villager with an emerald to give it one.
        UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            // Any other click, including one without sneaking, passes through so normal villager
            // interaction such as trading still happens.
            if (player.isShiftKeyDown() && !player.isSpectator()
                    && entity instanceof Villager villager && !villager.isBaby()) {
                ItemStack stack = player.getItemInHand(hand);
                if (!stack.is(Items.EMERALD)) {
                    return InteractionResult.PASS;
                }
                // SUCCESS on both sides; the gift and the window live on the server.
                if (player instanceof ServerPlayer serverPlayer) {
                    // giveEmerald leaves the stack unchanged for creative players, arms the
                    // breeding window for this villager and plays the thank-you sound and
                    // particles.
                    CrouchSessions.giveEmerald(villager, serverPlayer, stack);
                }
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        });

        // Each call advances the tick counter that every window, cooldown and hold is measured
        // against.
        ServerTickEvents.END_SERVER_TICK.register(CrouchSessions::tick);
        ServerPlayConnectionEvents.DISCONNECT.register(
                (listener, server) -> CrouchSessions.onDisconnect(listener.player));
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> CrouchSessions.reset());
    }

    /**
     * Builds an identifier in this mod's namespace, so id("attach") gives villagercrouch:attach.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
