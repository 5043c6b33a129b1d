// Stand-in (part of the plain host in stubs/): Minecraft's tag loading, data/<ns>/tags/<registry>/*.json with "#tag" references resolved.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

public final class TagLoader {
    private static final List<String> WOODS = List.of("oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "pale_oak");
    private static final List<String> ORES = List.of("coal", "iron", "copper", "gold", "redstone", "lapis", "diamond", "emerald");

    private TagLoader() {
    }

    /** The vanilla (and NeoForge c:) entries of the tags the mod names, as the game's own data has them. */
    public static Map<Identifier, List<String>> vanilla(String registry) {
        // These lists are shorter than the game's data. For example, logs has no nether stems
        // here. Any registry other than block or item gets no tags at all.
        Map<Identifier, List<String>> tags = new LinkedHashMap<>();
        List<String> logs = new ArrayList<>();
        WOODS.forEach(wood -> logs.addAll(List.of(wood + "_log", wood + "_wood", "stripped_" + wood + "_log", "stripped_" + wood + "_wood")));
        tags.put(Identifier.withDefaultNamespace("logs"), logs);
        tags.put(Identifier.withDefaultNamespace("planks"), WOODS.stream().map(wood -> wood + "_planks").toList());
        tags.put(Identifier.withDefaultNamespace("leaves"), WOODS.stream().map(wood -> wood + "_leaves").toList());
        if (registry.equals("block")) {
            List<String> ores = new ArrayList<>();
            ORES.forEach(ore -> ores.addAll(List.of(ore + "_ore", "deepslate_" + ore + "_ore")));
            List<String> pickaxe = new ArrayList<>(List.of("stone", "cobblestone", "deepslate", "cobbled_deepslate",
                    "furnace", "blast_furnace", "iron_bars", "coal_block", "iron_block"));
            pickaxe.addAll(ores);
            tags.put(Identifier.withDefaultNamespace("mineable/pickaxe"), pickaxe);
            tags.put(Identifier.withDefaultNamespace("mineable/axe"), List.of("#minecraft:logs", "#minecraft:planks", "chest", "crafting_table"));
            tags.put(Identifier.withDefaultNamespace("needs_stone_tool"), List.of("iron_ore", "deepslate_iron_ore", "copper_ore",
                    "deepslate_copper_ore", "lapis_ore", "deepslate_lapis_ore", "iron_block"));
            tags.put(Identifier.withDefaultNamespace("needs_iron_tool"), List.of("gold_ore", "deepslate_gold_ore", "redstone_ore",
                    "deepslate_redstone_ore", "diamond_ore", "deepslate_diamond_ore", "emerald_ore", "deepslate_emerald_ore"));
            tags.put(Identifier.fromNamespaceAndPath("c", "ores"), ores);
            tags.put(Identifier.withDefaultNamespace("stone_ore_replaceables"), List.of("stone", "granite", "diorite", "andesite"));
            tags.put(Identifier.withDefaultNamespace("deepslate_ore_replaceables"), List.of("deepslate", "tuff"));
        }
        return registry.equals("block") || registry.equals("item") ? tags : Map.of();
    }

    /** One entry of a tag file: an element id or a "#tag" reference; a missing optional entry is skipped. */
    private record Entry(Identifier id, boolean tag, boolean required) {
        static Entry parse(JsonElement json) {
            String text = json.isJsonObject() ? json.getAsJsonObject().get("id").getAsString() : json.getAsString();
            boolean required = !json.isJsonObject() || !json.getAsJsonObject().has("required")
                    || json.getAsJsonObject().get("required").getAsBoolean();
            boolean tag = text.startsWith("#");
            return new Entry(Identifier.parse(tag ? text.substring(1) : text), tag, required);
        }
    }

    /**
     * Reads the tag files of one registry (keyed by tag id, several files of one tag merged in order)
     * on top of the given built-in entries, resolves "#tag" references and binds the tags to the registry.
     */
    public static <T> void load(Registry<T> registry, Map<Identifier, List<JsonElement>> files, Map<Identifier, List<String>> builtIn) {
        Map<Identifier, List<Entry>> entries = new LinkedHashMap<>();
        // Built-in entries are marked optional, so an id that is absent from the registry is
        // skipped. In the game's own tag files, a plain entry is required.
        builtIn.forEach((id, values) -> values.forEach(value -> entries.computeIfAbsent(id, k -> new ArrayList<>())
                .add(new Entry(Identifier.parse(value.replace("#", "")), value.startsWith("#"), false))));
        files.forEach((id, jsons) -> {
            for (JsonElement json : jsons) {
                JsonObject object = json.getAsJsonObject();
                List<Entry> list = entries.computeIfAbsent(id, k -> new ArrayList<>());
                if (object.has("replace") && object.get("replace").getAsBoolean()) {
                    list.clear();
                }
                object.getAsJsonArray("values").forEach(value -> list.add(Entry.parse(value)));
            }
        });
        Map<Identifier, Set<Holder.Reference<T>>> resolved = new HashMap<>();
        Map<TagKey<T>, List<Holder.Reference<T>>> tags = new LinkedHashMap<>();
        for (Identifier id : entries.keySet()) {
            tags.put(TagKey.create(registry.key(), id), List.copyOf(resolve(registry, id, entries, resolved, new LinkedHashSet<>())));
        }
        registry.bindTags(tags);
    }

    private static <T> Set<Holder.Reference<T>> resolve(Registry<T> registry, Identifier id, Map<Identifier, List<Entry>> entries,
            Map<Identifier, Set<Holder.Reference<T>>> resolved, Set<Identifier> visiting) {
        Set<Holder.Reference<T>> done = resolved.get(id);
        if (done != null) {
            return done;
        }
        if (!visiting.add(id)) {
            throw new IllegalStateException("Tag cycle through #" + id + " in " + registry);
        }
        Set<Holder.Reference<T>> members = new LinkedHashSet<>();
        for (Entry entry : entries.getOrDefault(id, List.of())) {
            if (entry.tag()) {
                if (entries.containsKey(entry.id())) {
                    members.addAll(resolve(registry, entry.id(), entries, resolved, visiting));
                } else if (entry.required()) {
                    // A missing required reference throws here and ends the whole load. Minecraft
                    // instead logs the tag and carries on without it.
                    throw new IllegalStateException("Tag #" + id + " names the missing tag #" + entry.id());
                }
            } else {
                var holder = registry.get(entry.id());
                if (holder.isPresent()) {
                    members.add(holder.get());
                } else if (entry.required()) {
                    throw new IllegalStateException("Tag #" + id + " names the missing element " + entry.id());
                }
            }
        }
        visiting.remove(id);
        resolved.put(id, members);
        return members;
    }
}
