/*
 * Checks the JEI integration against the server's recipes. For each of the nine recipe types it
 * compares JEI's recipes and catalyst machines with the expected ones, then opens that page
 * through showPage and checks the type and recipes shown. It also checks that showPage refuses an
 * index past the last page and that the electric furnace grades are smelting catalysts. Finally,
 * asking for an advanced crusher's recipes must open one assembling page that lists the recipes
 * making it, and render the crusher.
 */
package dev.overload.client.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import dev.overload.block.DeviceBlock;
import dev.overload.block.MachineTier;
import dev.overload.recipe.ManufacturingRecipe;
import dev.overload.registry.ModBlocks;
import dev.overload.registry.ModRecipes;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.standin.JeiRuntime;
import mezz.jei.standin.RecipesScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredBlock;

import org.junit.jupiter.api.Test;

import standin.Client;

class JeiPagesTest {
    @Test
    void jeiHoldsAndShowsTheNinePagesOfTheMod() {
        Minecraft minecraft = Client.play();
        JeiRuntime jei = JeiRuntime.get();
        var recipes = minecraft.getSingleplayerServer().getRecipeManager().getRecipes();
        // The pages in showPage's order, each with the machines that are its stations.
        Map<RecipeType<?>, List<DeferredBlock<DeviceBlock>>> pages = new LinkedHashMap<>();
        pages.put(ModRecipes.CRUSHING.get(), OverloadJeiPlugin.grades(ModBlocks.CRUSHER));
        pages.put(ModRecipes.ROLLING.get(), OverloadJeiPlugin.grades(ModBlocks.ROLLING_MILL));
        pages.put(ModRecipes.EXTRACTING.get(), OverloadJeiPlugin.grades(ModBlocks.SAP_EXTRACTOR));
        pages.put(ModRecipes.RECYCLING.get(), OverloadJeiPlugin.grades(ModBlocks.RECYCLER));
        // The arc furnace page lists the single block, not OverloadJeiPlugin.grades of a machine.
        pages.put(ModRecipes.ARC_SMELTING.get(), List.of(ModBlocks.ARC_FURNACE));
        pages.put(ModRecipes.MANUFACTURING.get(), OverloadJeiPlugin.grades(ModBlocks.PART_MANUFACTURER));
        pages.put(ModRecipes.ASSEMBLING.get(), OverloadJeiPlugin.grades(ModBlocks.MACHINE_ASSEMBLER));
        pages.put(ModRecipes.REFINING.get(), OverloadJeiPlugin.grades(ModBlocks.REFINERY));
        pages.put(ModRecipes.PURIFYING.get(), OverloadJeiPlugin.grades(ModBlocks.PURIFIER));

        // index follows the map's insertion order, which has to match the page order showPage
        // uses.
        int index = 0;
        for (var page : pages.entrySet()) {
            IRecipeType<?> type = IRecipeType.create(page.getKey());
            // The server's recipes of this type as a set, so this comparison ignores order.
            Set<?> ofType = recipes.stream().filter(recipe -> recipe.value().getType() == page.getKey()).collect(Collectors.toSet());
            // An empty set would let the equality pass with nothing in it, so each page must have
            // at least one recipe.
            assertFalse(ofType.isEmpty(), type.getUid().toString());
            assertEquals(ofType, Set.copyOf(jei.recipes(type)), type.getUid().toString());
            // Catalysts are compared as an ordered list of items, so the stations must come in the
            // same order as listed here.
            assertEquals(page.getValue().stream().map(machine -> machine.get().asItem()).toList(),
                    items(jei.catalysts(type)), type.getUid().toString());

            // showPage returns true when the index names a page; index++ moves on to the next
            // entry's page.
            assertTrue(OverloadJeiPlugin.showPage(index++));
            RecipesScreen shown = (RecipesScreen) minecraft.screen;
            assertEquals(type, shown.selected().category().getRecipeType());
            // Here order matters: the screen must list exactly JEI's recipes in JEI's order.
            assertEquals(jei.recipes(type), shown.selected().recipes());
        }
        // pages.size() is one past the last index, so showPage must return false.
        assertFalse(OverloadJeiPlugin.showPage(pages.size()));
        // containsAll, because smelting may have other catalysts besides these.
        assertTrue(items(jei.catalysts(RecipeTypes.SMELTING)).containsAll(
                OverloadJeiPlugin.grades(ModBlocks.ELECTRIC_FURNACE).stream().map(machine -> machine.get().asItem()).toList()));

        // How to make an advanced crusher: the assembler's page with the recipes that make one, drawn.
        Item crusher = ModBlocks.CRUSHER.get(MachineTier.ADVANCED).get().asItem();
        assertTrue(OverloadJeiPlugin.showRecipesFor(new ItemStack(crusher)));
        RecipesScreen shown = (RecipesScreen) minecraft.screen;
        // The recipes whose ManufacturingRecipe result is the advanced crusher, kept in the
        // server's order.
        List<RecipeHolder<?>> making = recipes.stream().filter(recipe -> recipe.value() instanceof ManufacturingRecipe manufacturing
                && manufacturing.resultStack().is(crusher)).toList();
        // Exactly one page is offered for the crusher.
        assertEquals(1, shown.shown().size());
        assertEquals(IRecipeType.create(ModRecipes.ASSEMBLING.get()), shown.selected().category().getRecipeType());
        assertEquals(making, shown.selected().recipes());
        // Rendering a frame fills the render target's item list read on the next line.
        minecraft.render();
        assertTrue(items(minecraft.getMainRenderTarget().items()).contains(crusher));
    }

    /**
     * Maps stacks to their items, so lists compare by item alone and ignore counts.
     */
    private static List<Item> items(List<ItemStack> stacks) {
        return stacks.stream().map(ItemStack::getItem).toList();
    }
}
