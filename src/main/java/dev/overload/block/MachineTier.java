package dev.overload.block;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.Locale;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

/**
 * The tier a device is built in, with its stat multipliers relative to {@link #BASIC}.
 */
public enum MachineTier implements StringRepresentable {
    /** Base tier. */
    BASIC("", 1, 1, 1, 1, 1.00),
    /** More of everything, slightly leaner fuel. */
    ADVANCED("advanced_", 4, 8, 2, 3, 1.20),
    /** Highest tier. */
    INDUSTRIAL("industrial_", 16, 64, 4, 8, 1.50);

    /** Codec for a tier. */
    public static final Codec<MachineTier> CODEC = StringRepresentable.fromEnum(MachineTier::values);

    /** Network codec for a tier. */
    public static final StreamCodec<ByteBuf, MachineTier> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(
                    index -> values()[Math.floorMod(index, values().length)], Enum::ordinal);

    /**
     * Empty for BASIC, so the basic block id takes no prefix.
     */
    private final String idPrefix;
    private final int power;
    private final int storage;
    private final int speed;
    private final int draw;
    private final double fuelEfficiency;

    /**
     * Arguments in order: id prefix, then the power, storage, speed and draw multipliers, then
     * fuel efficiency.
     */
    MachineTier(String idPrefix, int power, int storage, int speed, int draw, double fuelEfficiency) {
        this.idPrefix = idPrefix;
        this.power = power;
        this.storage = storage;
        this.speed = speed;
        this.draw = draw;
        this.fuelEfficiency = fuelEfficiency;
    }

    @Override
    public String getSerializedName() {
        // Codec and stream names come from the constant names in lower case, so renaming a
        // constant changes saved data.
        return name().toLowerCase(Locale.ROOT);
    }

    /** Whether this tier outranks {@code other}. */
    public boolean isAbove(MachineTier other) {
        // Relies on declaration order; adding a tier means placing it by rank among the others.
        return ordinal() > other.ordinal();
    }

    /** The id prefix of a tier's device block and item (e.g. {@code "advanced_"}). */
    public String idPrefix() {
        return idPrefix;
    }

    /** A tier's power output, relative to {@link #BASIC}. */
    public int power() {
        return power;
    }

    /** A tier's energy storage, relative to {@link #BASIC}. */
    public int storage() {
        return storage;
    }

    /** A tier's work speed, relative to {@link #BASIC}. */
    public int speed() {
        return speed;
    }

    /** A tier's grid draw, relative to {@link #BASIC}. */
    public int draw() {
        return draw;
    }

    /** A tier's fuel efficiency, relative to {@link #BASIC}. */
    public double fuelEfficiency() {
        return fuelEfficiency;
    }
}
