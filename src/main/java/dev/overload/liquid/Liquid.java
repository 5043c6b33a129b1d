package dev.overload.liquid;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

import org.jspecify.annotations.Nullable;

/**
 * The liquids tanks and canisters hold, counted in millibuckets.
 */
public enum Liquid implements StringRepresentable {
    WATER(0xff3f76e4),
    CRUDE_OIL(0xff4b3a2a),
    PURIFIED_OIL(0xff7a5220),
    GASOLINE(0xffe2a93b),
    PURIFIED_GASOLINE(0xfff6e58a);

    /** mB in a canister, the unit tanks count in. */
    public static final int CANISTER = 1000;
    /**
     * Saved data uses the lower-case name, so renaming a constant breaks old saves; the packet
     * codecs use the ordinal, so reordering breaks the wire format.
     */
    public static final Codec<Liquid> CODEC = StringRepresentable.fromEnum(Liquid::values);
    public static final StreamCodec<ByteBuf, Liquid> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(ordinal -> values()[Math.floorMod(ordinal, values().length)], Enum::ordinal);

    /** Cached, so lookups do not copy the array each time. */
    private static final Liquid[] VALUES = values();
    private final int color;

    Liquid(int color) {
        this.color = color;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** A full-alpha ARGB tint for the liquid. */
    public int color() {
        return color;
    }

    public Component displayName() {
        return Component.translatable("overload.liquid." + getSerializedName());
    }

    /** A packet-safe number for the liquid, 0 meaning empty. */
    public static int toId(@Nullable Liquid liquid) {
        // Ids are ordinal plus one so 0 is free for an empty tank; GASOLINE is 4.
        return liquid == null ? 0 : liquid.ordinal() + 1;
    }

    /** The liquid a {@link #toId packet number} names, or null when it names none. */
    public static @Nullable Liquid fromId(int id) {
        // Anything outside 1 to the number of liquids, 0 included, reads as empty.
        return id >= 1 && id <= VALUES.length ? VALUES[id - 1] : null;
    }

    /** The liquid that answers to a serialized name, or null when none does. */
    public static @Nullable Liquid byName(String name) {
        for (Liquid liquid : VALUES) {
            if (liquid.getSerializedName().equals(name)) {
                return liquid;
            }
        }
        return null;
    }
}
