// Stand-in (part of the plain host in stubs/): NeoForge's VanillaContainerWrapper, a Container seen as item storage.
package net.neoforged.neoforge.transfer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * The slots of a container as a {@link ResourceHandler}. Changes put new stacks into the slots with
 * {@code setItem(slot, stack, true)}; a rollback puts the old stacks back and a root commit calls
 * {@code setChanged()}.
 */
public class VanillaContainerWrapper implements ResourceHandler<ItemResource> {
    protected final Container container;
    private final Map<Integer, SlotJournal> journals = new HashMap<>();

    protected VanillaContainerWrapper(Container container) {
        this.container = container;
    }

    public static VanillaContainerWrapper of(Container container) {
        return new VanillaContainerWrapper(container);
    }

    /** The container slot behind an index of this handler. */
    protected int slot(int index) {
        return index;
    }

    protected boolean canInsert(int slot, ItemStack stack) {
        return container.canPlaceItem(slot, stack);
    }

    protected boolean canExtract(int slot, ItemStack stack) {
        return true;
    }

    @Override
    public int size() {
        return container.getContainerSize();
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(container.getItem(slot(index)));
    }

    @Override
    public long getAmountAsLong(int index) {
        return container.getItem(slot(index)).getCount();
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        if (resource.isEmpty() || amount <= 0) {
            return 0;
        }
        int slot = slot(index);
        ItemStack current = container.getItem(slot);
        if (!current.isEmpty() && !resource.matches(current)) {
            return 0;
        }
        // Only the item's own stack limit caps the slot in this stub, whereas NeoForge's wrapper
        // also keeps to the container's getMaxStackSize.
        int inserted = Math.min(amount, resource.getMaxStackSize() - current.getCount());
        if (inserted <= 0 || !canInsert(slot, resource.toStack(inserted))) {
            return 0;
        }
        journal(slot).updateSnapshots(transaction);
        container.setItem(slot, resource.toStack(current.getCount() + inserted), true);
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        if (resource.isEmpty() || amount <= 0) {
            return 0;
        }
        int slot = slot(index);
        ItemStack current = container.getItem(slot);
        if (current.isEmpty() || !resource.matches(current) || !canExtract(slot, current)) {
            return 0;
        }
        int extracted = Math.min(amount, current.getCount());
        journal(slot).updateSnapshots(transaction);
        container.setItem(slot, current.getCount() == extracted
                ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - extracted), true);
        return extracted;
    }

    private SlotJournal journal(int slot) {
        return journals.computeIfAbsent(slot, SlotJournal::new);
    }

    /** Remembers the stack object of one slot; the wrapper never changes a stack in place. */
    private final class SlotJournal extends SnapshotJournal<ItemStack> {
        private final int slot;

        SlotJournal(int slot) {
            this.slot = slot;
        }

        @Override
        protected ItemStack createSnapshot() {
            return container.getItem(slot);
        }

        @Override
        protected void revertToSnapshot(ItemStack snapshot) {
            container.setItem(slot, snapshot, true);
        }

        @Override
        protected void onRootCommit(ItemStack original) {
            container.setChanged();
        }
    }
}
