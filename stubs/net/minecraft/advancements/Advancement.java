// Stand-in (part of the plain host in stubs/): Minecraft's Advancement, read from data/<ns>/advancement: parent, display and criteria.
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;

public record Advancement(Optional<Identifier> parent, Optional<JsonObject> display, Set<String> criteria) {
    /** Reads an advancement file; one without criteria is refused, as the game does. */
    public static Advancement fromJson(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        Set<String> criteria = object.has("criteria") ? object.getAsJsonObject("criteria").keySet() : Set.of();
        if (criteria.isEmpty()) {
            throw new IllegalArgumentException("Advancement criteria cannot be empty");
        }
        return new Advancement(
                object.has("parent") ? Optional.of(Identifier.parse(object.get("parent").getAsString())) : Optional.empty(),
                object.has("display") ? Optional.of(object.getAsJsonObject("display")) : Optional.empty(),
                Set.copyOf(criteria));
    }
}
