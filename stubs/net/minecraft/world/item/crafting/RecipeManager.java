// Stand-in (part of the plain host in stubs/): Minecraft's RecipeManager: recipes read from data/<ns>/recipe by each
// type's serializer codec, looked up by type and input or by id.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    private RecipeMap recipes = RecipeMap.EMPTY;
    private Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey = Map.of();

    /** Reads the recipe files, keyed by recipe id; a file that does not decode is logged and left out. */
    public void load(Map<Identifier, JsonElement> files) {
        Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> loaded = new LinkedHashMap<>();
        // The game reads its own recipes from data files like any others; this stub builds only
        // these six in code, two cooking recipes for each of three raw metals, and a file with the
        // same id replaces one of them since files are put in afterwards.
        vanillaRecipes().forEach((id, recipe) -> {
            ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace(id));
            loaded.put(key, new RecipeHolder<>(key, recipe));
        });
        new TreeMap<>(Map.copyOf(files)).forEach((id, json) -> {
            DataResult<? extends Recipe<?>> recipe = decode(json);
            if (recipe.isError()) {
                LOGGER.error("Couldn't parse recipe {}: {}", id, recipe.error().orElseThrow().message());
                return;
            }
            ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, id);
            loaded.put(key, new RecipeHolder<>(key, recipe.getOrThrow()));
        });
        byKey = loaded;
        recipes = RecipeMap.create(new ArrayList<>(loaded.values()));
        LOGGER.info("Loaded {} recipes", loaded.size());
    }

    /** The game's own recipes that the mod relies on: raw metals smelted and blasted to ingots. */
    private static Map<String, Recipe<?>> vanillaRecipes() {
        Map<String, Recipe<?>> recipes = new LinkedHashMap<>();
        cookedMetal(recipes, Items.RAW_IRON, Items.IRON_INGOT, 0.7f);
        cookedMetal(recipes, Items.RAW_COPPER, Items.COPPER_INGOT, 0.7f);
        cookedMetal(recipes, Items.RAW_GOLD, Items.GOLD_INGOT, 1.0f);
        return recipes;
    }

    private static void cookedMetal(Map<String, Recipe<?>> recipes, Item raw, Item ingot, float experience) {
        String rawName = BuiltInRegistries.ITEM.getKey(raw).getPath();
        String ingotName = BuiltInRegistries.ITEM.getKey(ingot).getPath();
        Recipe.CommonInfo info = new Recipe.CommonInfo(true);
        ItemStackTemplate result = new ItemStackTemplate(ingot);
        recipes.put(ingotName + "_from_smelting_" + rawName,
                new SmeltingRecipe(info, ingotName, Ingredient.of(raw), result, experience, 200));
        recipes.put(ingotName + "_from_blasting_" + rawName,
                new BlastingRecipe(info, ingotName, Ingredient.of(raw), result, experience, 100));
    }

    private static DataResult<? extends Recipe<?>> decode(JsonElement json) {
        if (!json.isJsonObject() || !json.getAsJsonObject().has("type")) {
            return DataResult.error(() -> "No recipe type");
        }
        Identifier type = Identifier.tryParse(json.getAsJsonObject().get("type").getAsString());
        RecipeSerializer<?> serializer = type == null ? null : BuiltInRegistries.RECIPE_SERIALIZER.getValue(type);
        if (serializer == null) {
            return DataResult.error(() -> "Unknown recipe serializer " + json.getAsJsonObject().get("type"));
        }
        return serializer.codec().decode(json.getAsJsonObject());
    }

    /** The first recipe of the type that matches the input; none for an empty input. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.getRecipesFor(type, input, level).findFirst();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(byKey.get(key));
    }

    public RecipeMap recipeMap() {
        return recipes;
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return List.copyOf(byKey.values());
    }
}
