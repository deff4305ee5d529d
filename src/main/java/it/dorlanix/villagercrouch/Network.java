package it.dorlanix.villagercrouch;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Server-to-client channel telling clients that have this mod which villagers are attached.
 *
 * <p>Clients and servers without the channel are still accepted. On the client,
 * PoseSync's CLIENT_ATTACHED mirrors the attached entity ids, stamped with the client tick
 * at which the attach message arrived.
 */
public final class Network {
    private static final String VERSION = "1";

    /**
     * Peers without the channel are accepted, but a peer reporting a different VERSION is refused,
     * so VERSION must change whenever the message layout changes.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            VillagerCrouch.id("main"),
            () -> VERSION,
            NetworkRegistry.acceptMissingOr(VERSION),
            NetworkRegistry.acceptMissingOr(VERSION));

    private Network() {
    }

    public record AttachMessage(int entityId, boolean attached) {
        static void encode(AttachMessage m, FriendlyByteBuf buf) {
            buf.writeVarInt(m.entityId);
            buf.writeBoolean(m.attached);
        }

        /**
         * Fields must be read in exactly the order encode writes them.
         */
        static AttachMessage decode(FriendlyByteBuf buf) {
            return new AttachMessage(buf.readVarInt(), buf.readBoolean());
        }

        static void handle(AttachMessage m, Supplier<NetworkEvent.Context> ctx) {
            if (m.attached) {
                // A repeated attach for the same id overwrites the stamp with the current tick.
                PoseSync.CLIENT_ATTACHED.put(m.entityId, PoseSync.clientTicks);
            } else {
                PoseSync.CLIENT_ATTACHED.remove(m.entityId);
            }
        }
    }

    static void register() {
        // Discriminator 0 must match on both sides; the handler runs on the client main thread,
        // not the network thread.
        CHANNEL.messageBuilder(AttachMessage.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AttachMessage::encode)
                .decoder(AttachMessage::decode)
                .consumerMainThread(AttachMessage::handle)
                .add();
    }

    static void sendAttach(ServerPlayer to, int entityId, boolean attached) {
        // Only send to clients whose connection has this channel.
        if (CHANNEL.isRemotePresent(to.connection.connection)) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> to),
                    new AttachMessage(entityId, attached));
        }
    }
}
