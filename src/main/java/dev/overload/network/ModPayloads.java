package dev.overload.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's payloads. Both go from the server to the client; their handlers are
 * registered on the client (OverloadClient).
 */
public final class ModPayloads {
    /** Bumped whenever a payload's wire format changes. */
    private static final String VERSION = "1";

    private ModPayloads() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Client and server must register the same VERSION. Otherwise these payloads cannot pass
        // between them.
        PayloadRegistrar registrar = event.registrar(VERSION);
        // No handler is given here; the server only needs to know how to encode the payloads.
        registrar.playToClient(ReadoutPayload.TYPE, ReadoutPayload.STREAM_CODEC);
        registrar.playToClient(ContainerPeekPayload.TYPE, ContainerPeekPayload.STREAM_CODEC);
    }
}
