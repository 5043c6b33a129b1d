/*
 * Registers a source of extra slots with Carried that lists every slot of the player's Curios
 * inventory, so gear kept there is found like carried gear. init must run for the registration to
 * happen. Each call builds a fresh list. Each entry keeps the handler and the index, and reads the
 * stack at the moment it is asked.
 */
package dev.overload.compat;

import dev.overload.item.Carried;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.access.ItemAccess;

import org.jspecify.annotations.Nullable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Lets the Curios slots of a player count as places where gear is carried. */
public final class CuriosSupport {
    public static final String MOD_ID = "curios";

    private CuriosSupport() {}

    public static void init() {
        Carried.setExtraSlots(CuriosSupport::slots);
    }

    private static List<Carried.Slot> slots(Player player) {
        var inventory = CuriosApi.getCuriosInventoryOrNull(player);
        // A player without a Curios inventory simply has no extra slots.
        if (inventory == null) {
            return List.of();
        }

        var slots = new ArrayList<Carried.Slot>();
        inventory.getCurios().forEach((identifier, stacks) -> {
            var handler = stacks.getStacks();
            for (var slot = 0; slot < handler.getSlots(); slot++) {
                // One entry per slot index, tagged with the identifier of the slot type it belongs
                // to.
                slots.add(new CurioSlot(player, identifier, handler, slot));
            }
        });
        return slots;
    }

    private record CurioSlot(Player player, String identifier, IDynamicStackHandler stacks, int index)
            implements Carried.Slot {
        @Override
        public ItemStack stack() {
            // The handler can change size after the list was built; an index that is now out of
            // range reads as empty rather than failing.
            return index < stacks.getSlots() ? stacks.getStackInSlot(index) : ItemStack.EMPTY;
        }

        @Override
        public @Nullable ItemAccess access() {
            // A non-cosmetic, visible context for this slot, from which Curios builds the access
            // used to change the stack.
            return new SlotContext(identifier, player, index, false, true).getItemAccess();
        }
    }
}
