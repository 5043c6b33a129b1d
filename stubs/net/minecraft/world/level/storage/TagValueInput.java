// Stand-in (part of the plain host in stubs/): Minecraft's TagValueInput, a ValueInput reading a CompoundTag.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public final class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final CompoundTag tag;

    private TagValueInput(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) {
        this.reporter = reporter;
        this.tag = tag;
    }

    /**
     * The registries argument is ignored, so codecs read without registry lookups, unlike
     * Minecraft's TagValueInput, which reads through registry-aware ops built from it.
     */
    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) {
        return new TagValueInput(reporter, registries, tag);
    }

    private <T> Optional<T> reported(String key, DataResult<T> result) {
        result.error().ifPresent(error -> reporter.report("Failed to read " + key + ": " + error.message()));
        return result.result();
    }

    /** Elements that do not decode are reported and left out. */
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
    public int getIntOr(String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    @Override
    public long getLongOr(String key, long fallback) {
        return tag.getLongOr(key, fallback);
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }
}
