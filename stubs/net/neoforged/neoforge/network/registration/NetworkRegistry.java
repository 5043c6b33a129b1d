// Stand-in (part of the plain host in stubs/): NeoForge's payload registry: encodes each sent payload and decodes it in the same process.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.jspecify.annotations.Nullable;

public final class NetworkRegistry {
    /** A play-to-client payload: its wire codec and the handler given with it, if any. */
    private record Registration(StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec,
            @Nullable IPayloadHandler<?> handler) {
    }

    /** A payload that reached a player who has no client here. */
    public record Undelivered(ServerPlayer player, CustomPacketPayload payload) {
    }

    private static final Map<Identifier, Registration> PAYLOADS = new HashMap<>();
    private static final Map<Identifier, IPayloadHandler<?>> CLIENT_HANDLERS = new HashMap<>();
    private static final Map<ServerPlayer, IPayloadContext> CLIENTS = new HashMap<>();
    private static final List<Undelivered> UNDELIVERED = new ArrayList<>();

    private NetworkRegistry() {
    }

    static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec,
            @Nullable IPayloadHandler<?> handler) {
        if (PAYLOADS.putIfAbsent(type.id(), new Registration(codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
    }

    /** Stand-in: a client handler (RegisterClientPayloadHandlersEvent) for a play-to-client payload. */
    public static void registerClientHandler(CustomPacketPayload.Type<?> type, IPayloadHandler<?> handler) {
        if (!PAYLOADS.containsKey(type.id())) {
            throw new IllegalStateException("No play-to-client payload " + type.id() + " to handle");
        }
        CLIENT_HANDLERS.put(type.id(), handler);
    }

    /** Stand-in: the client that plays as this server player (null to disconnect it). */
    public static void connectClient(ServerPlayer player, @Nullable IPayloadContext client) {
        if (client == null) {
            CLIENTS.remove(player);
        } else {
            CLIENTS.put(player, client);
        }
    }

    /** Encodes the payload as it would go over the wire, reads it back, and hands it to the player's client handler. */
    @SuppressWarnings("unchecked")
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        Registration registration = PAYLOADS.get(id);
        if (registration == null) {
            throw new IllegalStateException("Attempted to send the unregistered payload " + id + " to a client");
        }
        CustomPacketPayload received = copyThroughBuffer(registration, payload, player.level().registryAccess());
        IPayloadContext client = CLIENTS.get(player);
        IPayloadHandler<CustomPacketPayload> handler = (IPayloadHandler<CustomPacketPayload>) CLIENT_HANDLERS.getOrDefault(id, registration.handler());
        if (client != null && handler != null) {
            client.enqueueWork(() -> handler.handle(received, client));
        } else {
            UNDELIVERED.add(new Undelivered(player, received));
        }
    }

    @SuppressWarnings("unchecked")
    private static CustomPacketPayload copyThroughBuffer(Registration registration, CustomPacketPayload payload, RegistryAccess registries) {
        var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) registration.codec();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries);
        try {
            codec.encode(buffer, payload);
            CustomPacketPayload read = codec.decode(buffer);
            if (buffer.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes() + " bytes unread");
            }
            return read;
        } finally {
            buffer.release();
        }
    }
}
