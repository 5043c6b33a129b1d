// Stand-in (part of the plain host in stubs/): Minecraft's Ingredient, the items a recipe slot accepts: an item tag or a
// list of items. In JSON: "ns:item", "#ns:tag" or ["ns:a", "ns:b"].
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Codec<Ingredient> CODEC = Codec.of(Ingredient::encode, Ingredient::decode);
    /** A non-empty ingredient on the wire: a tag id, or the item ids. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC =
            StreamCodec.of(Ingredient::write, Ingredient::read);

    private final @Nullable TagKey<Item> tag;
    private final List<Item> items;

    private Ingredient(@Nullable TagKey<Item> tag, List<Item> items) {
        this.tag = tag;
        this.items = items;
    }

    /**
     * Takes any list as given, so an empty ingredient or one holding air is built here, where the
     * game throws for either.
     */
    public static Ingredient of(Item... items) {
        return new Ingredient(null, List.of(items));
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(tag, List.of());
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        return tag != null ? stack.is(tag) : items.contains(stack.getItem());
    }

    /** Every item that fits; for a tag, its members as the tags are loaded now. */
    public Stream<Holder<Item>> items() {
        if (tag != null) {
            return BuiltInRegistries.ITEM.getTagOrEmpty(tag).stream();
        }
        return items.stream().map(BuiltInRegistries.ITEM::wrapAsHolder);
    }

    @Override
    public String toString() {
        return tag != null ? "#" + tag.location() : items.toString();
    }

    private static DataResult<JsonElement> encode(Ingredient ingredient) {
        if (ingredient.tag != null) {
            return DataResult.success(new JsonPrimitive("#" + ingredient.tag.location()));
        }
        if (ingredient.items.size() == 1) {
            return DataResult.success(new JsonPrimitive(String.valueOf(BuiltInRegistries.ITEM.getKey(ingredient.items.getFirst()))));
        }
        JsonArray array = new JsonArray();
        ingredient.items.forEach(item -> array.add(String.valueOf(BuiltInRegistries.ITEM.getKey(item))));
        return DataResult.success(array);
    }

    private static DataResult<Ingredient> decode(JsonElement json) {
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString() && json.getAsString().startsWith("#")) {
            Identifier id = Identifier.tryParse(json.getAsString().substring(1));
            return id == null
                    ? DataResult.error(() -> "Bad tag id " + json)
                    : DataResult.success(of(TagKey.create(Registries.ITEM, id)));
        }
        List<JsonElement> ids = new ArrayList<>();
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(ids::add);
        } else {
            ids.add(json);
        }
        if (ids.isEmpty()) {
            return DataResult.error(() -> "Item array cannot be empty");
        }
        List<Item> items = new ArrayList<>();
        for (JsonElement id : ids) {
            Item item = id.isJsonPrimitive() ? itemById(id.getAsString()) : null;
            if (item == null) {
                return DataResult.error(() -> "Unknown item in ingredient: " + id);
            }
            items.add(item);
        }
        return DataResult.success(new Ingredient(null, List.copyOf(items)));
    }

    private static @Nullable Item itemById(String text) {
        Identifier id = Identifier.tryParse(text);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        return item == Items.AIR ? null : item;
    }

    /**
     * The stub's wire format is a boolean tag flag, then the tag id, or else a VarInt count and
     * the item ids as Identifiers. The game writes a holder set with numeric registry ids instead,
     * so bytes from one cannot be read by the other.
     */
    private static void write(RegistryFriendlyByteBuf buffer, Ingredient ingredient) {
        buffer.writeBoolean(ingredient.tag != null);
        if (ingredient.tag != null) {
            Identifier.STREAM_CODEC.encode(buffer, ingredient.tag.location());
            return;
        }
        FriendlyByteBuf.writeVarInt(buffer, ingredient.items.size());
        ingredient.items.forEach(item -> Identifier.STREAM_CODEC.encode(buffer, BuiltInRegistries.ITEM.getKey(item)));
    }

    private static Ingredient read(RegistryFriendlyByteBuf buffer) {
        if (buffer.readBoolean()) {
            return of(TagKey.create(Registries.ITEM, Identifier.STREAM_CODEC.decode(buffer)));
        }
        int count = FriendlyByteBuf.readVarInt(buffer);
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(BuiltInRegistries.ITEM.getValue(Identifier.STREAM_CODEC.decode(buffer)));
        }
        return new Ingredient(null, List.copyOf(items));
    }
}
