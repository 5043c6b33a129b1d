// Stand-in (part of the plain host in stubs/): Minecraft's ByteBufCodecs, the basic network codecs.
package net.minecraft.network.codec;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(Short.MAX_VALUE);

    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buffer, text) -> FriendlyByteBuf.writeUtf(buffer, text, maxLength),
                buffer -> FriendlyByteBuf.readUtf(buffer, maxLength));
    }

    /** A presence flag, then the value when present. */
    public static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((buffer, value) -> {
            buffer.writeBoolean(value.isPresent());
            value.ifPresent(present -> codec.encode(buffer, present));
        }, buffer -> buffer.readBoolean() ? Optional.of(codec.decode(buffer)) : Optional.empty());
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    /** A var-int count, then the elements; more than max elements fails both ways. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int max) {
        return element -> StreamCodec.of((buffer, list) -> {
            // Both directions throw IllegalStateException here, where Minecraft's list codec
            // throws netty's EncoderException on writing and DecoderException on reading.
            if (list.size() > max) throw new IllegalStateException("List of " + list.size() + " elements is longer than " + max);
            FriendlyByteBuf.writeVarInt(buffer, list.size());
            for (V value : list) element.encode(buffer, value);
        }, buffer -> {
            int size = FriendlyByteBuf.readVarInt(buffer);
            if (size < 0 || size > max) throw new IllegalStateException("List of " + size + " elements is longer than " + max);
            List<V> list = new ArrayList<>(Math.min(size, 256));
            for (int i = 0; i < size; i++) list.add(element.decode(buffer));
            return list;
        });
    }

    /** A value sent as the JSON text of its codec. */
    public static <V> StreamCodec<ByteBuf, V> fromCodec(Codec<V> codec) {
        // This stub sends the value as a UTF-8 JSON string, while Minecraft's fromCodec encodes it
        // as an NBT tag, so the bytes on the wire differ.
        StreamCodec<ByteBuf, String> text = stringUtf8(Integer.MAX_VALUE / 3);
        return StreamCodec.of((buffer, value) -> text.encode(buffer, codec.encodeStart(value).getOrThrow().toString()),
                buffer -> codec.parse(JsonParser.parseString(text.decode(buffer))).getOrThrow());
    }
}
