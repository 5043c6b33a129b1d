// Stand-in (part of the plain host in stubs/): Minecraft's AbstractContainerMenu: slots, synced data values, clicks,
// shift-click moves and the changes a server menu sends to its client copy.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final @Nullable MenuType<?> menuType;
    /** Each synced value: which ContainerData and which of its indices. */
    private final List<DataRef> dataSlots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private @Nullable ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    /** Every value of {@code data} is kept in step with the client's copy of this menu. */
    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            dataSlots.add(new DataRef(data, i));
            lastData.add(0);
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public abstract ItemStack quickMoveStack(Player player, int slot);

    public abstract boolean stillValid(Player player);

    /** A button of the screen; true when the menu acted on it. */
    public boolean clickMenuButton(Player player, int buttonId) {
        return false;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    /** The menu closes: what the cursor held goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            // What does not fit is lost here; the game drops the rest at the player.
            player.getInventory().add(carried);
            setCarried(ItemStack.EMPTY);
        }
    }

    // Keeping the client copy in step.

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        broadcastChanges();
    }

    /** Sends every slot and value that changed since the last call. */
    public void broadcastChanges() {
        // The carried stack is not synced here, unlike the game.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), now)) {
                lastSlots.set(i, now.copy());
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, i, now.copy());
                }
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int now = dataSlots.get(i).get();
            if (lastData.get(i) != now) {
                lastData.set(i, now);
                if (synchronizer != null) {
                    synchronizer.sendDataChange(this, i, now);
                }
            }
        }
    }

    /** A synced value arriving on the client copy. */
    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    /** A slot's stack arriving on the client copy. */
    public void setItem(int slotId, int stateId, ItemStack stack) {
        // stateId is ignored; the game stores it as the menu's state id.
        getSlot(slotId).set(stack);
    }

    // Clicks.

    /** A click on a menu slot: PICKUP with button 0 (left) or 1 (right), or QUICK_MOVE (shift-click). */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Ids out of range, -999 (outside the window) among them, do nothing here; the game drops
        // the carried stack for -999.
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) {
                return;
            }
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
            return;
        }
        ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
        ItemStack inSlot = slot.getItem();
        // Only the slot's item is asked; the game first lets the carried item act on the slot
        // (overrideStackedOnOther).
        if (!inSlot.isEmpty() && inSlot.getItem().overrideOtherStackedOnMe(inSlot, carried, slot, action, player,
                SlotAccess.of(this::getCarried, this::setCarried))) {
            return;
        }
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) {
                int amount = action == ClickAction.PRIMARY ? carried.getCount() : 1;
                slot.set(carried.split(Math.min(amount, slot.getMaxStackSize(carried))));
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int amount = action == ClickAction.PRIMARY ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                ItemStack taken = slot.remove(amount);
                setCarried(taken);
                slot.onTake(player, taken);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    int amount = action == ClickAction.PRIMARY ? carried.getCount() : 1;
                    int room = slot.getMaxStackSize(inSlot) - inSlot.getCount();
                    int moved = Math.max(0, Math.min(amount, room));
                    inSlot.grow(moved);
                    carried.shrink(moved);
                    slot.setChanged();
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack held = carried;
                    setCarried(inSlot);
                    slot.set(held);
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)
                    && carried.getCount() + inSlot.getCount() <= carried.getMaxStackSize()) {
                ItemStack taken = slot.remove(inSlot.getCount());
                carried.grow(taken.getCount());
                slot.onTake(player, taken);
            }
        }
    }

    /**
     * Moves {@code stack} into the slots from {@code start} (inclusive) to {@code end} (exclusive), first onto matching
     * stacks, then into the first empty slot that takes it; {@code reverse} walks from the end. True if anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int max = slot.getMaxStackSize(target);
                    int total = target.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        target.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (target.getCount() < max) {
                        stack.shrink(max - target.getCount());
                        target.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    private record DataRef(ContainerData data, int index) {
        int get() {
            return data.get(index);
        }

        void set(int value) {
            data.set(index, value);
        }
    }
}
