// Stand-in (part of the plain host in stubs/): NeoForge's WorldlyContainerWrapper, the slots a side of a container offers.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * The slots that {@code getSlotsForFace(side)} lists, with the container's face rules for putting in and
 * taking out. Without a side every slot is offered and only {@code canPlaceItem} applies.
 */
public class WorldlyContainerWrapper extends VanillaContainerWrapper {
    private final WorldlyContainer worldly;
    private final @Nullable Direction side;

    public WorldlyContainerWrapper(WorldlyContainer container, @Nullable Direction side) {
        super(container);
        this.worldly = container;
        this.side = side;
    }

    @Override
    public int size() {
        return side == null ? super.size() : worldly.getSlotsForFace(side).length;
    }

    @Override
    protected int slot(int index) {
        return side == null ? index : worldly.getSlotsForFace(side)[index];
    }

    @Override
    protected boolean canInsert(int slot, ItemStack stack) {
        return super.canInsert(slot, stack) && (side == null || worldly.canPlaceItemThroughFace(slot, stack, side));
    }

    @Override
    protected boolean canExtract(int slot, ItemStack stack) {
        return side == null || worldly.canTakeItemThroughFace(slot, stack, side);
    }
}
