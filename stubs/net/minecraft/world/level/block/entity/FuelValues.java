// Stand-in (part of the plain host in stubs/): Minecraft's FuelValues, how long items burn in a furnace: the game's
// values for the vanilla fuels the mod names, under NeoForge's furnace_fuels data map.
package net.minecraft.world.level.block.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

public final class FuelValues {
    private final Map<Item, Integer> items = new HashMap<>();
    private final Map<TagKey<Item>, Integer> tags = new LinkedHashMap<>();
    /** Asked when neither an item nor a tag of this layer names the stack. */
    private final @Nullable FuelValues below;

    private FuelValues(@Nullable FuelValues below) {
        this.below = below;
    }

    /** The game's burn times in ticks. */
    public static FuelValues vanillaBurnTimes() {
        FuelValues values = new FuelValues(null);
        values.items.put(Items.COAL_BLOCK, 16000);
        values.items.put(Items.COAL, 1600);
        values.items.put(Items.CHARCOAL, 1600);
        values.items.put(Items.OAK_LOG, 300);
        values.items.put(Items.BIRCH_LOG, 300);
        values.items.put(Items.STRIPPED_OAK_LOG, 300);
        values.items.put(Items.CRAFTING_TABLE, 300);
        values.items.put(Items.CHEST, 300);
        values.items.put(Items.SPRUCE_SAPLING, 100);
        values.items.put(Items.STICK, 100);
        values.tags.put(ItemTags.PLANKS, 300);
        return values;
    }

    /**
     * The furnace_fuels data map (files keyed "namespace:furnace_fuels") over the vanilla values:
     * {"values": {"ns:item": {"burn_time": 400}, "#ns:tag": {"burn_time": 300}}}.
     */
    public static FuelValues loadDataMap(Map<Identifier, JsonElement> files) {
        FuelValues values = new FuelValues(vanillaBurnTimes());
        files.forEach((file, json) -> {
            // The "replace" flag and "remove" list that NeoForge data maps honour are ignored
            // here.
            if (!file.getPath().equals("furnace_fuels") || !json.isJsonObject() || !json.getAsJsonObject().has("values")) {
                return;
            }
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().getAsJsonObject("values").entrySet()) {
                JsonObject value = entry.getValue().getAsJsonObject();
                int burnTime = (value.has("value") ? value.getAsJsonObject("value") : value).get("burn_time").getAsInt();
                if (entry.getKey().startsWith("#")) {
                    values.tags.put(TagKey.create(Registries.ITEM, Identifier.parse(entry.getKey().substring(1))), burnTime);
                } else {
                    Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.getKey()));
                    if (item != null) {
                        values.items.put(item, burnTime);
                    }
                }
            }
        });
        return values;
    }

    /** Ticks the stack's item burns; 0 when it is no fuel. */
    public int burnDuration(ItemStack stack) {
        Integer direct = items.get(stack.getItem());
        if (direct != null) {
            return direct;
        }
        for (Map.Entry<TagKey<Item>, Integer> entry : tags.entrySet()) {
            if (stack.is(entry.getKey())) {
                return entry.getValue();
            }
        }
        return below == null ? 0 : below.burnDuration(stack);
    }
}
