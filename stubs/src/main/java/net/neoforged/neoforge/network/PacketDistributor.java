// Stand-in for the host (NeoForge 21.1): sends a payload through its registered codec and runs the other side's handler.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliverAll(true, Minecraft.getInstance().getSingleplayerServer().player, payload, payloads);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // The player argument is ignored and the handler always gets the local client player,
        // while NeoForge sends only to the given player's connection.
        deliverAll(false, Minecraft.getInstance().player, payload, payloads);
    }

    private static void deliverAll(boolean toServer, Player receiver, CustomPacketPayload payload,
            CustomPacketPayload... payloads) {
        deliver(payload, toServer, receiver);
        for (CustomPacketPayload next : payloads) {
            deliver(next, toServer, receiver);
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        PayloadRegistrar.Registration registration = PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new UnsupportedOperationException("Cannot send payload " + payload.type().id() + " that way");
        }
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) registration.codec();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, payload);
        CustomPacketPayload received = codec.decode(buffer);
        ((IPayloadHandler<CustomPacketPayload>) registration.handler()).handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
