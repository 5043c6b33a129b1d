// Stand-in (part of the plain host in stubs/): DataFixerUpper's MapCodec, fields of one JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiFunction;
import java.util.function.Function;

/** Reads some fields of a JSON object and writes them into one. */
public interface MapCodec<A> {
    DataResult<A> decode(JsonObject input);

    /** Adds the value's fields to {@code into} and returns it. */
    DataResult<JsonObject> encode(A value, JsonObject into);

    static <A> MapCodec<A> of(BiFunction<? super A, JsonObject, DataResult<JsonObject>> encoder,
            Function<JsonObject, DataResult<A>> decoder) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject input) {
                return decoder.apply(input);
            }

            @Override
            public DataResult<JsonObject> encode(A value, JsonObject into) {
                return encoder.apply(value, into);
            }
        };
    }

    /** The fields as a codec of a whole JSON object. */
    default Codec<A> codec() {
        return Codec.of(value -> encode(value, new JsonObject()).map(JsonElement.class::cast),
                input -> input.isJsonObject()
                        ? decode(input.getAsJsonObject())
                        : DataResult.error(() -> "Not a map: " + input));
    }

    default MapCodec<A> fieldOf(String name) {
        return codec().fieldOf(name);
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    default <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of((value, into) -> encode(from.apply(value), into), input -> decode(input).map(to));
    }

    /** Checks the value both when decoding and when encoding. */
    default MapCodec<A> validate(Function<A, DataResult<A>> check) {
        return of((value, into) -> check.apply(value).flatMap(checked -> encode(checked, into)),
                input -> decode(input).flatMap(check));
    }
}
