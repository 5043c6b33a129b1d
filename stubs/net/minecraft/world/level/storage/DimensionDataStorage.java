// Stand-in (part of the plain host in stubs/): Minecraft's DimensionDataStorage, a level's saved data kept as JSON files.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;

public class DimensionDataStorage {
    private final ServerLevel level;
    private final Path directory;
    private final Map<Identifier, Entry<?>> cache = new LinkedHashMap<>();

    public DimensionDataStorage(ServerLevel level, Path directory) {
        this.level = level;
        this.directory = directory;
    }

    /** The data of this type, read from its file the first time; null when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> @Nullable T get(SavedDataType<T> type) {
        Entry<?> entry = cache.get(type.id());
        if (entry == null) {
            T loaded = read(type);
            if (loaded == null) {
                return null;
            }
            entry = new Entry<>(type, loaded);
            cache.put(type.id(), entry);
        }
        return (T) entry.data();
    }

    /** The data of this type, or a new one made by the type's constructor and kept for saving. */
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) {
            data = type.constructor().apply(level);
            cache.put(type.id(), new Entry<>(type, data));
        }
        return data;
    }

    /** Writes every dirty data to its file and marks it clean. */
    public void saveAndJoin() {
        for (Entry<?> entry : cache.values()) {
            if (entry.data().isDirty()) {
                write(entry);
            }
        }
    }

    private Path file(Identifier id) {
        // Files here are JSON named after the id inside a namespace folder, unlike Minecraft,
        // which keeps saved data as compressed NBT .dat files.
        return directory.resolve(id.getNamespace()).resolve(id.getPath() + ".json");
    }

    private <T extends SavedData> @Nullable T read(SavedDataType<T> type) {
        Path file = file(type.id());
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            JsonElement json = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
            // Only the "data" key is read and nothing is upgraded, unlike Minecraft, whose saved
            // data files also carry a data version that drives data fixing on load.
            return type.codec().apply(level).parse(json.getAsJsonObject().get("data"))
                    .getOrThrow(message -> new IllegalStateException("Could not read " + file + ": " + message));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private <T extends SavedData> void write(Entry<T> entry) {
        Path file = file(entry.type().id());
        JsonElement data = entry.type().codec().apply(level).encodeStart(entry.data())
                .getOrThrow(message -> new IllegalStateException("Could not save " + file + ": " + message));
        JsonObject json = new JsonObject();
        json.add("data", data);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, json.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        entry.data().setDirty(false);
    }

    private record Entry<T extends SavedData>(SavedDataType<T> type, T data) {
    }
}
