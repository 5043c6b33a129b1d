/*
 * Describes a readout message, a list of text components to show the player, and how it is typed
 * and encoded for the network; the stream codec reads and writes the list in order through the
 * record's one field.
 */
package dev.overload.network;

import dev.overload.Overload;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * A readout: a bounded list of text lines to show to the player.
 */
public record ReadoutPayload(List<Component> lines) implements CustomPacketPayload {
    /** The most lines one readout carries. */
    private static final int MAX_LINES = 32;

    /**
     * Identifier under which this payload is registered and recognised on the wire.
     */
    public static final CustomPacketPayload.Type<ReadoutPayload> TYPE =
            new CustomPacketPayload.Type<>(Overload.id("readout"));

    /**
     * The list codec is capped at MAX_LINES, so a readout of more than 32 lines cannot be sent or
     * read.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ReadoutPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ComponentSerialization.TRUSTED_STREAM_CODEC.apply(ByteBufCodecs.list(MAX_LINES)), ReadoutPayload::lines,
                    ReadoutPayload::new);

    @Override
    public CustomPacketPayload.Type<ReadoutPayload> type() {
        return TYPE;
    }
}
