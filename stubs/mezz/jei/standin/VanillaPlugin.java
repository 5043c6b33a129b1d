// Stand-in (part of the plain host in stubs/): JEI's own plugin for the game's recipe types (the smelting page, the one the mod names).
package mezz.jei.standin;

import java.util.List;
import java.util.Locale;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.placement.HorizontalAlignment;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeHolderType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;

/**
 * Registers a smelting category, the smelting recipes from the static recipe map and the furnace
 * as its station. Unlike JEI's own vanilla plugin, it covers no crafting, blasting or other game
 * recipe types.
 */
final class VanillaPlugin implements IModPlugin {
    /** The recipes the client got from the server, set before each start. */
    static RecipeMap recipes = RecipeMap.EMPTY;

    @Override
    public Identifier getPluginUid() {
        return Identifier.fromNamespaceAndPath("jei", "minecraft");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new Smelting(registration.getJeiHelpers().getGuiHelper()
                .createDrawableItemLike(Items.FURNACE)));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        registration.addRecipes(RecipeTypes.SMELTING, List.copyOf(recipes.byType(RecipeType.SMELTING)));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addCraftingStation(RecipeTypes.SMELTING, new ItemStack(Items.FURNACE));
    }

    /** Input, an arrow that runs for the cooking time, the result; the experience and the time as texts. */
    private record Smelting(IDrawable getIcon) implements IRecipeCategory<RecipeHolder<SmeltingRecipe>> {
        @Override
        public IRecipeHolderType<SmeltingRecipe> getRecipeType() {
            return RecipeTypes.SMELTING;
        }

        @Override
        public Component getTitle() {
            // A fixed English title, where JEI's smelting category uses a translated one.
            return Component.literal("Smelting");
        }

        @Override
        public int getWidth() {
            return 82;
        }

        @Override
        public int getHeight() {
            return 44;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<SmeltingRecipe> holder, IFocusGroup focuses) {
            builder.addInputSlot(1, 5).setStandardSlotBackground().add(holder.value().input());
            builder.addOutputSlot(61, 5).setStandardSlotBackground().add(holder.value().result().create());
        }

        @Override
        public void createRecipeExtras(IRecipeExtrasBuilder builder, RecipeHolder<SmeltingRecipe> holder, IFocusGroup focuses) {
            SmeltingRecipe recipe = holder.value();
            builder.addAnimatedRecipeArrowWidget(recipe.cookingTime()).setPosition(26, 5);
            builder.addText(Component.literal(String.format(Locale.ROOT, "%s XP", recipe.experience())), 82, 10)
                    .setPosition(0, 25).setTextAlignment(HorizontalAlignment.LEFT);
            builder.addText(Component.literal(String.format(Locale.ROOT, "%.1f s", recipe.cookingTime() / 20.0)), 82, 10)
                    .setPosition(0, 34).setTextAlignment(HorizontalAlignment.LEFT);
        }
    }
}
