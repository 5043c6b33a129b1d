package dev.overload.network;

import dev.overload.Overload;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

/**
 * The contents of a container at {@link #pos}: its {@link #title}, the
 * listed {@link Entry item + count} pairs, and {@link #slots}, the container's
 * slot count. {@link #entries} is capped at {@link #MAX_ENTRIES}; {@link #more}
 * carries the count of entries left out.
 */
public record ContainerPeekPayload(BlockPos pos, Component title, List<Entry> entries, int more, int slots)
        implements CustomPacketPayload {

    /** One slot's stack and its count. */
    public record Entry(ItemStack stack, int count) {
        /**
         * The count is sent as a separate VAR_INT after the stack, so it is carried as its own
         * value rather than read back from the stack.
         */
        static final StreamCodec<RegistryFriendlyByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                ItemStack.STREAM_CODEC, Entry::stack,
                ByteBufCodecs.VAR_INT, Entry::count, Entry::new);
    }

    /** The most entries a single peek carries. */
    private static final int MAX_ENTRIES = 64;

    /**
     * The payload id; sender and receiver must register the same one.
     */
    public static final CustomPacketPayload.Type<ContainerPeekPayload> TYPE =
            new CustomPacketPayload.Type<>(Overload.id("container_peek"));

    /**
     * Field order here is the wire order; reordering the pairs changes the format both sides must
     * agree on.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ContainerPeekPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, ContainerPeekPayload::pos,
                    ComponentSerialization.TRUSTED_STREAM_CODEC, ContainerPeekPayload::title,
                    Entry.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_ENTRIES)), ContainerPeekPayload::entries,
                    ByteBufCodecs.VAR_INT, ContainerPeekPayload::more,
                    ByteBufCodecs.VAR_INT, ContainerPeekPayload::slots,
                    ContainerPeekPayload::new);

    @Override
    public CustomPacketPayload.Type<ContainerPeekPayload> type() {
        return TYPE;
    }
}
