// Stand-in (part of the plain host in stubs/): Minecraft's TagValueOutput, a ValueOutput that builds a CompoundTag.
package net.minecraft.world.level.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public final class TagValueOutput implements ValueOutput {
    private final ProblemReporter reporter;
    private final CompoundTag tag;

    private TagValueOutput(ProblemReporter reporter, CompoundTag tag) {
        this.reporter = reporter;
        this.tag = tag;
    }

    /**
     * The registries argument is dropped, so list codecs encode without registry lookups, unlike
     * Minecraft, which builds registry-aware ops from it.
     */
    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider registries) {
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
    public void putString(String key, String value) {
        tag.putString(key, value);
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

        };
    }
}
