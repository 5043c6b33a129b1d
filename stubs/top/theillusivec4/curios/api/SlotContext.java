// Stand-in (part of the plain host in stubs/): Curios' SlotContext, one curio slot of an entity.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

import org.jspecify.annotations.Nullable;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/** Names one slot: its slot type, the entity wearing it and the index within the slot type. */
public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {
    /** Access to the item in this slot as it stands when asked, or null when the entity has no such slot. */
    public @Nullable ItemAccess getItemAccess() {
        ICuriosItemHandler inventory = CuriosApi.getCuriosInventoryOrNull(entity);
        ICurioStacksHandler stacks = inventory == null ? null : inventory.getStacksHandler(identifier).orElse(null);
        if (stacks == null || index < 0 || index >= stacks.getSlots()) {
            return null;
        }
        return ItemAccess.forHandlerIndex(VanillaContainerWrapper.of(((CuriosInventory.Stacks) stacks).container()), index);
    }
}
