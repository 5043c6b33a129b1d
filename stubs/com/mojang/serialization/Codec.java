// Stand-in (part of the plain host in stubs/): DataFixerUpper's Codec, here on one data tree, Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.LongStream;

/** Decodes a value from a JSON tree and encodes it back. */
public interface Codec<A> {
    /**
     * Unlike DataFixerUpper, where parse and encodeStart take a DynamicOps and work on any data
     * format, this stub reads and writes only Gson JSON trees.
     */
    DataResult<A> parse(JsonElement input);

    DataResult<JsonElement> encodeStart(A value);

    Codec<Boolean> BOOL = of(value -> DataResult.success(new JsonPrimitive(value)), input -> {
        if (input.isJsonPrimitive() && input.getAsJsonPrimitive().isBoolean()) return DataResult.success(input.getAsBoolean());
        // Saved flags may also come as numbers, as in NBT.
        return number(input).map(n -> n.intValue() != 0);
    });
    Codec<Integer> INT = numeric(Number::intValue);
    Codec<Long> LONG = numeric(Number::longValue);
    Codec<Float> FLOAT = numeric(Number::floatValue);
    Codec<String> STRING = of(value -> DataResult.success(new JsonPrimitive(value)), input ->
            input.isJsonPrimitive() && input.getAsJsonPrimitive().isString()
                    ? DataResult.success(input.getAsString())
                    : DataResult.error(() -> "Not a string: " + input));
    Codec<LongStream> LONG_STREAM = of(value -> {
        JsonArray array = new JsonArray();
        value.forEach(array::add);
        return DataResult.success(array);
    }, input -> LONG.listOf().parse(input).map(list -> list.stream().mapToLong(Long::longValue)));

    /**
     * Unlike DataFixerUpper's Codec.of, which joins an Encoder and a Decoder object, this stub
     * joins two plain functions, one for each direction.
     */
    static <A> Codec<A> of(Function<? super A, DataResult<JsonElement>> encoder, Function<JsonElement, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override
            public DataResult<A> parse(JsonElement input) {
                return decoder.apply(input);
            }

            @Override
            public DataResult<JsonElement> encodeStart(A value) {
                return encoder.apply(value);
            }
        };
    }

    private static DataResult<Number> number(JsonElement input) {
        return input.isJsonPrimitive() && input.getAsJsonPrimitive().isNumber()
                ? DataResult.success(input.getAsNumber())
                : DataResult.error(() -> "Not a number: " + input);
    }

    private static <N extends Number> Codec<N> numeric(Function<Number, N> convert) {
        return of(value -> DataResult.success(new JsonPrimitive(value)), input -> number(input).map(convert));
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(value -> value >= min && value <= max
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(value -> value >= min && value <= max
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"));
    }

    /** A map of any keys, saved as a JSON object; keys must encode to strings. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            JsonObject object = new JsonObject();
            for (Map.Entry<K, V> entry : map.entrySet()) {
                DataResult<JsonElement> key = keyCodec.encodeStart(entry.getKey());
                if (key.isError()) return key;
                JsonElement keyJson = key.getOrThrow();
                if (!keyJson.isJsonPrimitive()) return DataResult.error(() -> "Map key is not a string: " + keyJson);
                DataResult<JsonElement> value = valueCodec.encodeStart(entry.getValue());
                if (value.isError()) return value;
                object.add(keyJson.getAsString(), value.getOrThrow());
            }
            return DataResult.success(object);
        }, input -> {
            if (!input.isJsonObject()) return DataResult.error(() -> "Not a map: " + input);
            Map<K, V> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : input.getAsJsonObject().entrySet()) {
                DataResult<K> key = keyCodec.parse(new JsonPrimitive(entry.getKey()));
                if (key.isError()) return DataResult.error(key.error().orElseThrow().messageSupplier());
                DataResult<V> value = valueCodec.parse(entry.getValue());
                if (value.isError()) {
                    return DataResult.error(() -> "Entry " + entry.getKey() + ": " + value.error().orElseThrow().message());
                }
                map.put(key.getOrThrow(), value.getOrThrow());
            }
            return DataResult.success(map);
        });
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(value -> encodeStart(from.apply(value)), input -> parse(input).map(to));
    }

    default <B> Codec<B> comapFlatMap(Function<? super A, ? extends DataResult<? extends B>> to, Function<? super B, ? extends A> from) {
        return flatXmap(to, value -> DataResult.success(from.apply(value)));
    }

    default <B> Codec<B> flatXmap(Function<? super A, ? extends DataResult<? extends B>> to,
            Function<? super B, ? extends DataResult<? extends A>> from) {
        return of(value -> from.apply(value).flatMap(this::encodeStart),
                input -> parse(input).flatMap(a -> to.apply(a).map(b -> (B) b)));
    }

    /** Checks the value both when decoding and when encoding. */
    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return flatXmap(check, check);
    }

    default Codec<List<A>> listOf() {
        return listOf(0, Integer.MAX_VALUE);
    }

    default Codec<List<A>> listOf(int min, int max) {
        return of(list -> {
            if (list.size() < min || list.size() > max) return sizeError(list.size(), min, max);
            JsonArray array = new JsonArray();
            for (A element : list) {
                DataResult<JsonElement> encoded = encodeStart(element);
                if (encoded.isError()) return encoded;
                array.add(encoded.getOrThrow());
            }
            return DataResult.success(array);
        }, input -> {
            if (!input.isJsonArray()) return DataResult.error(() -> "Not a list: " + input);
            JsonArray array = input.getAsJsonArray();
            if (array.size() < min || array.size() > max) return sizeError(array.size(), min, max);
            List<A> list = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                int index = i;
                DataResult<A> element = parse(array.get(i));
                if (element.isError()) {
                    return DataResult.error(() -> "Element " + index + ": " + element.error().orElseThrow().message());
                }
                list.add(element.getOrThrow());
            }
            return DataResult.success(List.copyOf(list));
        });
    }

    private static <T> DataResult<T> sizeError(int size, int min, int max) {
        return DataResult.error(() -> "List of " + size + " elements is not within [" + min + ":" + max + "]");
    }

    /** A required field of a JSON object. */
    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((value, into) -> encodeStart(value).map(json -> {
            into.add(name, json);
            return into;
        }), input -> {
            JsonElement field = input.get(name);
            if (field == null) return DataResult.error(() -> "No key " + name + " in " + input);
            return parse(field).mapError(message -> name + ": " + message);
        });
    }

    /** A field that may be missing; a present field that does not decode is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of((value, into) -> value.isEmpty()
                ? DataResult.success(into)
                : encodeStart(value.get()).map(json -> {
                    into.add(name, json);
                    return into;
                }), input -> {
            JsonElement field = input.get(name);
            if (field == null || field.isJsonNull()) return DataResult.success(Optional.empty());
            return parse(field).map(Optional::of).mapError(message -> name + ": " + message);
        });
    }

    /** A field that reads as the default when missing; the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }
}
