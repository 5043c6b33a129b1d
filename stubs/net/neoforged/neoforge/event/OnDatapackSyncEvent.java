// Stand-in (part of the plain host in stubs/): NeoForge's OnDatapackSyncEvent, posted when a player joins (or data reloads); listeners pick the recipe types sent to clients.
package net.neoforged.neoforge.event;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.Event;

public class OnDatapackSyncEvent extends Event {
    private final Set<RecipeType<?>> recipeTypes = new LinkedHashSet<>();

    public void sendRecipes(RecipeType<?>... types) {
        recipeTypes.addAll(List.of(types));
    }

    /** Stand-in: the recipe types listeners asked to send. */
    public Set<RecipeType<?>> getRecipeTypes() {
        return recipeTypes;
    }
}
