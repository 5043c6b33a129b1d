/*
 * Registers this mod's JEI pages and keeps the runtime handle that lets other code open them.
 * registerCategories builds the category objects into three instance lists and records each one's
 * recipe type in the static PAGES list. registerRecipes and registerRecipeCatalysts walk those
 * same lists, so they depend on registerCategories having run first on the same plugin instance.
 * JEI's runtime callbacks set and clear the static runtime field, and showPage and showRecipesFor
 * read it, returning false while it is null. cost builds the energy-and-time line that the
 * category classes put on their pages.
 */
package dev.overload.client.jei;

import dev.overload.Overload;
import dev.overload.block.DeviceBlock;
import dev.overload.blockentity.LiquidProcessorKind;
import dev.overload.blockentity.ManufacturerKind;
import dev.overload.blockentity.ProcessorKind;
import dev.overload.client.ClientRecipes;
import dev.overload.registry.ModBlocks;
import dev.overload.registry.ModRecipes;
import dev.overload.registry.Tiered;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * JEI integration: one page per processing, manufacturing and liquid machine, with the
 * machines as crafting stations, and the electric furnace added to vanilla's smelting
 * page.
 */
@JeiPlugin
public final class OverloadJeiPlugin implements IModPlugin {

    private static final Identifier UID = Overload.id("jei");

    /** Game ticks per second. */
    private static final double TICKS_PER_SECOND = 20.0;

    /**
     * Static so the static show methods can reach it. It is null before the first
     * onRuntimeAvailable call and after each onRuntimeUnavailable call.
     */
    private static IJeiRuntime runtime;
    /**
     * Holds recipe types in registration order, and an index into this list is the page number
     * showPage takes. It is static, outlives a single plugin instance, and is rebuilt on every
     * registerCategories call.
     */
    private static final List<IRecipeType<?>> PAGES = new ArrayList<>();

    /**
     * Filled by registerCategories and read by the later registration callbacks. Because the lists
     * are per instance, those callbacks only work on the instance JEI registered categories with.
     */
    private final List<ProcessingCategory> processing = new ArrayList<>();
    private final List<ManufacturingCategory> manufacturing = new ArrayList<>();
    private final List<LiquidCategory> liquids = new ArrayList<>();

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();

        // Clearing first stops a repeated registration from doubling the pages.
        processing.clear();
        processing.add(new ProcessingCategory(gui, ProcessorKind.CRUSHER, ModRecipes.CRUSHING.get(),
                grades(ModBlocks.CRUSHER)));
        processing.add(new ProcessingCategory(gui, ProcessorKind.ROLLING_MILL, ModRecipes.ROLLING.get(),
                grades(ModBlocks.ROLLING_MILL)));
        processing.add(new ProcessingCategory(gui, ProcessorKind.SAP_EXTRACTOR, ModRecipes.EXTRACTING.get(),
                grades(ModBlocks.SAP_EXTRACTOR)));
        processing.add(new ProcessingCategory(gui, ProcessorKind.RECYCLER, ModRecipes.RECYCLING.get(),
                grades(ModBlocks.RECYCLER)));
        // The arc furnace is a single block, not a family of grades.
        processing.add(new ProcessingCategory(gui, ProcessorKind.ARC_FURNACE, ModRecipes.ARC_SMELTING.get(),
                List.of(ModBlocks.ARC_FURNACE)));

        manufacturing.clear();
        manufacturing.add(new ManufacturingCategory(gui, ManufacturerKind.PARTS, ModBlocks.PART_MANUFACTURER));
        manufacturing.add(new ManufacturingCategory(gui, ManufacturerKind.MACHINES, ModBlocks.MACHINE_ASSEMBLER));

        liquids.clear();
        liquids.add(new LiquidCategory(gui, LiquidProcessorKind.REFINERY, ModBlocks.REFINERY));
        liquids.add(new LiquidCategory(gui, LiquidProcessorKind.PURIFIER, ModBlocks.PURIFIER));

        // The three loops below set the page numbering: five processing pages at 0 to 4, the part
        // manufacturer at 5, the machine assembler at 6, the refinery at 7 and the purifier at 8.
        PAGES.clear();
        for (ProcessingCategory category : processing) {
            registration.addRecipeCategories(category);
            PAGES.add(category.getRecipeType());
        }
        for (ManufacturingCategory category : manufacturing) {
            registration.addRecipeCategories(category);
            PAGES.add(category.getRecipeType());
        }
        for (LiquidCategory category : liquids) {
            registration.addRecipeCategories(category);
            PAGES.add(category.getRecipeType());
        }
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        for (ProcessingCategory category : processing) {
            // Each page is filled with the recipes of the game recipe type its category wraps.
            registration.addRecipes(category.getRecipeType(), ClientRecipes.of(category.gameType()));
        }
        for (ManufacturingCategory category : manufacturing) {
            registration.addRecipes(category.getRecipeType(), ClientRecipes.of(category.gameType()));
        }
        for (LiquidCategory category : liquids) {
            registration.addRecipes(category.getRecipeType(), ClientRecipes.of(category.gameType()));
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Every grade of the family is a crafting station for its page.
        for (ProcessingCategory category : processing) {
            // A processing category already hands back a plain list of blocks, which covers the
            // single-block arc furnace. The other two kinds hand back a Tiered family, so they go
            // through grades first.
            registration.addCraftingStation(category.getRecipeType(), stacks(category.machines()));
        }
        for (ManufacturingCategory category : manufacturing) {
            registration.addCraftingStation(category.getRecipeType(), stacks(grades(category.machines())));
        }
        for (LiquidCategory category : liquids) {
            registration.addCraftingStation(category.getRecipeType(), stacks(grades(category.machines())));
        }
        // Vanilla's smelting page, with every grade of the electric furnace.
        registration.addCraftingStation(RecipeTypes.SMELTING, stacks(grades(ModBlocks.ELECTRIC_FURNACE)));
    }

    /** Every grade of a family: the blocks a recipe catalyst covers. */
    static List<DeferredBlock<DeviceBlock>> grades(Tiered<DeferredBlock<DeviceBlock>> tiers) {
        // List.copyOf returns an unmodifiable list and throws if any element is null.
        return List.copyOf(tiers.all());
    }

    /**
     * Makes one single-count stack per block, in list order, so JEI shows the stations in that
     * order. An empty list gives an empty array.
     */
    static ItemStack[] stacks(List<DeferredBlock<DeviceBlock>> machines) {
        List<ItemStack> stacks = new ArrayList<>();
        for (DeferredBlock<DeviceBlock> machine : machines) {
            stacks.add(new ItemStack(machine.get()));
        }
        return stacks.toArray(ItemStack[]::new);
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
    }

    /**
     * Shows page {@code index} of this mod's pages — processing first, then
     * manufacturing, then liquids. {@code false} without the runtime or for an index out
     * of range.
     */
    public static boolean showPage(int index) {
        // With nine pages, index 9 and any negative index are rejected here rather than failing
        // inside PAGES.get.
        if (runtime == null || index < 0 || index >= PAGES.size()) {
            return false;
        }
        // Passing a single type opens only that page.
        runtime.getRecipesGui().showTypes(List.of(PAGES.get(index)));
        return true;
    }

    /**
     * Shows every recipe that outputs {@code stack}.
     *
     * @return {@code false} without the JEI runtime
     */
    public static boolean showRecipesFor(ItemStack stack) {
        if (runtime == null) {
            return false;
        }
        // An OUTPUT focus limits the view to recipes that produce the stack, across all
        // categories, not only this mod's pages.
        runtime.getRecipesGui().show(runtime.getJeiHelpers()
                .getFocusFactory()
                .createFocus(RecipeIngredientRole.OUTPUT, VanillaTypes.ITEM_STACK, stack));
        return true;
    }

    /** The energy a recipe costs and how many seconds that takes at the given power per tick. */
    static Component cost(long energy, long powerPerTick) {
        // powerPerTick is widened to double before the multiply, so the division is floating
        // point. For example, 4,000 energy at 20 per tick gives 4000 / 400 = 10 seconds.
        double seconds = energy / (powerPerTick * TICKS_PER_SECOND);
        // Locale.ROOT fixes the separators whatever the player's locale. For example, 12345 energy
        // and 10 seconds format as "12,345" and "10.0".
        return Component.translatable("overload.jei.cost",
                String.format(Locale.ROOT, "%,d", energy),
                String.format(Locale.ROOT, "%.1f", seconds));
    }
}
