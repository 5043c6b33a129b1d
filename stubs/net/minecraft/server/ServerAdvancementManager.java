// Stand-in (part of the plain host in stubs/): Minecraft's ServerAdvancementManager, the advancements loaded from data.
package net.minecraft.server;

import com.google.gson.JsonElement;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * Takes the already-read advancement files in its constructor, unlike Minecraft's manager, which
 * loads advancements when data packs reload; parsed ones whose parent chain reaches a root are
 * kept, in file order.
 */
public final class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    /** Reads every file; a file that does not parse, or whose parent is missing, is left out with an error. */
    public ServerAdvancementManager(Map<Identifier, JsonElement> files) {
        Map<Identifier, Advancement> read = new LinkedHashMap<>();
        files.forEach((id, json) -> {
            try {
                read.put(id, Advancement.fromJson(json));
            } catch (RuntimeException e) {
                MinecraftServer.LOGGER.error("Couldn't load advancement {}: {}", id, e.getMessage());
            }
        });
        read.forEach((id, advancement) -> {
            if (hasRoot(id, read, read.size())) {
                advancements.put(id, new AdvancementHolder(id, advancement));
            } else {
                MinecraftServer.LOGGER.error("Couldn't load advancement {}: its parent chain is broken", id);
            }
        });
    }

    private static boolean hasRoot(Identifier id, Map<Identifier, Advancement> read, int stepsLeft) {
        Advancement advancement = read.get(id);
        if (advancement == null || stepsLeft < 0) {
            return false;
        }
        return advancement.parent().map(parent -> hasRoot(parent, read, stepsLeft - 1)).orElse(true);
    }

    public @Nullable AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
