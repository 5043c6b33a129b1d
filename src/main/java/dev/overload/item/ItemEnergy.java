package dev.overload.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jspecify.annotations.Nullable;

/**
 * Charging and draining carried stacks through {@code neoforge:energy}.
 * Every amount returned is what a committed transaction actually moved.
 */
public final class ItemEnergy {
    private ItemEnergy() {
    }

    /** Whether the stack can hold energy at all. */
    public static boolean isElectric(ItemStack stack) {
        // An empty stack is never electric, whatever capability its item has.
        return !stack.isEmpty()
                && stack.getCapability(Capabilities.Energy.ITEM, ItemAccess.forStack(stack)) != null;
    }

    /**
     * The energy handler of one carried stack, through the slot's
     * {@link ItemAccess}; {@code null} when the slot is empty or has no access.
     */
    private static @Nullable EnergyHandler handler(Carried.Slot slot) {
        if (slot.stack().isEmpty()) {
            return null;
        }
        ItemAccess access = slot.access();
        return access == null ? null : access.getCapability(Capabilities.Energy.ITEM);
    }

    /** Charge the stack in a slot; the FE it actually took. */
    public static int charge(Carried.Slot slot, long most) {
        EnergyHandler handler = handler(slot);
        if (handler == null || most <= 0) {
            return 0;
        }
        try (Transaction transaction = Transaction.openRoot()) {
            // Clamped to int because the handler takes an int; asking for more than
            // Integer.MAX_VALUE moves at most that much.
            int accepted = handler.insert((int) Math.min(Integer.MAX_VALUE, most), transaction);
            // Committed at once; without the commit the insert would be rolled back when the
            // transaction closes.
            transaction.commit();
            return accepted;
        }
    }

    /** Drain the stack in a slot; the FE it actually gave. */
    public static int drain(Carried.Slot slot, long most) {
        EnergyHandler handler = handler(slot);
        if (handler == null || most <= 0) {
            return 0;
        }
        try (Transaction transaction = Transaction.openRoot()) {
            int given = handler.extract((int) Math.min(Integer.MAX_VALUE, most), transaction);
            transaction.commit();
            return given;
        }
    }

    /** Charge one inventory stack; the FE it actually took. */
    public static int charge(Player player, int slot, long most) {
        return charge(Carried.inventorySlot(player, slot), most);
    }

    /** Drain one inventory stack; the FE it actually gave. */
    public static int drain(Player player, int slot, long most) {
        return drain(Carried.inventorySlot(player, slot), most);
    }

    /**
     * Charge every chargeable item the player carries from a bank of power,
     * at most {@code mostPerItem} each. Returns the FE really placed.
     */
    public static long chargeAll(Player player, long available, long mostPerItem) {
        long left = available;
        for (Carried.Slot slot : Carried.slots(player)) {
            if (left <= 0) {
                break;
            }
            // Each item gets at most mostPerItem, and never more than the bank still has.
            left -= charge(slot, Math.min(left, mostPerItem));
        }
        return available - left;
    }
}
