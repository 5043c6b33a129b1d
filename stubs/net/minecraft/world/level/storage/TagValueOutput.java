// Stand-in (part of the plain host in stubs/): Minecraft's TagValueOutput, a ValueOutput that builds a CompoundTag.
package net.minecraft.world.level.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

import org.jspecify.annotations.Nullable;

public final class TagValueOutput implements ValueOutput {
    private final ProblemReporter reporter;
    private final CompoundTag tag;

    private TagValueOutput(ProblemReporter reporter, CompoundTag tag) {
        this.reporter = reporter;
        this.tag = tag;
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider registries) {
        return new TagValueOutput(reporter, new CompoundTag());
    }

    public static TagValueOutput createWithoutContext(ProblemReporter reporter) {
        return new TagValueOutput(reporter, new CompoundTag());
    }

    public CompoundTag buildResult() {
        return tag;
    }

    private <T> boolean report(String key, DataResult<T> result) {
        result.error().ifPresent(error -> reporter.report("Failed to save " + key + ": " + error.message()));
        return result.isSuccess();
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        DataResult<JsonElement> encoded = codec.encodeStart(value);
        if (report(key, encoded)) tag.json().add(key, encoded.getOrThrow());
    }

    @Override
    public <T> void storeNullable(String key, Codec<T> codec, @Nullable T value) {
        if (value != null) store(key, codec, value);
    }

    @Override
    public <T> void store(MapCodec<T> codec, T value) {
        // Fields are written to a scratch object first, so a failed encoding leaves nothing half-written.
        DataResult<JsonObject> encoded = codec.encode(value, new JsonObject());
        if (report("fields", encoded)) encoded.getOrThrow().entrySet().forEach(e -> tag.json().add(e.getKey(), e.getValue()));
    }

    @Override
    public void putBoolean(String key, boolean value) {
        tag.putBoolean(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        tag.putInt(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        tag.putLong(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        tag.putFloat(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        tag.putDouble(key, value);
    }

    @Override
    public void putString(String key, String value) {
        tag.putString(key, value);
    }

    @Override
    public ValueOutput child(String key) {
        JsonObject child = new JsonObject();
        tag.json().add(key, child);
        return new TagValueOutput(reporter, new CompoundTag(child));
    }

    @Override
    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        JsonArray array = new JsonArray();
        tag.json().add(key, array);
        return new TypedOutputList<>() {
            @Override
            public void add(T value) {
                DataResult<JsonElement> encoded = codec.encodeStart(value);
                if (report(key, encoded)) array.add(encoded.getOrThrow());
            }

            @Override
            public boolean isEmpty() {
                return array.isEmpty();
            }
        };
    }

    @Override
    public void discard(String key) {
        tag.remove(key);
    }

    @Override
    public boolean isEmpty() {
        return tag.isEmpty();
    }
}
