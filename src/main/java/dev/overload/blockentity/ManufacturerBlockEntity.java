package dev.overload.blockentity;

import dev.overload.block.MachineTier;
import dev.overload.menu.ManufacturerMenu;
import dev.overload.recipe.ManufacturingInput;
import dev.overload.recipe.ManufacturingRecipe;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The inventory assembler. The slot count is fixed; how many of the input slots are reachable depends on the tier.
 */
public class ManufacturerBlockEntity extends WorkMachineBlockEntity {
    /** Input slots the inventory reserves, whatever the tier. */
    public static final int MAX_INPUT_SLOTS = 12;
    /**
     * The output slot follows all reserved input slots, so its index does not change between
     * tiers.
     */
    public static final int OUTPUT_SLOT = MAX_INPUT_SLOTS;
    public static final int SLOTS = OUTPUT_SLOT + 1;

    private record Job(ItemStack result, int[] slots, int[] counts, MachineTier tier, int work) {}

    private final ManufacturerKind kind;
    /** This tier's input slots, then the output slot. */
    private final int[] reachableSlots;
    private @Nullable Job job;
    /** Save layout version; older saves kept the result in {@link #OLD_OUTPUT_SLOT}. */
    private static final int SLOT_LAYOUT = 2;
    private static final int OLD_OUTPUT_SLOT = 8;

    private boolean jobStale = true;
    private long jobCheckedAt;
    private static final int[] OUTPUT_SLOTS = {OUTPUT_SLOT};

    private static final int RECIPE_CACHE_TICKS = 200;

    public ManufacturerBlockEntity(final ManufacturerKind kind, final BlockPos pos, final BlockState state) {
        super(kind.blockEntityType(), pos, state, SLOTS);
        this.kind = kind;

        int inputs = kind.inputSlots(tier());
        // Input slots 0 to inputs-1 come first, then the output slot at the end, so inputSlots()
        // is the length minus one.
        this.reachableSlots = new int[inputs + 1];
        for (int i = 0; i < inputs; i++) {
            reachableSlots[i] = i;
        }
        reachableSlots[inputs] = OUTPUT_SLOT;
    }

    /** Moves the result of old-layout saves, and anything left beyond this tier's input slots, into the output slot. */
    @Override
    protected void loadAdditional(final ValueInput input) {
        super.loadAdditional(input);

        // Saves without a slot_layout count as layout 1. Their result is moved only if the new
        // output slot is free, otherwise it stays at OLD_OUTPUT_SLOT.
        if (input.getIntOr("slot_layout", 1) < SLOT_LAYOUT && items.get(OUTPUT_SLOT).isEmpty()) {
            items.set(OUTPUT_SLOT, items.get(OLD_OUTPUT_SLOT));
            items.set(OLD_OUTPUT_SLOT, ItemStack.EMPTY);
        }

        // Items in input slots this tier cannot reach are moved out, but only into an empty output
        // slot. Only the first of them moves, and the rest stay where they are.
        for (int i = inputSlots(); i < OUTPUT_SLOT; i++) {
            if (!items.get(i).isEmpty() && items.get(OUTPUT_SLOT).isEmpty()) {
                items.set(OUTPUT_SLOT, items.get(i));
                items.set(i, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected void saveAdditional(final ValueOutput output) {
        super.saveAdditional(output);
        // Marks the save as using the current layout.
        output.putInt("slot_layout", SLOT_LAYOUT);
    }

    public ManufacturerKind kind() {
        return kind;
    }

    /** How many input slots this tier reaches. */
    public int inputSlots() {
        return reachableSlots.length - 1;
    }

    @Override
    protected long basePower() {
        return kind.power(tier());
    }

    @Override
    protected long baseEnergyPerItem() {
        Job job = job();
        if (job == null) {
            return kind.energyPerItem(tier());
        }
        if (job.tier().isAbove(tier())) {
            // A recipe above the machine's tier costs overload build energy. It runs only while
            // overloaded, which doubles this base, so the base is half of it.
            return kind.overloadBuildEnergy(tier(), job.tier()) / 2;
        }
        return kind.energyPerItem(tier()) * job.work();
    }

    /** Anything changed here may alter the recipe, so the next lookup must not be a cached one. */
    @Override
    public void setChanged() {
        super.setChanged();
        jobStale = true;
    }

    /**
     * What is being assembled, from what is loaded. Cached on the server until something changes or
     * {@link #RECIPE_CACHE_TICKS} pass; off the server there is none.
     */
    private @Nullable Job job() {
        if (level instanceof ServerLevel server) {
            long now = server.getGameTime();
            if (jobStale || now - jobCheckedAt > RECIPE_CACHE_TICKS) {
                job = lookUp(server);
                jobStale = false;
                jobCheckedAt = now;
            }
            return job;
        }
        return null;
    }

    /** Finds the recipe for the inputs and which slots feed each of its ingredients. */
    private @Nullable Job lookUp(final ServerLevel server) {
        if (!hasInput()) {
            return null;
        }
        // Only the reachable input slots are matched, and they are copied so the recipe sees a
        // fixed list.
        ManufacturingInput input = new ManufacturingInput(List.copyOf(items.subList(0, inputSlots())));

        return server.recipeAccess().getRecipeFor(kind.recipeKind().type(), input, server).map(match -> {
            ManufacturingRecipe recipe = match.value();
            int[] slots = recipe.assign(input);
            // A recipe that matched but cannot assign its ingredients to slots is treated as no
            // job. The map then yields empty and the lookup returns null.
            if (slots == null) {
                return null;
            }
            int[] counts = new int[slots.length];
            for (int i = 0; i < counts.length; i++) {
                // counts[i] belongs to the ingredient at index i, and slots[i] is the slot feeding
                // it, so both arrays line up with recipe.ingredients().
                counts[i] = recipe.ingredients().get(i).count();
            }
            return new Job(recipe.assemble(input), slots, counts, recipe.tier(), recipe.work());
        }).orElse(null);
    }

    private boolean needsOverload(final Job job) {
        return job.tier().isAbove(tier());
    }

    @Override
    protected boolean hasInput() {
        for (int i = 0; i < inputSlots(); i++) {
            if (!items.get(i).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean hasWork() {
        // Recipes above the machine's tier only run while it is overloaded.
        Job job = job();
        return job != null && (isOverloaded() || !needsOverload(job));
    }

    @Override
    protected @Nullable DeviceStatus blockedStatus() {
        Job job = job();
        return job != null && needsOverload(job) && !isOverloaded() ? DeviceStatus.NEEDS_OVERLOAD : null;
    }

    @Override
    protected boolean hasRoom() {
        Job job = job();
        return job != null && fits(OUTPUT_SLOT, job.result());
    }

    @Override
    protected void finishOne() {
        Job job = job();
        if (job == null) {
            return;
        }

        // The result is added before the ingredients are shrunk. hasRoom has already checked that
        // it fits.
        add(OUTPUT_SLOT, job.result());
        // Take each ingredient's count from the slot assigned to it.
        for (int i = 0; i < job.slots().length; i++) {
            items.get(job.slots()[i]).shrink(job.counts()[i]);
        }
        jobStale = true;
    }

    @Override
    public boolean canPlaceItem(final int slot, final ItemStack stack) {
        return slot < inputSlots();
    }

    // Data slot 7: how many tiers the current recipe is above the machine.

    @Override
    protected int ownDataCount() {
        return ManufacturerMenu.DATA_COUNT;
    }

    @Override
    protected int ownData(final int index) {
        if (index == ManufacturerMenu.DATA_GRADES_ABOVE) {
            Job job = job();
            // Clamped at 0, so a recipe at or below the machine's tier reads 0.
            return job == null ? 0 : Math.max(0, job.tier().ordinal() - tier().ordinal());
        }
        return super.ownData(index);
    }

    @Override
    protected int[] outputSlots() {
        return OUTPUT_SLOTS;
    }

    @Override
    public int[] getSlotsForFace(final Direction side) {
        // Automation sees only this tier's input slots and the output slot, so unreachable input
        // slots stay hidden.
        return reachableSlots;
    }

    @Override
    public boolean canPlaceItemThroughFace(final int slot, final ItemStack stack, final @Nullable Direction direction) {
        return canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(final int slot, final ItemStack stack, final net.minecraft.core.Direction direction) {
        return slot == OUTPUT_SLOT;
    }

    @Override
    public AbstractContainerMenu createMenu(final int containerId, final Inventory playerInventory, final Player player) {
        return new ManufacturerMenu(kind.menuType(tier()), containerId, playerInventory, this, this, syncedData(),
                kind.rows(), ManufacturerKind.columns(tier()));
    }
}
