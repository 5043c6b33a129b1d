package dev.overload.client.jei;

import dev.overload.block.DeviceBlock;
import dev.overload.block.MachineTier;
import dev.overload.blockentity.ManufacturerKind;
import dev.overload.client.MachineScreen;
import dev.overload.recipe.ManufacturingRecipe;
import dev.overload.registry.Tiered;

import java.util.List;
import java.util.Locale;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeHolderType;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * A JEI page for a {@link ManufacturerKind manufacturer}'s
 * {@link ManufacturingRecipe recipes}.
 *
 * <p>
 * The layout is an input grid of four columns, an arrow and a single result beside the
 * middle of the grid. Recipes are shapeless. Under the grid sits the cost line at the
 * recipe's grade, and, for grades above basic, a note on what the recipe needs: an
 * overloaded machine assembler or more input slots.
 *
 * <pre>
 *  170 x 44 (plus 18 per extra row)    slots from x=14, pitch 18, 4 columns
 * +-------------------------------------------------------------+
 * | [ ][ ][ ][ ]          [arrow]  [result]                     |  y=3
 * | cost                                                        |  y=23
 * | needs                                                       |  y=33
 * +-------------------------------------------------------------+
 *                          x=96     x=130
 * </pre>
 */
final class ManufacturingCategory implements IRecipeCategory<RecipeHolder<ManufacturingRecipe>> {

    private static final int WIDTH = 170;
    private static final int BASE_HEIGHT = 44;

    private static final int SLOT_Y = 3;
    private static final int FIRST_INPUT_X = 14;
    private static final int SLOT_PITCH = 18;
    private static final int COLUMNS = 4;
    private static final int ARROW_X = 96;
    private static final int RESULT_X = 130;

    private static final int TEXT_X = 4;
    /**
     * Text spans the page with a 4 pixel margin each side: 170 - 8 = 162.
     */
    private static final int TEXT_WIDTH = WIDTH - 2 * TEXT_X;
    /** Under the first row; every further row pushes this down. */
    private static final int BASE_TEXT_Y = 23;
    private static final int LINE_HEIGHT = 10;

    private static final int COLOR_TEXT = 0xFF707070;
    private static final int COLOR_GRADE = 0xFFB05A12;
    private static final int ARROW_TICKS = 60;

    private final ManufacturerKind kind;
    private final Tiered<DeferredBlock<DeviceBlock>> machines;
    private final IRecipeHolderType<ManufacturingRecipe> type;
    private final IDrawable icon;
    /**
     * Rows of the largest grid, fixed at construction; every recipe on the page uses this height
     * even with fewer ingredients.
     */
    private final int rows;

    ManufacturingCategory(IGuiHelper gui, ManufacturerKind kind, Tiered<DeferredBlock<DeviceBlock>> machines) {
        this.kind = kind;
        this.machines = machines;
        // Ceiling division: the rows the industrial grade's input grid needs.
        this.rows = (kind.inputSlots(MachineTier.INDUSTRIAL) + COLUMNS - 1) / COLUMNS;
        this.type = IRecipeType.create(kind.recipeKind().type());
        this.icon = gui.createDrawableItemLike(machines.basic().get());
    }

    /** The machines sharing this page, as crafting stations. */
    Tiered<DeferredBlock<DeviceBlock>> machines() {
        return machines;
    }

    /** The underlying recipe type, for filling the page from {@code ClientRecipes}. */
    RecipeType<ManufacturingRecipe> gameType() {
        return kind.recipeKind().type();
    }

    @Override
    public IRecipeHolderType<ManufacturingRecipe> getRecipeType() {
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
        // Each extra row adds one slot pitch, so 3 rows make 44 + 36 = 80.
        return BASE_HEIGHT + (rows - 1) * SLOT_PITCH;
    }

    /** The result sits beside the middle of the grid, whatever its height. */
    private int resultY() {
        // Half the grid's extra height; with 3 rows, 3 + 36 / 2 = 21. Integer division rounds down
        // with an even number of rows.
        return SLOT_Y + (rows - 1) * SLOT_PITCH / 2;
    }

    /** Under the grid, wherever it ended up. */
    private int textY() {
        return BASE_TEXT_Y + (rows - 1) * SLOT_PITCH;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<ManufacturingRecipe> holder, IFocusGroup focuses) {
        ManufacturingRecipe recipe = holder.value();

        List<SizedIngredient> ingredients = recipe.ingredients();
        for (int i = 0; i < ingredients.size(); i++) {
            SizedIngredient sized = ingredients.get(i);
            // Each stack carries the count the slot demands, so a slot cycles through
            // everything that qualifies.
            List<ItemStack> acceptable = sized.ingredient().items()
                    .map(item -> new ItemStack(item, sized.count()))
                    .toList();
            int x = FIRST_INPUT_X + (i % COLUMNS) * SLOT_PITCH;
            // Ingredients fill row by row, four to a row: index 5 lands at column 1, row 1.
            int y = SLOT_Y + (i / COLUMNS) * SLOT_PITCH;
            builder.addInputSlot(x, y).setStandardSlotBackground().addItemStacks(acceptable);
        }

        builder.addOutputSlot(RESULT_X, resultY())
                .setStandardSlotBackground()
                .add(recipe.resultStack());

        // Ingredient order does not matter.
        builder.setShapeless();
    }

    /** The grade the slot count alone implies — the part manufacturer's only grade. */
    private MachineTier gradeBySlots(ManufacturingRecipe recipe) {
        // Depends on the ingredient count alone, not on the recipe's declared tier.
        return kind.gradeWithSlots(recipe.ingredients().size());
    }

    /**
     * The grade a recipe's usage follows: its slot grade or its declared requirement,
     * whichever is higher, with the part manufacturer always by slots.
     */
    private MachineTier gradeFor(ManufacturingRecipe recipe) {
        MachineTier bySlots = gradeBySlots(recipe);
        // A declared tier only counts for the machine assembler; on any other kind it is ignored.
        return kind == ManufacturerKind.MACHINES && recipe.tier().isAbove(bySlots)
                ? recipe.tier() : bySlots;
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, RecipeHolder<ManufacturingRecipe> holder,
            IFocusGroup focuses) {
        // The same grade sets the cost line and the needs note, so the two always agree.
        MachineTier grade = gradeFor(holder.value());

        builder.addAnimatedRecipeArrowWidget(ARROW_TICKS).setPosition(ARROW_X, resultY());

        // The cost line, with the energy a batch costs at this recipe's grade and the rate
        // that grade runs at.
        builder.addText(OverloadJeiPlugin.cost(
                kind.energyPerItem(grade) * holder.value().work(), kind.power(grade)),
                TEXT_WIDTH, LINE_HEIGHT)
                .setPosition(TEXT_X, textY())
                .setColor(COLOR_TEXT)
                .setTooltip(Component.translatable("overload.jei.cost.grade.tooltip"));

        // Above the basic grade, a note on what the recipe needs: an overloaded assembler
        // when its declared tier exceeds its slot grade, otherwise more input slots.
        if (grade != MachineTier.BASIC) {
            Component need = Component.translatable("overload.grade." + grade.getSerializedName());
            // True when the grade came from the declared tier rather than the slot count, which
            // only the machine assembler allows.
            boolean needsAssembler = grade.isAbove(gradeBySlots(holder.value()));
            // The grade an overload build starts from.
            MachineTier from = MachineTier.values()[grade.ordinal() - 1];
            builder.addText(
                    Component.translatable(needsAssembler ? "overload.jei.needs.assembler"
                            : "overload.jei.needs.slots", need),
                    TEXT_WIDTH, LINE_HEIGHT)
                    .setPosition(TEXT_X, textY() + LINE_HEIGHT)
                    .setColor(COLOR_GRADE)
                    .setTooltip(needsAssembler
                            ? Component.translatable("overload.jei.needs.assembler.tooltip",
                                    MachineScreen.duration(ManufacturerKind.overloadBuildTicks(from, grade)),
                                    String.format(Locale.ROOT, "%,d",
                                            kind.overloadBuildEnergy(from, grade)))
                            : Component.translatable("overload.jei.needs.slots.tooltip"));
        }
    }
}
