package dev.overload.client;

import java.util.List;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;

/**
 * The client's copy of the recipes the server syncs (see RecipeSync), for the JEI pages.
 */
@EventBusSubscriber(modid = "overload", value = Dist.CLIENT)
public final class ClientRecipes {
    // Replaced whole on every sync, so recipes of an earlier world never linger.
    private static RecipeMap recipes = RecipeMap.EMPTY;

    private ClientRecipes() {}

    @SubscribeEvent
    static void onRecipesReceived(RecipesReceivedEvent event) {
        recipes = event.getRecipeMap();
    }

    /** The synced recipes of one type; empty before the first sync or for a type the server did not send. */
    // The map's lookup wants the recipe's input type, which a Recipe<?> cannot name, so the type is
    // passed raw.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <R extends Recipe<?>> List<RecipeHolder<R>> of(RecipeType<R> type) {
        // copyOf gives callers a list they cannot change, which a later sync leaves as it was.
        return List.copyOf(recipes.byType((RecipeType) type));
    }
}
