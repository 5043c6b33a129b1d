package dev.overload.liquid;

import dev.overload.item.CanisterItem;
import dev.overload.registry.ModItems;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/**
 * The transfers a tank makes with the canisters sitting in its slots: a slot
 * fills when the tank has room and empties when it has the liquid, and
 * nothing happens without either.
 * <p>
 * A canister moved is a canister moved in full, or not at all.
 */
public final class Canisters {
    private Canisters() {
    }

    /**
     * Turn every canister in the input slot into liquid, for as long as the
     * tank has room for it and the output has room to be handed the empties.
     *
     * @return whether anything moved
     */
    public static boolean emptyInto(LiquidTank tank, NonNullList<ItemStack> items, int in, int out) {
        boolean moved = false;
        while (true) {
            ItemStack full = items.get(in);
            Liquid liquid = CanisterItem.liquidIn(full);
            // Each pass moves exactly one canister, and stops before touching anything unless the
            // tank takes the whole canister and the output has room for its empty.
            if (liquid == null || !tank.fits(liquid, Liquid.CANISTER)
                    || !fitsOneMore(items.get(out), CanisterItem.empty())) {
                return moved;
            }
            // The tank is filled before the stack shrinks, because full is the live slot stack and
            // may be emptied by the shrink.
            tank.fill(liquid, Liquid.CANISTER);
            full.shrink(1);
            addOne(items, out, CanisterItem.empty());
            moved = true;
        }
    }

    /**
     * Turn every empty canister in the input slot into a canister of whatever
     * the tank holds, for as long as the tank has that much and the output has
     * room to be handed the full ones.
     *
     * @return whether anything moved
     */
    public static boolean fillFrom(LiquidTank tank, NonNullList<ItemStack> items, int in, int out) {
        boolean moved = false;
        while (true) {
            ItemStack empty = items.get(in);
            Liquid liquid = tank.liquid();
            // Stops when the tank holds less than one whole canister; a partial canister is never
            // handed out.
            if (!empty.is(ModItems.FLUID_CANISTER) || liquid == null
                    || tank.amount() < Liquid.CANISTER
                    || !fitsOneMore(items.get(out), CanisterItem.filled(liquid))) {
                return moved;
            }
            tank.drain(Liquid.CANISTER);
            empty.shrink(1);
            addOne(items, out, CanisterItem.filled(liquid));
            moved = true;
        }
    }

    private static boolean fitsOneMore(ItemStack present, ItemStack added) {
        // An output slot only stacks with an identical item and below its own max stack size.
        return present.isEmpty() || (ItemStack.isSameItemSameComponents(present, added)
                && present.getCount() < present.getMaxStackSize());
    }

    private static void addOne(NonNullList<ItemStack> items, int slot, ItemStack added) {
        ItemStack present = items.get(slot);
        if (present.isEmpty()) {
            // The given stack is placed as is, so each call needs a fresh stack.
            items.set(slot, added);
        } else {
            present.grow(1);
        }
    }
}
