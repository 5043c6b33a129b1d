// Stand-in (part of the plain host in stubs/): reads the worldgen data (configured and placed features, biome modifiers) into registries.
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Reads features and biome modifiers into new registries through plain JSON lookups. It covers
 * only ore features, a few placement types and feature additions, and throws
 * IllegalArgumentException on other types that the game's codecs accept.
 */
public final class WorldgenLoader {
    private static final TagKey<Biome> IS_OVERWORLD = TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace("is_overworld"));

    private WorldgenLoader() {
    }

    /**
     * Builds the worldgen registries: the vanilla biomes (tag minecraft:is_overworld bound), the configured and
     * placed features of the data (keys = file ids), then applies the biome modifiers. Returns the three registries.
     */
    public static List<Registry<?>> load(Map<Identifier, JsonElement> configuredFeatures,
            Map<Identifier, JsonElement> placedFeatures, Map<Identifier, JsonElement> biomeModifiers) {
        Registry<Biome> biomes = new Registry<>(Registries.BIOME);
        for (ResourceKey<Biome> key : Biomes.OVERWORLD) {
            biomes.register(key.identifier(), new Biome());
        }
        // Only minecraft:is_overworld is bound, so any other biome tag a modifier names gives no
        // biomes through getTagOrEmpty, where the game would use that tag's contents.
        biomes.bindTags(Map.of(IS_OVERWORLD, Biomes.OVERWORLD.stream().map(biomes::getOrThrow).toList()));

        Registry<ConfiguredFeature<?, ?>> configured = new Registry<>(Registries.CONFIGURED_FEATURE);
        configuredFeatures.forEach((id, json) -> configured.register(id, configuredFeature(json.getAsJsonObject())));

        Registry<PlacedFeature> placed = new Registry<>(Registries.PLACED_FEATURE);
        placedFeatures.forEach((id, json) -> placed.register(id, placedFeature(configured, json.getAsJsonObject())));

        biomeModifiers.forEach((id, json) -> applyModifier(id, json.getAsJsonObject(), biomes, placed));
        return List.of(biomes, configured, placed);
    }

    // --- configured features ---

    private static ConfiguredFeature<?, ?> configuredFeature(JsonObject json) {
        String type = Identifier.parse(json.get("type").getAsString()).toString();
        // Both types become Feature.ORE here, so a scattered ore grows as the same connected clump
        // rather than through the game's separate scattered-ore feature.
        if (!type.equals("minecraft:ore") && !type.equals("minecraft:scattered_ore")) {
            throw new IllegalArgumentException("Unsupported feature type " + type);
        }
        JsonObject config = json.getAsJsonObject("config");
        List<OreConfiguration.TargetBlockState> targets = new ArrayList<>();
        for (JsonElement element : config.getAsJsonArray("targets")) {
            JsonObject target = element.getAsJsonObject();
            targets.add(new OreConfiguration.TargetBlockState(ruleTest(target.getAsJsonObject("target")),
                    blockState(target.getAsJsonObject("state"))));
        }
        float discard = config.has("discard_chance_on_air_exposure")
                ? config.get("discard_chance_on_air_exposure").getAsFloat() : 0F;
        return new ConfiguredFeature<>(Feature.ORE, new OreConfiguration(targets, config.get("size").getAsInt(), discard));
    }

    private static java.util.function.Predicate<BlockState> ruleTest(JsonObject json) {
        String type = Identifier.parse(json.get("predicate_type").getAsString()).toString();
        return switch (type) {
            case "minecraft:tag_match" -> {
                TagKey<Block> tag = TagKey.create(Registries.BLOCK, Identifier.parse(json.get("tag").getAsString()));
                yield state -> state.is(tag);
            }
            case "minecraft:block_match" -> {
                Block block = block(Identifier.parse(json.get("block").getAsString()));
                yield state -> state.is(block);
            }
            // Rule tests the game has beyond these two, such as random or block-state matches,
            // throw here.
            default -> throw new IllegalArgumentException("Unsupported rule test " + type);
        };
    }

    /** A block state in the data's form: {"Name": id, "Properties"?: {name: value}} (also the test structures' blocks). */
    public static BlockState blockState(JsonObject json) {
        BlockState state = block(Identifier.parse(json.get("Name").getAsString())).defaultBlockState();
        if (json.has("Properties")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("Properties").entrySet()) {
                Property<?> property = state.getBlock().getStateDefinition().getProperty(entry.getKey());
                if (property == null) {
                    throw new IllegalArgumentException("No property " + entry.getKey() + " on " + state);
                }
                state = withValue(state, property, entry.getValue().getAsString());
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return state.setValue(property, property.getValue(value)
                .orElseThrow(() -> new IllegalArgumentException("Bad value " + value + " for " + property.getName())));
    }

    private static Block block(Identifier id) {
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) {
            throw new IllegalArgumentException("Unknown block " + id);
        }
        return block;
    }

    // --- placed features ---

    private static PlacedFeature placedFeature(Registry<ConfiguredFeature<?, ?>> configured, JsonObject json) {
        Identifier featureId = Identifier.parse(json.get("feature").getAsString());
        Holder<ConfiguredFeature<?, ?>> feature = configured.get(featureId)
                .orElseThrow(() -> new IllegalArgumentException("Unknown configured feature " + featureId));
        List<PlacedFeature.Modifier> modifiers = new ArrayList<>();
        if (json.has("placement")) {
            for (JsonElement element : json.getAsJsonArray("placement")) {
                modifiers.add(modifier(element.getAsJsonObject()));
            }
        }
        return new PlacedFeature(feature, List.copyOf(modifiers));
    }

    private static PlacedFeature.Modifier modifier(JsonObject json) {
        String type = Identifier.parse(json.get("type").getAsString()).toString();
        return switch (type) {
            case "minecraft:count" -> {
                JsonElement count = json.get("count");
                yield (level, random, pos) -> IntStream.range(0, intProvider(count, random)).mapToObj(i -> pos);
            }
            case "minecraft:in_square" -> (level, random, pos) ->
                    Stream.of(pos.offset(random.nextInt(16), 0, random.nextInt(16)));
            case "minecraft:height_range" -> {
                JsonObject height = json.getAsJsonObject("height");
                // Any kind other than trapezoid is sampled as uniform, and a trapezoid's plateau
                // field is ignored (taken as zero), whereas the game has biased kinds and reads
                // the plateau.
                String kind = height.has("type") ? Identifier.parse(height.get("type").getAsString()).toString() : "minecraft:uniform";
                JsonObject min = height.getAsJsonObject("min_inclusive");
                JsonObject max = height.getAsJsonObject("max_inclusive");
                yield (level, random, pos) -> {
                    int low = anchor(min, level);
                    int span = anchor(max, level) - low;
                    if (span < 0) {
                        return Stream.empty();
                    }
                    // Trapezoid without plateau: two halves added, so the middle comes up most often.
                    int y = kind.equals("minecraft:trapezoid")
                            ? low + random.nextInt(span / 2 + 1) + random.nextInt(span - span / 2 + 1)
                            : low + random.nextInt(span + 1);
                    return Stream.of(new BlockPos(pos.getX(), y, pos.getZ()));
                };
            }
            case "minecraft:rarity_filter" -> {
                int chance = json.get("chance").getAsInt();
                yield (level, random, pos) -> random.nextFloat() < 1.0F / chance ? Stream.of(pos) : Stream.empty();
            }
            // The stand-in's only biomes are those the feature was added to.
            case "minecraft:biome" -> (level, random, pos) -> Stream.of(pos);
            default -> throw new IllegalArgumentException("Unsupported placement modifier " + type);
        };
    }

    /**
     * The object's type field is not read, so every object form is sampled as a uniform
     * min_inclusive..max_inclusive range, whereas the game chooses the provider by its type.
     */
    private static int intProvider(JsonElement json, net.minecraft.util.RandomSource random) {
        if (json.isJsonPrimitive()) {
            return json.getAsInt();
        }
        JsonObject object = json.getAsJsonObject();
        int min = object.get("min_inclusive").getAsInt();
        int max = object.get("max_inclusive").getAsInt();
        return min + random.nextInt(max - min + 1);
    }

    private static int anchor(JsonObject json, WorldGenLevel level) {
        if (json.has("absolute")) {
            return json.get("absolute").getAsInt();
        }
        if (json.has("above_bottom")) {
            return level.getMinY() + json.get("above_bottom").getAsInt();
        }
        return level.getMaxY() - 1 - json.get("below_top").getAsInt();
    }

    // --- biome modifiers ---

    private static void applyModifier(Identifier id, JsonObject json, Registry<Biome> biomes, Registry<PlacedFeature> placed) {
        String type = Identifier.parse(json.get("type").getAsString()).toString();
        // NeoForge's other modifier types, such as removing features or adding spawns, throw here.
        if (!type.equals("neoforge:add_features")) {
            throw new IllegalArgumentException("Unsupported biome modifier " + type + " in " + id);
        }
        GenerationStep.Decoration step = GenerationStep.Decoration.valueOf(json.get("step").getAsString().toUpperCase(Locale.ROOT));
        List<Holder<PlacedFeature>> features = new ArrayList<>();
        for (String name : names(json.get("features"))) {
            Identifier featureId = Identifier.parse(name);
            features.add(placed.get(featureId).orElseThrow(() -> new IllegalArgumentException("Unknown placed feature " + featureId)));
        }
        for (Holder<Biome> biome : biomeSet(json.get("biomes"), biomes)) {
            features.forEach(feature -> biome.value().getGenerationSettings().addFeature(step, feature));
        }
    }

    private static List<Holder<Biome>> biomeSet(JsonElement json, Registry<Biome> biomes) {
        List<Holder<Biome>> found = new ArrayList<>();
        for (String name : names(json)) {
            if (name.startsWith("#")) {
                biomes.getTagOrEmpty(TagKey.create(Registries.BIOME, Identifier.parse(name.substring(1)))).forEach(found::add);
            } else {
                // A biome the stand-in does not have is skipped, as an optional entry would be.
                biomes.get(Identifier.parse(name)).ifPresent(found::add);
            }
        }
        return found;
    }

    private static List<String> names(JsonElement json) {
        List<String> names = new ArrayList<>();
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(element -> names.add(element.getAsString()));
        } else {
            names.add(json.getAsString());
        }
        return names;
    }
}
