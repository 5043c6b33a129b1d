// Stand-in (part of the plain host in stubs/): NeoForge's ItemResource, an item with its components and no count.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

/** An item and its data components; equal when both are the same, whatever the count. */
public final class ItemResource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);

    /** A private one-item copy that is never changed. */
    private final ItemStack stack;

    private ItemResource(ItemStack stack) {
        this.stack = stack;
    }

    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1));
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public int getMaxStackSize() {
        return stack.getMaxStackSize();
    }

    public <D> D getOrDefault(DataComponentType<D> type, D fallback) {
        return stack.getOrDefault(type, fallback);
    }

    /** The same item with one component set to a new value. */
    public <D> ItemResource with(DataComponentType<D> type, D value) {
        ItemStack changed = stack.copy();
        changed.set(type, value);
        return new ItemResource(changed);
    }

    /** Whether the stack holds this resource. */
    public boolean matches(ItemStack other) {
        return isEmpty() ? other.isEmpty() : !other.isEmpty() && ItemStack.isSameItemSameComponents(stack, other);
    }

    public ItemStack toStack(int count) {
        return isEmpty() || count <= 0 ? ItemStack.EMPTY : stack.copyWithCount(count);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemResource resource && matches(resource.stack);
    }

    @Override
    public int hashCode() {
        return isEmpty() ? 0 : stack.getItem().hashCode();
    }

    @Override
    public String toString() {
        return isEmpty() ? "ItemResource[empty]" : "ItemResource[" + stack + "]";
    }
}
