package dev.overload.blockentity;

import dev.overload.block.MachineTier;
import dev.overload.item.CanisterItem;
import dev.overload.liquid.Canisters;
import dev.overload.liquid.Liquid;
import dev.overload.liquid.LiquidAcceptor;
import dev.overload.liquid.LiquidStack;
import dev.overload.liquid.LiquidTank;
import dev.overload.menu.LiquidMachineMenu;
import dev.overload.recipe.LiquidInput;
import dev.overload.recipe.LiquidRecipe;
import dev.overload.registry.ModItems;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/** A two-tank work machine at {@link #tier()}: works the input tank into the output tank and item results. */
public class LiquidProcessorBlockEntity extends WorkMachineBlockEntity implements LiquidAcceptor {
    /** Full canister in. */
    public static final int FULL_IN_SLOT = 0;
    /** Empty canister out. */
    public static final int EMPTY_OUT_SLOT = 1;
    /** Empty canister in. */
    public static final int EMPTY_IN_SLOT = 2;
    /** Full canister out. */
    public static final int FULL_OUT_SLOT = 3;
    /** Item ingredient. Purifiers only. */
    public static final int ITEM_IN_SLOT = 4;
    /** Item result. */
    public static final int ITEM_OUT_SLOT = 5;
    /** Second item result. Used only above Basic. */
    public static final int SECOND_ITEM_OUT_SLOT = 6;
    /**
     * Must equal the number of slot constants above, since ALL_SLOTS and the inventory size both
     * rely on it.
     */
    public static final int SLOTS = 7;

    private static final int[] ALL_SLOTS = {FULL_IN_SLOT, EMPTY_OUT_SLOT, EMPTY_IN_SLOT, FULL_OUT_SLOT, ITEM_IN_SLOT,
            ITEM_OUT_SLOT, SECOND_ITEM_OUT_SLOT};
    /**
     * The order here is the order in which outputs are pushed out.
     */
    private static final int[] OUTPUT_SLOTS = {ITEM_OUT_SLOT, SECOND_ITEM_OUT_SLOT, FULL_OUT_SLOT, EMPTY_OUT_SLOT};

    /** {@link #slotFor} sentinel: no slot. */
    private static final int NO_SLOT = -1;

    /** The longest a checked recipe is trusted. */
    private static final int RECIPE_CACHE_TICKS = 200;
    /** {@link #workableCheckedAt} before the first gather. */
    private static final long NEVER = -1L;

    private final LiquidProcessorKind kind;
    private final LiquidTank inputTank;
    private final LiquidTank outputTank;

    private @Nullable LiquidRecipe job;
    /** Dirty until the next lookup. */
    private boolean jobStale = true;
    /** When {@link #job} was checked. */
    private long jobCheckedAt;
    /** Which liquids anything here processes - the gate on the input tank. */
    private Set<Liquid> workable = EnumSet.noneOf(Liquid.class);
    /** When {@link #workable} was gathered, and whether once at all. */
    private long workableCheckedAt = NEVER;

    public LiquidProcessorBlockEntity(LiquidProcessorKind kind, BlockPos pos, BlockState state) {
        super(kind.blockEntityType(), pos, state, SLOTS);
        this.kind = kind;
        int capacity = LiquidProcessorKind.tankCapacity(tier());
        // The input tank only takes liquids that some recipe of this kind can work. The output
        // tank takes any liquid.
        this.inputTank = new LiquidTank(capacity, this::isWorkable);
        this.outputTank = new LiquidTank(capacity, liquid -> true);
    }

    public LiquidProcessorKind kind() {
        return kind;
    }

    public LiquidTank inputTank() {
        return inputTank;
    }

    public LiquidTank outputTank() {
        return outputTank;
    }

    @Override
    protected long basePower() {
        return kind.power(tier());
    }

    @Override
    protected long baseEnergyPerItem() {
        LiquidRecipe job = job();
        // With no job the per-item cost falls back to the tier's base cost, as if the work were 1.
        return kind.energyPerItem(tier()) * (job == null ? 1 : job.work());
    }

    /**
     * Whether any {@code kind} recipe processes this liquid.
     * <p>Gathered from the recipe map and regathered once it is older than {@link #RECIPE_CACHE_TICKS}.
     */
    private boolean isWorkable(final Liquid liquid) {
        if (level instanceof ServerLevel server) {
            long now = server.getGameTime();
            // The cache is rebuilt on first use, once it is older than RECIPE_CACHE_TICKS, or when
            // game time has gone backwards.
            if (workableCheckedAt == NEVER || now - workableCheckedAt > RECIPE_CACHE_TICKS || now < workableCheckedAt) {
                Set<Liquid> found = EnumSet.noneOf(Liquid.class);
                for (RecipeHolder<LiquidRecipe> recipe : server.recipeAccess().recipeMap().byType(kind.recipeKind().type())) {
                    found.add(recipe.value().liquid().liquid());
                }
                // The set is replaced as a whole rather than edited, so an earlier gather is never
                // mixed into the new one.
                this.workable = found;
                this.workableCheckedAt = now;
            }
            return workable.contains(liquid);
        }
        // Off the server there are no recipes to check against, so every liquid is accepted.
        return true;
    }

    private boolean isIngredient(final ItemStack stack) {
        // Only kinds with an item input take an ingredient, whatever the item is.
        if (!kind.hasItemInput()) {
            return false;
        }
        if (level instanceof ServerLevel server) {
            for (RecipeHolder<LiquidRecipe> recipe : server.recipeAccess().recipeMap().byType(kind.recipeKind().type())) {
                if (recipe.value().ingredient().isPresent() && recipe.value().ingredient().get().test(stack)) {
                    return true;
                }
            }
            return false;
        }
        // Off the server there are no recipes to look the ingredient up in, so any item is accepted.
        return true;
    }

    /** Anything changed here may alter the recipe, so the next lookup must not be a cached one. */
    @Override
    public void setChanged() {
        super.setChanged();
        jobStale = true;
    }

    /**
     * The recipe for what is loaded. Cached on the server until something changes or {@link #RECIPE_CACHE_TICKS}
     * pass; off the server there is none.
     */
    private @Nullable LiquidRecipe job() {
        if (level instanceof ServerLevel server) {
            long now = server.getGameTime();
            // Unlike the workable cache, this check has no guard for game time going backwards.
            // Only jobStale forces an early lookup.
            if (jobStale || now - jobCheckedAt > RECIPE_CACHE_TICKS) {
                LiquidInput input = new LiquidInput(inputTank.liquid(), inputTank.amount(), items.get(ITEM_IN_SLOT));
                // An empty input never looks up a recipe and leaves the job null.
                this.job = input.isEmpty() ? null : server.recipeAccess()
                        .getRecipeFor(kind.recipeKind().type(), input, server)
                        .map(RecipeHolder::value).orElse(null);
                this.jobStale = false;
                this.jobCheckedAt = now;
            }
            return job;
        }
        return null;
    }

    @Override
    protected boolean hasInput() {
        return !inputTank.isEmpty() || !items.get(ITEM_IN_SLOT).isEmpty();
    }

    @Override
    protected boolean hasWork() {
        return job() != null;
    }

    @Override
    protected @Nullable DeviceStatus blockedStatus() {
        Liquid liquid = inputTank.liquid();
        ItemStack item = items.get(ITEM_IN_SLOT);
        if (liquid == null) {
            return DeviceStatus.IDLE;
        }
        if (level instanceof ServerLevel server) {
            // Integer.MAX_VALUE stands in for the amount, so this asks whether the liquid and item
            // match any recipe regardless of how much liquid is held. A match means the machine is
            // only waiting for more liquid.
            LiquidInput amountless = new LiquidInput(liquid, Integer.MAX_VALUE, item);
            if (server.recipeAccess().getRecipeFor(kind.recipeKind().type(), amountless, server).isPresent()) {
                return DeviceStatus.IDLE;
            }
            // A liquid with no matching recipe and no item loaded means an ingredient is missing.
            // With an item loaded no status is given.
            return item.isEmpty() ? DeviceStatus.NEEDS_INGREDIENT : null;
        }
        return null;
    }

    /** Whether the job's liquid result, if it has one, fits in the output tank. */
    private boolean liquidFits(final LiquidRecipe job) {
        return job.liquidResult().map(result -> outputTank.fits(result.liquid(), result.amount())).orElse(true);
    }

    /**
     * Where the job's item result would land: a filled slot it stacks onto if there is one, else the first empty slot,
     * else {@link #NO_SLOT}.
     */
    private int slotFor(final ItemStack result) {
        int slots = LiquidProcessorKind.itemOutputs(tier());
        int empty = NO_SLOT;
        // Only the first itemOutputs(tier) slots from ITEM_OUT_SLOT are searched, so Basic never
        // uses SECOND_ITEM_OUT_SLOT.
        for (int slot = ITEM_OUT_SLOT; slot < ITEM_OUT_SLOT + slots; slot++) {
            if (items.get(slot).isEmpty()) {
                // The first empty slot is kept but the loop goes on, so stacking onto a filled
                // slot is preferred over using an empty one.
                empty = empty == NO_SLOT ? slot : empty;
            } else if (fits(slot, result)) {
                return slot;
            }
        }
        return empty;
    }

    @Override
    protected boolean hasRoom() {
        LiquidRecipe job = job();
        if (job == null || !liquidFits(job)) {
            return false;
        }
        ItemStack item = job.resultStack();
        // A job with no item result needs only room in the output tank.
        return item.isEmpty() || slotFor(item) != NO_SLOT;
    }

    @Override
    protected DeviceStatus fullStatus() {
        // A full output tank is reported apart from full item slots.
        LiquidRecipe job = job();
        // A null job is reported as OUTPUT_FULL. TANK_FULL is shown only when the liquid result is
        // what does not fit.
        return job == null || liquidFits(job) ? DeviceStatus.OUTPUT_FULL : DeviceStatus.TANK_FULL;
    }

    @Override
    protected void finishOne() {
        LiquidRecipe job = job();
        if (job == null) {
            return;
        }

        // Inputs are used up before results are added, and the job is marked stale at the end
        // because the tank and slots have changed.
        inputTank.drain(job.liquid().amount());
        if (job.ingredient().isPresent()) {
            items.get(ITEM_IN_SLOT).shrink(1);
        }

        LiquidStack liquid = job.liquidResult().orElse(null);
        if (liquid != null) {
            outputTank.fill(liquid.liquid(), liquid.amount());
        }
        // The item result only comes with the recipe's chance.
        float chance = job.resultChance();
        ItemStack item = job.resultStack();
        // A chance of 1 or more always yields the item without drawing a random number. Off any
        // level a chance below 1 yields nothing.
        if (!item.isEmpty() && (chance >= 1F || level != null && level.getRandom().nextFloat() < chance)) {
            // hasRoom checked a slot for this result before the work finished, so slotFor is not
            // expected to return NO_SLOT here.
            add(slotFor(item), item);
        }
        jobStale = true;
    }

    @Override
    protected int[] outputSlots() {
        return OUTPUT_SLOTS;
    }

    // LiquidAcceptor

    @Override
    public int acceptLiquid(final Liquid liquid, final int amount) {
        int accepted = inputTank.fill(liquid, amount);
        if (accepted > 0) {
            setChanged();
        }
        return accepted;
    }

    @Override
    public void emptyTank(final boolean input) {
        LiquidTank tank = input ? inputTank : outputTank;
        if (!tank.isEmpty()) {
            tank.drain(tank.amount());
            setChanged();
            // Emptying a tank may let canisters move or the machine resume, so the block tick is
            // woken.
            requestBlockTick();
        }
    }

    @Override
    protected boolean onBlockTick() {
        boolean moved = Canisters.emptyInto(inputTank, items, FULL_IN_SLOT, EMPTY_OUT_SLOT);
        moved |= Canisters.fillFrom(outputTank, items, EMPTY_IN_SLOT, FULL_OUT_SLOT);
        moved |= pushLiquid(outputTank);
        if (moved) {
            setChanged();
        }
        boolean itemsLeft = super.onBlockTick();
        // Keep ticking while an eject side is set and the output tank still has liquid to push.
        return itemsLeft || ejectSide() != null && !outputTank.isEmpty();
    }

    // Inventory changes may give the canister slots something to do, so they wake the block tick.

    @Override
    public void setItem(final int slot, final ItemStack stack, final boolean insideTransaction) {
        super.setItem(slot, stack, insideTransaction);
        requestBlockTick();
    }

    @Override
    public ItemStack removeItem(final int slot, final int count) {
        ItemStack stack = super.removeItem(slot, count);
        requestBlockTick();
        return stack;
    }

    @Override
    public boolean canPlaceItem(final int slot, final ItemStack stack) {
        return switch (slot) {
            // A canister holding a liquid this machine can work.
            case FULL_IN_SLOT -> CanisterItem.liquidIn(stack) instanceof Liquid liquid && isWorkable(liquid);
            // Only empty fluid canisters are accepted here, to be filled from the output tank.
            case EMPTY_IN_SLOT -> stack.is(ModItems.FLUID_CANISTER);
            case ITEM_IN_SLOT -> isIngredient(stack);
            default -> false;
        };
    }

    @Override
    public int[] getSlotsForFace(final Direction side) {
        return ALL_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(final int slot, final ItemStack stack, final @Nullable Direction direction) {
        // Automation obeys the same slot rules as players, on every face.
        return canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(final int slot, final ItemStack stack, final Direction direction) {
        // Only output slots may be taken by automation.
        return slot == EMPTY_OUT_SLOT || slot == FULL_OUT_SLOT || slot == ITEM_OUT_SLOT || slot == SECOND_ITEM_OUT_SLOT;
    }

    @Override
    protected void loadAdditional(final ValueInput input) {
        super.loadAdditional(input);
        inputTank.load(input, "input_tank");
        outputTank.load(input, "output_tank");
    }

    @Override
    protected void saveAdditional(final ValueOutput output) {
        super.saveAdditional(output);
        inputTank.save(output, "input_tank");
        outputTank.save(output, "output_tank");
    }

    @Override
    protected int ownDataCount() {
        // Twelve data values are synced. Indices 0-6 come from the superclass, 7-10 are the tank
        // liquids and amounts, and 11 is always 0.
        return LiquidMachineMenu.DATA_COUNT;
    }

    @Override
    protected int ownData(final int index) {
        return switch (index) {
            // Liquids are sent as ids because synced data carries only ints.
            case LiquidMachineMenu.DATA_INPUT_LIQUID -> Liquid.toId(inputTank.liquid());
            case LiquidMachineMenu.DATA_INPUT_AMOUNT -> inputTank.amount();
            case LiquidMachineMenu.DATA_OUTPUT_LIQUID -> Liquid.toId(outputTank.liquid());
            case LiquidMachineMenu.DATA_OUTPUT_AMOUNT -> outputTank.amount();
            default -> index < WorkMachineBlockEntity.DATA_COUNT ? super.ownData(index) : 0;
        };
    }

    @Override
    public AbstractContainerMenu createMenu(final int containerId, final Inventory playerInventory, final Player player) {
        MachineTier tier = tier();
        return new LiquidMachineMenu(kind.menuType(tier), containerId, playerInventory, this, this, syncedData(), kind.layout(tier));
    }
}
