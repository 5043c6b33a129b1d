package dev.overload.client.jei;

import dev.overload.block.DeviceBlock;
import dev.overload.block.MachineTier;
import dev.overload.blockentity.LiquidProcessorKind;
import dev.overload.item.CanisterItem;
import dev.overload.liquid.LiquidStack;
import dev.overload.recipe.LiquidRecipe;
import dev.overload.registry.Tiered;

import java.util.Locale;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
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

/**
 * A JEI page for a {@link LiquidProcessorKind fluid machine}'s
 * {@link LiquidRecipe recipes}.
 *
 * <p>
 * The layout is one row: the input liquid shown as a filled canister (plus any solid
 * ingredient), an arrow, then the liquid result and the solid product. Under the liquid
 * slots sit their amounts in millibuckets, under the solid product its chance when below
 * certain. The bottom line is the energy a batch costs at the basic grade.
 *
 * <pre>
 *  130 x 46
 * +---------------------------------------------------------+
 * | [liquid][item] arrow  [liquid][item]                    |  slot row, y=3
 * |   1,000                  500     50%                    |  amounts, y=22
 * | cost                                                    |  y=35
 * +---------------------------------------------------------+
 *   x=4     x=26   x=50   x=82    x=106
 * </pre>
 */
final class LiquidCategory implements IRecipeCategory<RecipeHolder<LiquidRecipe>> {

    /**
     * The page is sized to fit every slot, the cost line and the amount row; widening a slot or
     * text past 130 would clip it.
     */
    private static final int WIDTH = 130;
    private static final int HEIGHT = 46;

    private static final int SLOT_Y = 3;
    private static final int LIQUID_IN_X = 4;
    private static final int ITEM_IN_X = 26;
    private static final int ARROW_X = 50;
    private static final int LIQUID_OUT_X = 82;
    private static final int ITEM_OUT_X = 106;
    /** The row of amounts and chances under the slots. */
    private static final int AMOUNT_Y = 22;
    private static final int TEXT_Y = 35;

    private static final int COLOR_TEXT = 0xFF707070;
    /**
     * One full sweep of the animated arrow, in ticks.
     */
    private static final int ARROW_TICKS = 60;
    /**
     * Scales a 0 to 1 chance to a whole percentage.
     */
    private static final float PERCENT = 100f;

    private final LiquidProcessorKind kind;
    private final Tiered<DeferredBlock<DeviceBlock>> machines;
    private final IRecipeHolderType<LiquidRecipe> type;
    private final IDrawable icon;

    LiquidCategory(IGuiHelper gui, LiquidProcessorKind kind, Tiered<DeferredBlock<DeviceBlock>> machines) {
        this.kind = kind;
        this.machines = machines;
        // Built from the game recipe type, so this page and gameType() always name the same
        // recipes.
        this.type = IRecipeType.create(kind.recipeKind().type());
        // The basic grade's block stands for the whole family, as icon and as title.
        this.icon = gui.createDrawableItemLike(machines.basic().get());
    }

    /** The machines sharing this page, as crafting stations. */
    Tiered<DeferredBlock<DeviceBlock>> machines() {
        return machines;
    }

    /** The underlying recipe type, for filling the page from {@code ClientRecipes}. */
    RecipeType<LiquidRecipe> gameType() {
        return kind.recipeKind().type();
    }

    @Override
    public IRecipeHolderType<LiquidRecipe> getRecipeType() {
        return type;
    }

    @Override
    public Component getTitle() {
        return machines.basic().get().getName();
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
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<LiquidRecipe> holder, IFocusGroup focuses) {
        LiquidRecipe recipe = holder.value();

        // The input liquid slot is always present; only the solid ingredient and both results are
        // optional.
        liquid(builder.addInputSlot(LIQUID_IN_X, SLOT_Y), recipe.liquid());
        recipe.ingredient().ifPresent(ingredient -> slot(builder.addInputSlot(ITEM_IN_X, SLOT_Y)).add(ingredient));

        recipe.liquidResult().ifPresent(result -> liquid(builder.addOutputSlot(LIQUID_OUT_X, SLOT_Y), result));

        ItemStack result = recipe.resultStack();
        // An empty result stack means the recipe yields no solid product, so no output slot is
        // added.
        if (!result.isEmpty()) {
            IRecipeSlotBuilder output = slot(builder.addOutputSlot(ITEM_OUT_X, SLOT_Y)).add(result);
            // Only chances below certain get a tooltip; a chance of 1 or more shows no percentage.
            if (recipe.resultChance() < 1f) {
                output.addRichTooltipCallback((slotView, tooltip) -> tooltip.add(Component
                        .translatable("overload.jei.chance", percent(recipe.resultChance()))
                        .withStyle(ChatFormatting.GOLD)));
            }
        }
    }

    /** A liquid slot: the standard background, a filled canister, and the amount as a tooltip. */
    private static void liquid(IRecipeSlotBuilder slot, LiquidStack stack) {
        // A liquid is shown as a canister filled with it, since the slot holds items.
        slot.setStandardSlotBackground().add(CanisterItem.filled(stack.liquid()));
        // The tooltip gives the recipe's amount against one bucket, 1,000 millibuckets.
        slot.addRichTooltipCallback((slotView, tooltip) -> tooltip.add(Component
                .translatable("overload.jei.liquid", amount(stack.amount()), amount(1000))
                .withStyle(ChatFormatting.AQUA)));
    }

    private static IRecipeSlotBuilder slot(IRecipeSlotBuilder slot) {
        return slot.setStandardSlotBackground();
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, RecipeHolder<LiquidRecipe> holder,
            IFocusGroup focuses) {
        LiquidRecipe recipe = holder.value();

        builder.addAnimatedRecipeArrowWidget(ARROW_TICKS).setPosition(ARROW_X, SLOT_Y);

        // Each amount sits under its own liquid slot, matching the layout above.
        under(builder, LIQUID_IN_X, amount(recipe.liquid().amount()));
        recipe.liquidResult().ifPresent(result -> under(builder, LIQUID_OUT_X, amount(result.amount())));
        // Mirrors the tooltip rule in setRecipe: a chance appears only with a solid product below
        // certain.
        if (!recipe.resultStack().isEmpty() && recipe.resultChance() < 1f) {
            under(builder, ITEM_OUT_X, percent(recipe.resultChance()));
        }

        // Cost is quoted at the basic grade: energy per item times the recipe's work, at the basic
        // grade's power.
        builder.addText(OverloadJeiPlugin.cost(kind.energyPerItem(MachineTier.BASIC) * recipe.work(),
                kind.power(MachineTier.BASIC)), WIDTH - 8, 10)
                .setPosition(LIQUID_IN_X, TEXT_Y)
                .setColor(COLOR_TEXT)
                .setTooltip(Component.translatable("overload.jei.cost.batch.tooltip"));
    }

    /** A millibucket amount or a chance, centred under the slot. */
    private static void under(IRecipeExtrasBuilder builder, int slotX, String text) {
        // A 28 wide box starting 6 left of an 18 wide slot has its centre on the slot's centre.
        builder.addText(Component.literal(text), 28, 9)
                .setPosition(slotX - 6, AMOUNT_Y)
                .setTextAlignment(HorizontalAlignment.CENTER)
                .setColor(COLOR_TEXT);
    }

    /** Millibuckets with grouping separators. */
    private static String amount(int millibuckets) {
        // Locale.ROOT keeps the separator a comma whatever the player's locale, e.g. 1000 becomes
        // "1,000".
        return String.format(Locale.ROOT, "%,d", millibuckets);
    }

    private static String percent(float chance) {
        // Rounded to the nearest whole percent, so 0.125 shows as "13%".
        return Math.round(chance * PERCENT) + "%";
    }
}
