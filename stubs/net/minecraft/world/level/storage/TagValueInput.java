// Stand-in (part of the plain host in stubs/): Minecraft's TagValueInput, a ValueInput reading a CompoundTag.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public final class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final HolderLookup.Provider registries;
    private final CompoundTag tag;

    private TagValueInput(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) {
        this.reporter = reporter;
        this.registries = registries;
        this.tag = tag;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) {
        return new TagValueInput(reporter, registries, tag);
    }

    private <T> Optional<T> reported(String key, DataResult<T> result) {
        result.error().ifPresent(error -> reporter.report("Failed to read " + key + ": " + error.message()));
        return result.result();
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        JsonElement value = tag.json().get(key);
        return value == null ? Optional.empty() : reported(key, codec.parse(value));
    }

    @Override
    public <T> Optional<T> read(MapCodec<T> codec) {
        return reported("fields", codec.decode(tag.json()));
    }

    @Override
    public Optional<ValueInput> child(String key) {
        JsonElement value = tag.json().get(key);
        return value instanceof JsonObject object
                ? Optional.of(new TagValueInput(reporter, registries, new CompoundTag(object)))
                : Optional.empty();
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> new TagValueInput(reporter, registries, new CompoundTag()));
    }

    /** Elements that do not decode are reported and left out. */
    @Override
    public <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec) {
        JsonElement value = tag.json().get(key);
        if (value == null || !value.isJsonArray()) return Optional.empty();
        List<T> elements = new ArrayList<>();
        for (JsonElement element : value.getAsJsonArray()) reported(key, codec.parse(element)).ifPresent(elements::add);
        return Optional.of(typedList(elements));
    }

    private static <T> TypedInputList<T> typedList(List<T> elements) {
        return new TypedInputList<>() {
            @Override
            public boolean isEmpty() {
                return elements.isEmpty();
            }

            @Override
            public Stream<T> stream() {
                return elements.stream();
            }

            @Override
            public Iterator<T> iterator() {
                return elements.iterator();
            }
        };
    }

    @Override
    public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) {
        return list(key, codec).orElseGet(() -> typedList(List.of()));
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }

    @Override
    public Optional<Integer> getInt(String key) {
        return tag.getInt(key);
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    @Override
    public Optional<Long> getLong(String key) {
        return tag.getLong(key);
    }

    @Override
    public long getLongOr(String key, long fallback) {
        return tag.getLongOr(key, fallback);
    }

    @Override
    public float getFloatOr(String key, float fallback) {
        return tag.getFloatOr(key, fallback);
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        return tag.getDoubleOr(key, fallback);
    }

    @Override
    public Optional<String> getString(String key) {
        return tag.getString(key);
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }

    @Override
    public HolderLookup.Provider lookup() {
        return registries;
    }
}
