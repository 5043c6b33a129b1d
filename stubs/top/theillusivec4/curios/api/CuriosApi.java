// Stand-in (part of the plain host in stubs/): Curios' CuriosApi, the curios inventories and the slot rules.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Slot types come from the data: data/<ns>/curios/slots/<slot>.json gives a slot type's size (1 when not
 * given), data/<ns>/curios/entities/*.json gives entities ("entities") their slot types ("slots"). A stack
 * fits a slot type when its item is in the item tag curios:<slot> (or curios:curio, which fits all).
 */
public final class CuriosApi {
    private static final Map<String, Integer> SLOT_SIZES = new HashMap<>();
    private static final Map<String, List<String>> ENTITY_SLOTS = new HashMap<>();
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {
    }

    /** The entity's curios inventory, made on first use; null when its type has no slot types. */
    public static @Nullable ICuriosItemHandler getCuriosInventoryOrNull(LivingEntity entity) {
        CuriosInventory inventory = INVENTORIES.get(entity);
        if (inventory == null && !slotsOf(entity).isEmpty()) {
            inventory = new CuriosInventory(entity);
            inventory.loadDatapacks();
            INVENTORIES.put(entity, inventory);
        }
        return inventory;
    }

    /** Whether the stack may go into the slot: the entity has the slot type and the item is tagged for it. */
    public static boolean isStackValid(SlotContext context, ItemStack stack) {
        if (stack.isEmpty() || !slotsOf(context.entity()).contains(context.identifier())) {
            return false;
        }
        return stack.is(TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("curios", context.identifier())))
                || stack.is(TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("curios", "curio")));
    }

    /**
     * Stand-in entry for the host's data loading: the slot files and entity files by id (namespace and path
     * below curios/slots or curios/entities, without ".json"). Replaces what was loaded before.
     */
    public static void loadData(Map<Identifier, JsonElement> slots, Map<Identifier, JsonElement> entities) {
        SLOT_SIZES.clear();
        ENTITY_SLOTS.clear();
        slots.forEach((id, json) -> {
            JsonObject slot = json.getAsJsonObject();
            SLOT_SIZES.put(id.getPath(), slot.has("size") ? slot.get("size").getAsInt() : 1);
        });
        entities.values().forEach(json -> {
            JsonObject entry = json.getAsJsonObject();
            for (JsonElement entity : entry.getAsJsonArray("entities")) {
                String name = entity.getAsString();
                List<String> list = ENTITY_SLOTS.computeIfAbsent(name.contains(":") ? name : "minecraft:" + name,
                        n -> new ArrayList<>());
                for (JsonElement slot : entry.getAsJsonArray("slots")) {
                    if (!list.contains(slot.getAsString())) {
                        list.add(slot.getAsString());
                    }
                }
            }
        });
    }

    /** The slot types the data gives the entity; the stand-in knows players only. */
    static List<String> slotsOf(LivingEntity entity) {
        // Only players get slot types in this stub; real Curios gives slot types to any entity
        // type that its entities data names.
        return entity instanceof Player ? ENTITY_SLOTS.getOrDefault("minecraft:player", List.of()) : List.of();
    }

    static int slotSize(String identifier) {
        return SLOT_SIZES.getOrDefault(identifier, 1);
    }
}
