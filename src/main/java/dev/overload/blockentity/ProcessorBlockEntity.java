package dev.overload.blockentity;

import dev.overload.menu.ProcessorMenu;
import dev.overload.recipe.ProcessingRecipe;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Processes items in up to three lanes, one item per operation, rotating the
 * starting lane after each finished item. Each lane has an input, an output and
 * a byproduct slot.
 */
public class ProcessorBlockEntity extends WorkMachineBlockEntity {
    /**
     * Slots are grouped by role, not by lane: all inputs first, then all outputs, then all
     * byproducts, so lane 1 of three uses slots 1, 4 and 7.
     */
    public static final int MAX_LANES = 3;
    /**
     * Every block entity allocates all nine slots whatever its tier; lanes() decides how many are
     * actually in use.
     */
    public static final int SLOTS = MAX_LANES * 3;
    public static final int INPUT_SLOT = inputSlot(0);
    public static final int OUTPUT_SLOT = outputSlot(0);
    public static final int BYPRODUCT_SLOT = byproductSlot(0);

    public static int inputSlot(int lane) {
        return lane;
    }

    public static int outputSlot(int lane) {
        return MAX_LANES + lane;
    }

    public static int byproductSlot(int lane) {
        return MAX_LANES * 2 + lane;
    }

    private final ProcessorKind kind;

    /** What a lane's current input produces. */
    private record Products(ItemStack result, float resultChance,
            ItemStack byproduct, float byproductChance, int work) {
        /**
         * Work is 1 rather than 0 so that multiplying the energy per item by it never yields zero.
         */
        static final Products NONE = new Products(ItemStack.EMPTY, 0F, ItemStack.EMPTY, 0F, 1);
    }

    /**
     * Recipe lookups are cached per lane, keyed on the lane's input and refreshed
     * once the entry is older than this many ticks.
     */
    private static final int RECIPE_CACHE_TICKS = 200;

    /**
     * The cache starts filled with EMPTY and NONE in the constructor, so no entry is ever null
     * when products() compares against it.
     */
    private final ItemStack[] cachedInput = new ItemStack[MAX_LANES];
    private final Products[] cachedProducts = new Products[MAX_LANES];
    private final long[] cachedAt = new long[MAX_LANES];

    /**
     * The first lane the next operation tries, moved past the lane that last
     * finished an item.
     */
    private int turn;

    public ProcessorBlockEntity(ProcessorKind kind, BlockPos pos, BlockState state) {
        super(kind.blockEntityType(), pos, state, SLOTS);
        this.kind = kind;
        Arrays.fill(cachedInput, ItemStack.EMPTY);
        Arrays.fill(cachedProducts, Products.NONE);
    }

    public ProcessorKind kind() {
        return kind;
    }

    public int lanes() {
        return kind.lanes(tier());
    }

    @Override
    protected long basePower() {
        return kind.power(tier());
    }

    /** Scaled by the work of the recipe in the lane about to run. */
    @Override
    protected long baseEnergyPerItem() {
        // With no lane at work the multiplier falls back to 1.
        int lane = laneAtWork();
        return kind.energyPerItem(tier()) * (lane == NO_LANE ? 1 : products(lane).work());
    }

    private Products products(int lane) {
        ItemStack input = items.get(inputSlot(lane));
        // Client-side levels and empty inputs never look up a recipe and never touch the cache.
        if (input.isEmpty() || !(level instanceof ServerLevel serverLevel)) {
            return Products.NONE;
        }
        long now = serverLevel.getGameTime();
        // A recipe is looked up again when the input changes item or components, or when the
        // cached entry is more than 200 ticks old; a change in count alone keeps the cached entry.
        if (!ItemStack.isSameItemSameComponents(input, cachedInput[lane])
                || now - cachedAt[lane] > RECIPE_CACHE_TICKS) {
            // The key stores a single-item copy so that later shrinking of the live stack cannot
            // alter it.
            cachedInput[lane] = input.copyWithCount(1);
            cachedProducts[lane] = lookUp(kind.recipeType(), new SingleRecipeInput(input), serverLevel);
            cachedAt[lane] = now;
        }
        return cachedProducts[lane];
    }

    private <T extends Recipe<SingleRecipeInput>> Products lookUp(RecipeType<T> type, SingleRecipeInput input,
            ServerLevel level) {
        return level.recipeAccess().getRecipeFor(type, input, level).map(holder -> {
            T recipe = holder.value();
            ItemStack result = recipe.assemble(input);
            if (recipe instanceof ProcessingRecipe processing) {
                // Kinds without a byproduct slot get an empty byproduct even when the recipe
                // defines one, although its chance is still kept.
                ItemStack byproduct = kind.hasByproduct() ? processing.byproductStack() : ItemStack.EMPTY;
                return new Products(result, processing.resultChance(), byproduct,
                        processing.byproductChance(), processing.work());
            }
            // Recipes that are not processing recipes, such as vanilla smelting, always give their
            // result once and have no byproduct.
            return new Products(result, 1F, ItemStack.EMPTY, 0F, 1);
        }).orElse(Products.NONE);
    }

    private static final int NO_LANE = -1;

    private boolean laneHasWork(int lane) {
        return !products(lane).result().isEmpty();
    }

    private boolean laneHasRoom(int lane) {
        Products products = products(lane);
        return fits(outputSlot(lane), products.result()) && fits(byproductSlot(lane), products.byproduct());
    }

    /**
     * Which lane runs this operation, starting the rotation at {@link #turn} and
     * skipping lanes without work. The first lane that has work but no room is
     * returned only when no lane with work has room.
     */
    private int laneAtWork() {
        int lanes = lanes();
        // Remembers the first lane that has work but is blocked, so that hasWork() stays true
        // while hasRoom() reports the stall.
        int blocked = NO_LANE;
        for (int step = 0; step < lanes; step++) {
            // For example, with three lanes and turn = 2 the order tried is 2, 0, 1.
            int lane = (turn + step) % lanes;
            if (!laneHasWork(lane)) {
                continue;
            }
            if (laneHasRoom(lane)) {
                return lane;
            }
            if (blocked == NO_LANE) {
                blocked = lane;
            }
        }
        return blocked;
    }

    // Any active lane with an input counts.
    @Override
    protected boolean hasInput() {
        // Only lanes the current tier has are checked, so items left in inputs of higher lanes are
        // ignored.
        for (int lane = 0; lane < lanes(); lane++) {
            if (!items.get(inputSlot(lane)).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean hasWork() {
        return laneAtWork() != NO_LANE;
    }

    /** Room is checked for the lane that would run next. */
    @Override
    protected boolean hasRoom() {
        int lane = laneAtWork();
        return lane != NO_LANE && laneHasRoom(lane);
    }

    /**
     * Result and byproduct are rolled separately against their chances.
     */
    @Override
    protected void finishOne() {
        // finishOne() relies on the caller having checked hasWork(), because NO_LANE (-1) would be
        // an invalid slot index here.
        int lane = laneAtWork();
        Products products = products(lane);
        if (appears(products.resultChance())) {
            add(outputSlot(lane), products.result());
        }
        if (appears(products.byproductChance())) {
            add(byproductSlot(lane), products.byproduct());
        }
        // One input is consumed even when neither product roll succeeds.
        items.get(inputSlot(lane)).shrink(1);
        // Rotation restarts after the lane that finished, not after turn, so the lanes share the
        // work evenly.
        turn = (lane + 1) % lanes();
    }

    /** A chance of 1 or more always appears without consuming randomness. */
    private boolean appears(float chance) {
        // A zero chance never appears, because nextFloat() is never below 0; with a null level any
        // chance under 1 fails.
        return chance >= 1F || level != null && level.getRandom().nextFloat() < chance;
    }

    /** The output and byproduct slot of each active lane. */
    @Override
    protected int[] outputSlots() {
        int[] slots = new int[lanes() * 2];
        for (int lane = 0; lane < lanes(); lane++) {
            slots[lane * 2] = outputSlot(lane);
            slots[lane * 2 + 1] = byproductSlot(lane);
        }
        return slots;
    }

    /**
     * Worlds saved before slot layout 2 kept the output in slot 1 and the
     * byproduct in slot 2; they are moved to the first lane's slots.
     */
    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Saves without the key count as layout 1.
        if (input.getIntOr("slot_layout", 1) < 2) {
            ItemStack output = items.get(1);
            ItemStack byproduct = items.get(2);
            items.set(1, ItemStack.EMPTY);
            items.set(2, ItemStack.EMPTY);
            // Output goes from slot 1 to slot 3 and byproduct from slot 2 to slot 6; slots 1 and 2
            // are cleared first because they now belong to other lanes' inputs.
            items.set(outputSlot(0), output);
            items.set(byproductSlot(0), byproduct);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("slot_layout", 2);
    }

    // Automation only sees the slots of the lanes the tier has; input slots of
    // active lanes accept any item.

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Inputs occupy slots 0 to lanes-1, so this one check limits placement to input slots of
        // active lanes.
        return slot < lanes();
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        int lanes = lanes();
        // The face array keeps the same grouped order as the slot layout but holds only the active
        // lanes.
        int[] slots = new int[lanes * 3];
        for (int lane = 0; lane < lanes; lane++) {
            slots[lane] = inputSlot(lane);
            slots[lanes + lane] = outputSlot(lane);
            slots[lanes * 2 + lane] = byproductSlot(lane);
        }
        return slots;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        return canPlaceItem(slot, stack);
    }

    /** Only the product slots leave through a face. */
    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Any output or byproduct slot may be extracted, including those of lanes the tier does
        // not have.
        return slot >= MAX_LANES;
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        int lanes = lanes();
        return new ProcessorMenu(kind.menuType(lanes), containerId, playerInventory, this, this,
                syncedData(), kind.hasByproduct(), lanes);
    }
}
