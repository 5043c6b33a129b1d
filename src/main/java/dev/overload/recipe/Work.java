package dev.overload.recipe;

import com.mojang.serialization.Codec;

/** Helpers for the {@code work} recipe field shared by the processing machines. */
public final class Work {
    /** Largest accepted work value. */
    public static final int MOST = 1000;
    /**
     * Work below 1 or above MOST is rejected when a recipe is decoded.
     */
    public static final Codec<Integer> CODEC = Codec.intRange(1, MOST);

    private Work() {
    }
}
