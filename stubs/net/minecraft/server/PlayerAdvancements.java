// Stand-in (part of the plain host in stubs/): Minecraft's PlayerAdvancements, which advancements a player has made. Of the
// triggers, only minecraft:inventory_changed is followed (all that the mod's advancements use): a criterion is met when the
// inventory holds, for each of its "items" predicates, a stack that the predicate's items (an id, a #tag or a list) take.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.Ingredient;

public class PlayerAdvancements {
    private final ServerAdvancementManager advancements;
    private final Set<Identifier> done = new HashSet<>();

    public PlayerAdvancements(ServerAdvancementManager advancements) {
        this.advancements = advancements;
    }

    public boolean isDone(AdvancementHolder advancement) {
        return done.contains(advancement.id());
    }

    /** Awards every advancement not yet made whose criteria the inventory now meets, all of them. */
    public void checkInventory(Inventory inventory) {
        // Every advancement is checked on every tick here, while the game records criteria only
        // when their trigger fires.
        for (AdvancementHolder advancement : advancements.getAllAdvancements()) {
            if (!done.contains(advancement.id())
                    && advancement.value().criteria().values().stream().allMatch(criterion -> met(criterion, inventory))) {
                done.add(advancement.id());
            }
        }
    }

    private static boolean met(JsonObject criterion, Inventory inventory) {
        if (!criterion.get("trigger").getAsString().equals("minecraft:inventory_changed")) {
            return false;
        }
        JsonObject conditions = criterion.has("conditions") ? criterion.getAsJsonObject("conditions") : new JsonObject();
        if (!conditions.has("items")) {
            return true;
        }
        for (JsonElement predicate : conditions.getAsJsonArray("items")) {
            Ingredient items = Ingredient.CODEC.parse(predicate.getAsJsonObject().get("items")).getOrThrow();
            boolean found = false;
            for (int slot = 0; slot < inventory.getContainerSize() && !found; slot++) {
                found = items.test(inventory.getItem(slot));
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
