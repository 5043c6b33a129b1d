// Stand-in (part of the plain host in stubs/): Minecraft's CompoundTag, standing on a Gson JsonObject (the one data tree).
package net.minecraft.nbt;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Optional;

public final class CompoundTag {
    private final JsonObject json;

    public CompoundTag() {
        this(new JsonObject());
    }

    /** Stand-in internal: a tag on the given tree (shared, not copied). */
    public CompoundTag(JsonObject json) {
        this.json = json;
    }

    /** Stand-in internal: the tree itself. */
    public JsonObject json() {
        return json;
    }

    public void putInt(String key, int value) {
        json.addProperty(key, value);
    }

    public void putLong(String key, long value) {
        json.addProperty(key, value);
    }

    public void putBoolean(String key, boolean value) {
        // Stored as a JSON boolean, unlike the game, which keeps a flag as a byte tag of 1 or 0.
        json.addProperty(key, value);
    }

    public void putString(String key, String value) {
        json.addProperty(key, value);
    }

    private Optional<Number> number(String key) {
        JsonElement value = json.get(key);
        if (value instanceof JsonPrimitive primitive && primitive.isNumber()) return Optional.of(primitive.getAsNumber());
        return Optional.empty();
    }

    public Optional<Integer> getInt(String key) {
        return number(key).map(Number::intValue);
    }

    public int getIntOr(String key, int fallback) {
        return getInt(key).orElse(fallback);
    }

    public Optional<Long> getLong(String key) {
        return number(key).map(Number::longValue);
    }

    public long getLongOr(String key, long fallback) {
        return getLong(key).orElse(fallback);
    }

    /** Flags are booleans, or numbers as NBT keeps them (non-zero is true). */
    public boolean getBooleanOr(String key, boolean fallback) {
        JsonElement value = json.get(key);
        if (value instanceof JsonPrimitive primitive && primitive.isBoolean()) return primitive.getAsBoolean();
        return number(key).map(n -> n.intValue() != 0).orElse(fallback);
    }

    public Optional<String> getString(String key) {
        JsonElement value = json.get(key);
        if (value instanceof JsonPrimitive primitive && primitive.isString()) return Optional.of(primitive.getAsString());
        return Optional.empty();
    }

    public String getStringOr(String key, String fallback) {
        return getString(key).orElse(fallback);
    }

    public boolean contains(String key) {
        return json.has(key);
    }

    public void remove(String key) {
        json.remove(key);
    }

    @Override
    public boolean equals(Object other) {
        // Gson compares integral numbers by value, so an int and a long of the same value make
        // equal tags here, unlike the game, where an int tag never equals a long tag.
        return this == other || other instanceof CompoundTag tag && json.equals(tag.json);
    }

    @Override
    public int hashCode() {
        return json.hashCode();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
