/*
 * Hooks datapack sync so the server sends clients the recipes of nine recipe types: the five
 * ProcessingRecipe kinds and four other types.
 */
package dev.overload.recipe;

import dev.overload.registry.ModRecipes;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

/**
 * Sends the mod's recipe types to clients when datapacks are synced.
 */
@EventBusSubscriber(modid = "overload")
public final class RecipeSync {
    private RecipeSync() {
    }

    @SubscribeEvent
    static void onDatapackSync(OnDatapackSyncEvent event) {
        // This handler sends no recipes of a type missing from this list, so any new type whose
        // recipes clients need has to be added here.
        event.sendRecipes(
                ModRecipes.CRUSHING.get(),
                ModRecipes.ROLLING.get(),
                ModRecipes.EXTRACTING.get(),
                ModRecipes.RECYCLING.get(),
                ModRecipes.ARC_SMELTING.get(),
                ModRecipes.MANUFACTURING.get(),
                ModRecipes.ASSEMBLING.get(),
                ModRecipes.REFINING.get(),
                ModRecipes.PURIFYING.get());
    }
}
