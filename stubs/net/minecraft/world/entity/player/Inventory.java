// Stand-in (part of the plain host in stubs/): Minecraft's player Inventory: 36 slots (hotbar 0-8), armour 36-39, off hand 40.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    /** The slot of the armour piece for the feet; legs, chest and head follow. */
    public static final int ARMOR_START = 36;
    public static final int SLOT_OFFHAND = 40;

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(41, ItemStack.EMPTY);
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    /** The inventory index that holds an equipment slot's stack. */
    public int slotOf(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> selected;
            case OFFHAND -> SLOT_OFFHAND;
            default -> ARMOR_START + slot.getIndex();
        };
    }

    /**
     * Puts the stack into the inventory: first onto stacks of the same item with room (selected slot, off hand,
     * then 0..35), then into empty slots of 0..35. What fits is taken from {@code stack}; true when all of it fit.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (stack.getMaxStackSize() > 1) {
            mergeInto(selected, stack);
            mergeInto(SLOT_OFFHAND, stack);
            for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
                mergeInto(i, stack);
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.split(Math.min(stack.getCount(), getMaxStackSize(stack))));
            }
        }
        setChanged();
        return stack.isEmpty();
    }

    private void mergeInto(int slot, ItemStack stack) {
        ItemStack present = items.get(slot);
        if (!stack.isEmpty() && !present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack)) {
            int room = getMaxStackSize(present) - present.getCount();
            int moved = Math.min(room, stack.getCount());
            if (moved > 0) {
                present.grow(moved);
                stack.shrink(moved);
            }
        }
    }

    public Component getDisplayName() {
        return Component.translatable("container.inventory");
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) {
            items.set(slot, ItemStack.EMPTY);
        }
        setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    /**
     * Does nothing here; the game's inventory counts each change (getTimesChanged).
     */
    @Override
    public void setChanged() {
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < items.size(); i++) {
            items.set(i, ItemStack.EMPTY);
        }
    }
}
