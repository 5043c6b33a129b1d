/*
 * Pairs one liquid with an amount in millibuckets and gives it two codecs: a named-field one for
 * saved data and a compact one for packets.
 */
package dev.overload.liquid;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;

/**
 * An amount of one liquid.
 *
 * @param amount millibuckets
 */
public record LiquidStack(Liquid liquid, int amount) {
    /**
     * Saves the liquid by its lowercase serialized name; POSITIVE_INT makes decoding refuse an
     * amount of zero or less.
     */
    public static final Codec<LiquidStack> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Liquid.CODEC.fieldOf("liquid").forGetter(LiquidStack::liquid),
            ExtraCodecs.POSITIVE_INT.fieldOf("amount").forGetter(LiquidStack::amount)
    ).apply(instance, LiquidStack::new));

    /**
     * Writes the liquid's ordinal, then the amount, both as var-ints and in that order.
     */
    public static final StreamCodec<ByteBuf, LiquidStack> STREAM_CODEC =
            StreamCodec.composite(
                    Liquid.STREAM_CODEC, LiquidStack::liquid,
                    ByteBufCodecs.VAR_INT, LiquidStack::amount,
                    LiquidStack::new
            );
}
