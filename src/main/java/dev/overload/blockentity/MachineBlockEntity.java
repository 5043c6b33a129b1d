package dev.overload.blockentity;

import dev.overload.block.SideMode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A device with an inventory: the generators, the accumulators and the work machines. The
 * subclass says which slots each face reaches and what each slot takes; this class holds the
 * slots, marks the machine changed when they change, and saves them beside the sides.
 */
public abstract class MachineBlockEntity extends ConfigurableDeviceBlockEntity implements WorldlyContainer {

    /** Every slot the machine has, in the order its menu and faces name them. */
    protected final NonNullList<ItemStack> items;

    protected MachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int slots, SideMode... allowedModes) {
        super(type, pos, state, allowedModes);
        // Every slot starts as ItemStack.EMPTY, never null.
        this.items = NonNullList.withSize(slots, ItemStack.EMPTY);
    }

    @Override public int getContainerSize() { return items.size(); }

    @Override public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) return false;
        }
        return true;
    }

    @Override public ItemStack getItem(int slot) { return items.get(slot); }

    /** Takes up to {@code count} from the slot; the rest stays where it is. */
    @Override public ItemStack removeItem(int slot, int count) {
        ItemStack stack = items.get(slot);
        // An empty slot, or a count of zero or less, takes nothing and leaves the machine
        // unmarked.
        if (stack.isEmpty() || count <= 0) return ItemStack.EMPTY;
        // For example, with 10 in the slot and a count of 64, 10 are taken and the slot is left
        // with an empty stack.
        ItemStack taken = stack.copyWithCount(Math.min(count, stack.getCount()));
        // The stack is shrunk in place, so the slot keeps the same stack object.
        stack.shrink(taken.getCount());
        setChanged();
        return taken;
    }

    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = items.get(slot);
        // This takes the stack out without setChanged; the caller deals with any update.
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override public void setItem(int slot, ItemStack stack) { setItem(slot, stack, false); }

    /**
     * Every change of a slot comes through here. Inside a transaction the change may still be
     * rolled back, so the machine is only marked changed outside one.
     */
    @Override public void setItem(int slot, ItemStack stack, boolean insideTransaction) {
        items.set(slot, stack);
        if (!insideTransaction) setChanged();
    }

    @Override public void clearContent() {
        // The slots are emptied one by one, so the list keeps its size.
        for (int slot = 0; slot < items.size(); slot++) items.set(slot, ItemStack.EMPTY);
        setChanged();
    }

    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        ContainerHelper.loadAllItems(input, items);
    }

    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
    }
}
