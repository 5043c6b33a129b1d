package dev.overload.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.transfer.access.ItemAccess;

import org.jspecify.annotations.Nullable;

/**
 * The slots a player may keep a tool in: the main inventory and hotbar always count, extra slots
 * exist only when something has registered them.
 */
public final class Carried {
    /** A slot reduced to what it can do: read its stack and hand out access to it. */
    public interface Slot {
        ItemStack stack();

        @Nullable ItemAccess access();
    }

    private record InventorySlot(Player player, int index) implements Slot {
        @Override
        public ItemStack stack() {
            // The slot reads the inventory live on each call, so it reflects any later changes to
            // the inventory.
            return player.getInventory().getItem(index);
        }

        @Override
        public ItemAccess access() {
            return ItemAccess.forPlayerSlot(player, index);
        }
    }

    /** The registered source of extra slots; none by default. */
    private static Function<Player, List<Slot>> extraSlots = p -> List.of();

    private Carried() {}

    /**
     * The provider must not return null, because slots and inExtraSlot use its list directly.
     */
    public static void setExtraSlots(Function<Player, List<Slot>> provider) {
        extraSlots = provider;
    }

    /** The main inventory and hotbar slot at the given container index. */
    public static Slot inventorySlot(Player player, int index) {
        return new InventorySlot(player, index);
    }

    /** Registered non-inventory slots. */
    public static List<Slot> extraSlots(Player player) {
        return extraSlots.apply(player);
    }

    /** Every slot the player can carry in: the inventory first, then the extra slots. */
    public static List<Slot> slots(Player player) {
        Inventory inventory = player.getInventory();
        List<Slot> extra = extraSlots(player);
        // The initial capacity is sized for every inventory slot plus the extras, so the list does
        // not grow while it is filled.
        List<Slot> all = new ArrayList<>(inventory.getContainerSize() + extra.size());
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            all.add(new InventorySlot(player, i));
        }
        // Inventory slots come first, in container order, so they are searched before any extra
        // slot.
        all.addAll(extra);
        return all;
    }

    /**
     * Finds the first non-empty extra-slot stack satisfying the predicate; empty if none does or if
     * nothing is registered. Unlike {@link #slots}, this walks only the registered extras.
     */
    public static ItemStack inExtraSlot(Player player, ItemLike item) {
        // Matching is by item only; components on the stack are ignored.
        return inExtraSlot(player, stack -> stack.is(item.asItem()));
    }

    public static ItemStack inExtraSlot(Player player, Predicate<ItemStack> wanted) {
        for (Slot slot : extraSlots(player)) {
            ItemStack stack = slot.stack();
            if (!stack.isEmpty() && wanted.test(stack)) {
                // The stack is returned as is, so any change the caller makes to it writes through
                // to the slot.
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }
}
