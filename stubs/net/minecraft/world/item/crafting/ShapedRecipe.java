// Stand-in (part of the plain host in stubs/): Minecraft's ShapedRecipe (minecraft:crafting_shaped): a pattern of
// ingredients, matched as drawn or mirrored. {"pattern": ["AB", " A"], "key": {"A": ..}, "result": {"id": .., "count": n}}.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    public static final MapCodec<ShapedRecipe> MAP_CODEC = MapCodec.of(ShapedRecipe::encode, ShapedRecipe::decode);
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = StreamCodec.of(ShapedRecipe::write, ShapedRecipe::read);

    private final Recipe.CommonInfo commonInfo;
    private final String group;
    private final int width;
    private final int height;
    /** Row by row; empty where the pattern has a space. */
    private final List<Optional<Ingredient>> ingredients;
    private final ItemStackTemplate result;

    public ShapedRecipe(Recipe.CommonInfo commonInfo, String group, int width, int height, List<Optional<Ingredient>> ingredients,
            ItemStackTemplate result) {
        this.commonInfo = commonInfo;
        this.group = group;
        this.width = width;
        this.height = height;
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.width() != width || input.height() != height) {
            return false;
        }
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> wanted = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(x, y);
                if (wanted.isPresent() ? !wanted.get().test(stack) : !stack.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.create();
    }

    @Override
    public boolean showNotification() {
        return commonInfo.showNotification();
    }

    @Override
    public String group() {
        return group;
    }

    @Override
    public RecipeSerializer<ShapedRecipe> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.create(ingredients.stream().flatMap(Optional::stream).toList());
    }

    private static DataResult<ShapedRecipe> decode(JsonObject json) {
        if (!json.has("pattern") || !json.has("key") || !json.has("result")) {
            return DataResult.error(() -> "A shaped recipe needs pattern, key and result");
        }
        List<String> rows = new ArrayList<>();
        json.getAsJsonArray("pattern").forEach(row -> rows.add(row.getAsString()));
        int width = rows.isEmpty() ? 0 : rows.getFirst().length();
        // The game trims blank outer rows and columns off the pattern; this stub keeps the size as
        // written, so a blank edge row or column stays in width and height and the input must have
        // that same size.
        if (rows.isEmpty() || rows.size() > 3 || width == 0 || width > 3 || rows.stream().anyMatch(row -> row.length() != width)) {
            return DataResult.error(() -> "Pattern must be 1 to 3 rows of the same width, 1 to 3: " + rows);
        }
        Map<Character, Ingredient> key = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("key").entrySet()) {
            if (entry.getKey().length() != 1 || entry.getKey().equals(" ")) {
                return DataResult.error(() -> "Invalid key entry '" + entry.getKey() + "'");
            }
            DataResult<Ingredient> ingredient = Ingredient.CODEC.parse(entry.getValue());
            if (ingredient.isError()) {
                return DataResult.error(() -> "Key " + entry.getKey() + ": " + ingredient.error().orElseThrow().message());
            }
            key.put(entry.getKey().charAt(0), ingredient.getOrThrow());
        }
        List<Optional<Ingredient>> ingredients = new ArrayList<>();
        Set<Character> used = new HashSet<>();
        for (String row : rows) {
            for (char symbol : row.toCharArray()) {
                if (symbol == ' ') {
                    ingredients.add(Optional.empty());
                } else if (!key.containsKey(symbol)) {
                    return DataResult.error(() -> "Pattern references symbol '" + symbol + "' but it's not defined in the key");
                } else {
                    used.add(symbol);
                    ingredients.add(Optional.of(key.get(symbol)));
                }
            }
        }
        if (!used.equals(key.keySet())) {
            return DataResult.error(() -> "Key defines symbols that aren't used in pattern");
        }
        DataResult<ItemStackTemplate> result = ItemStackTemplate.CODEC.parse(json.get("result"));
        if (result.isError()) {
            return DataResult.error(() -> "result: " + result.error().orElseThrow().message());
        }
        Recipe.CommonInfo info = Recipe.CommonInfo.MAP_CODEC.decode(json).getOrThrow();
        String group = json.has("group") ? json.get("group").getAsString() : "";
        return DataResult.success(new ShapedRecipe(info, group, width, rows.size(), ingredients, result.getOrThrow()));
    }

    private static DataResult<JsonObject> encode(ShapedRecipe recipe, JsonObject into) {
        Map<Ingredient, Character> symbols = new HashMap<>();
        JsonObject key = new JsonObject();
        List<String> rows = new ArrayList<>();
        StringBuilder row = new StringBuilder();
        for (Optional<Ingredient> ingredient : recipe.ingredients) {
            // The game writes back the symbols and pattern it decoded; this stub makes up new
            // symbols, letters from A in order of first appearance, so encoding a decoded recipe
            // can change its key letters.
            char symbol = ingredient.map(i -> symbols.computeIfAbsent(i, unused -> (char) ('A' + symbols.size()))).orElse(' ');
            ingredient.ifPresent(i -> key.add(String.valueOf(symbol), Ingredient.CODEC.encodeStart(i).getOrThrow()));
            row.append(symbol);
            if (row.length() == recipe.width) {
                rows.add(row.toString());
                row.setLength(0);
            }
        }
        com.google.gson.JsonArray pattern = new com.google.gson.JsonArray();
        rows.forEach(pattern::add);
        into.add("pattern", pattern);
        into.add("key", key);
        into.add("result", ItemStackTemplate.CODEC.encodeStart(recipe.result).getOrThrow());
        if (!recipe.group.isEmpty()) {
            into.addProperty("group", recipe.group);
        }
        return Recipe.CommonInfo.MAP_CODEC.encode(recipe.commonInfo, into);
    }

    private static void write(RegistryFriendlyByteBuf buffer, ShapedRecipe recipe) {
        Recipe.CommonInfo.STREAM_CODEC.encode(buffer, recipe.commonInfo);
        ByteBufCodecs.STRING_UTF8.encode(buffer, recipe.group);
        FriendlyByteBuf.writeVarInt(buffer, recipe.width);
        FriendlyByteBuf.writeVarInt(buffer, recipe.height);
        for (Optional<Ingredient> ingredient : recipe.ingredients) {
            buffer.writeBoolean(ingredient.isPresent());
            ingredient.ifPresent(i -> Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, i));
        }
        ItemStackTemplate.STREAM_CODEC.encode(buffer, recipe.result);
    }

    private static ShapedRecipe read(RegistryFriendlyByteBuf buffer) {
        Recipe.CommonInfo info = Recipe.CommonInfo.STREAM_CODEC.decode(buffer);
        String group = ByteBufCodecs.STRING_UTF8.decode(buffer);
        int width = FriendlyByteBuf.readVarInt(buffer);
        int height = FriendlyByteBuf.readVarInt(buffer);
        List<Optional<Ingredient>> ingredients = new ArrayList<>();
        for (int i = 0; i < width * height; i++) {
            ingredients.add(buffer.readBoolean() ? Optional.of(Ingredient.CONTENTS_STREAM_CODEC.decode(buffer)) : Optional.empty());
        }
        return new ShapedRecipe(info, group, width, height, ingredients, ItemStackTemplate.STREAM_CODEC.decode(buffer));
    }
}
