/*
 * Carries one player's entity id and an attach flag from server to clients.
 * CrouchSessions.broadcast builds it from the player's getId() and sends it only to receivers for
 * which canSend reports this payload type.
 */
package it.dorlanix.villagercrouch;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Sent to every player in the level when a sneak-breed starts (attached=true) or ends. */
public record AttachPayload(int entityId, boolean attached) implements CustomPacketPayload {

    public static final Type<AttachPayload> TYPE = new Type<>(VillagerCrouch.id("attach"));

    /**
     * Writes entityId as a variable-length int and then attached as a boolean, and reads them back
     * in that same order through the record constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AttachPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, AttachPayload::entityId,
            ByteBufCodecs.BOOL, AttachPayload::attached,
            AttachPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
