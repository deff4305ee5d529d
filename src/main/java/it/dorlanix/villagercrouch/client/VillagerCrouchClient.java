/*
 * Keeps PoseSync.CLIENT_ATTACHED keyed by entity id, adding the id with the current
 * PoseSync.clientTicks value when an attach message arrives and dropping it on a detach message,
 * while an end-of-tick listener raises that shared counter by one each client tick.
 */
package it.dorlanix.villagercrouch.client;

import it.dorlanix.villagercrouch.AttachPayload;
import it.dorlanix.villagercrouch.PoseSync;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class VillagerCrouchClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Mirrors who is attached; the handler runs on the client thread.
        ClientPlayNetworking.registerGlobalReceiver(AttachPayload.TYPE, (payload, context) -> {
            if (payload.attached()) {
                PoseSync.CLIENT_ATTACHED.put(payload.entityId(), PoseSync.clientTicks);
            } else {
                PoseSync.CLIENT_ATTACHED.remove(payload.entityId());
            }
        });

        // Drives PoseSync's crouch/stand rhythm on the client.
        ClientTickEvents.END_CLIENT_TICK.register(client -> PoseSync.clientTicks++);
    }
}
