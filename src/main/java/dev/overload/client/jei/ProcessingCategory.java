/*
 * Lays out one JEI page per processing recipe: an input slot, an animated arrow, a result slot and
 * an optional byproduct slot, with an energy-cost line along the bottom. JEI calls setRecipe to
 * place the slots and createRecipeExtras to add the arrow, the percent labels and the cost text.
 * Both methods test the byproduct the same way, so its slot and its label appear together or not
 * at all. Any output with a chance below 1 gets a percent label above its slot and a gold tooltip
 * line. The title and the icon both come from the first machine, so the machine list must not be
 * empty.
 */
package dev.overload.client.jei;

import dev.overload.block.DeviceBlock;
import dev.overload.block.MachineTier;
import dev.overload.blockentity.ProcessorKind;
import dev.overload.recipe.ProcessingRecipe;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.placement.HorizontalAlignment;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeHolderType;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredBlock;

/** One category per machine kind, used by every machine that shares the kind. */
final class ProcessingCategory implements IRecipeCategory<RecipeHolder<ProcessingRecipe>> {
    private static final int WIDTH = 116;
    private static final int HEIGHT = 44;
    /**
     * Every slot and the arrow share this one row; the x values run left to right, with the
     * byproduct 24 pixels after the result.
     */
    private static final int SLOT_Y = 5;
    private static final int INPUT_X = 4;
    private static final int ARROW_X = 30;
    private static final int RESULT_X = 64;
    private static final int BYPRODUCT_X = 88;
    private static final int TEXT_Y = 33;
    /**
     * Chance labels sit in the gap between the slot row and the cost text.
     */
    private static final int CHANCE_Y = 23;
    /**
     * ARGB, so the leading FF byte makes the gray fully opaque.
     */
    private static final int COLOR_TEXT = 0xFF70_7070;
    /**
     * Ticks per arrow cycle: 60 ticks is three seconds at the game's 20 ticks per second.
     */
    private static final int ARROW_TICKS = 60;
    /**
     * A float, so chance * PERCENT stays a float until percent() rounds it.
     */
    private static final float PERCENT = 100;

    private final ProcessorKind kind;
    private final RecipeType<ProcessingRecipe> gameType;
    private final IRecipeHolderType<ProcessingRecipe> type;
    private final List<DeferredBlock<DeviceBlock>> machines;
    private final IDrawable icon;

    ProcessingCategory(IGuiHelper gui, ProcessorKind kind,
            RecipeType<ProcessingRecipe> gameType, List<DeferredBlock<DeviceBlock>> machines) {
        this.kind = kind;
        this.gameType = gameType;
        // JEI looks up this category's recipes through the type built here from the game recipe
        // type.
        this.type = IRecipeType.create(gameType);
        // The category keeps its own copy, so later changes to the caller's list do not reach it;
        // List.copyOf also rejects null entries.
        this.machines = List.copyOf(machines);
        // Throws if the list is empty; the first machine stands for every machine of the kind.
        this.icon = gui.createDrawableItemLike(machines.get(0).get());
    }

    RecipeType<ProcessingRecipe> gameType() {
        return gameType;
    }

    List<DeferredBlock<DeviceBlock>> machines() {
        return machines;
    }

    @Override
    public IRecipeHolderType<ProcessingRecipe> getRecipeType() {
        return type;
    }

    @Override
    public Component getTitle() {
        // Named after the same first machine that supplies the icon.
        return machines.get(0).get().getName();
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<ProcessingRecipe> holder,
            IFocusGroup focuses) {
        var recipe = holder.value();
        builder.addInputSlot(INPUT_X, SLOT_Y)
                .setStandardSlotBackground()
                .add(recipe.input());
        // The result slot is always added, even when its chance is below 1.
        output(builder, RESULT_X, recipe.resultStack(), recipe.resultChance());

        var byproduct = recipe.byproductStack();
        // An empty byproduct stack means the recipe has none, so neither its slot nor its label
        // appears.
        if (!byproduct.isEmpty()) {
            output(builder, BYPRODUCT_X, byproduct, recipe.byproductChance());
        }
    }

    private static void output(IRecipeLayoutBuilder builder, int x, ItemStack stack, float chance) {
        var slot = builder.addOutputSlot(x, SLOT_Y)
                .setStandardSlotBackground()
                .add(stack);

        // A chance of 1 or more counts as certain and adds nothing; at 0.25 the tooltip reads 25%.
        if (chance < 1) {
            slot.addRichTooltipCallback((view, tooltip) -> tooltip.add(
                    Component.translatable("overload.jei.chance", percent(chance))
                            .withStyle(ChatFormatting.GOLD)));
        }
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder,
            RecipeHolder<ProcessingRecipe> holder, IFocusGroup focuses) {
        var recipe = holder.value();
        // The arrow sits on the slot row, between the input and the result.
        builder.addAnimatedRecipeArrowWidget(ARROW_TICKS).setPosition(ARROW_X, SLOT_Y);
        chance(builder, RESULT_X, recipe.resultChance());
        if (!recipe.byproductStack().isEmpty()) {
            chance(builder, BYPRODUCT_X, recipe.byproductChance());
        }
        // The cost is worked out for the basic tier only, so the text shows what the cheapest
        // machine would use for this recipe.
        // The text runs from INPUT_X to WIDTH - INPUT_X, so it keeps the same margin on both
        // sides: 116 - 8 = 108 pixels wide.
        builder.addText(OverloadJeiPlugin.cost(kind.energyPerItem(MachineTier.BASIC) * recipe.work(),
                kind.power(MachineTier.BASIC)), WIDTH - 2 * INPUT_X, 10)
                .setPosition(INPUT_X, TEXT_Y)
                .setColor(COLOR_TEXT)
                .setTooltip(Component.translatable("overload.jei.cost.tooltip"));
    }

    private static void chance(IRecipeExtrasBuilder builder, int x, float chance) {
        if (chance < 1) {
            // A 20-pixel box starting 2 pixels left of the slot is centred on the slot: for the
            // result it spans 62 to 82, centred at 72.
            builder.addText(Component.literal(percent(chance)), 20, 9)
                    .setPosition(x - 2, CHANCE_Y)
                    .setTextAlignment(HorizontalAlignment.CENTER)
                    .setColor(COLOR_TEXT);
        }
    }

    private static String percent(float chance) {
        // Math.round on a float gives an int, so 0.125 becomes 12.5 and then "13%", and 0.004
        // becomes "0%".
        return Math.round(chance * PERCENT) + "%";
    }
}
