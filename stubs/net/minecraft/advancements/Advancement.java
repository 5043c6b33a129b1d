// Stand-in (part of the plain host in stubs/): Minecraft's Advancement, read from data/<ns>/advancement: parent, display and criteria.
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * Rewards and requirements are not kept here; the game's advancement holds both.
 */
public record Advancement(Optional<Identifier> parent, Optional<JsonObject> display, Map<String, JsonObject> criteria) {
    /** Reads an advancement file; one without criteria is refused, as the game does. */
    public static Advancement fromJson(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        Map<String, JsonObject> criteria = new LinkedHashMap<>();
        if (object.has("criteria")) {
            object.getAsJsonObject("criteria").entrySet().forEach(entry -> criteria.put(entry.getKey(), entry.getValue().getAsJsonObject()));
        }
        if (criteria.isEmpty()) {
            throw new IllegalArgumentException("Advancement criteria cannot be empty");
        }
        return new Advancement(
                object.has("parent") ? Optional.of(Identifier.parse(object.get("parent").getAsString())) : Optional.empty(),
                object.has("display") ? Optional.of(object.getAsJsonObject("display")) : Optional.empty(),
                Map.copyOf(criteria));
    }
}
