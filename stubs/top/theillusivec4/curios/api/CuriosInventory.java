// Stand-in (part of the plain host in stubs/): the curios inventory that Curios keeps for an entity.
package top.theillusivec4.curios.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** The slot types of one entity, each a row of stacks held in a container. */
final class CuriosInventory implements ICuriosItemHandler {
    private final LivingEntity entity;
    private final Map<String, Stacks> curios = new LinkedHashMap<>();

    CuriosInventory(LivingEntity entity) {
        this.entity = entity;
    }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() {
        return Collections.unmodifiableMap(curios);
    }

    @Override
    public Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
        return Optional.ofNullable(curios.get(identifier));
    }

    @Override
    public void setEquippedCurio(String identifier, int index, ItemStack stack) {
        Stacks stacks = curios.get(identifier);
        if (stacks != null && index >= 0 && index < stacks.getSlots()) {
            stacks.setStackInSlot(index, stack);
        }
    }

    @Override
    public void loadDatapacks() {
        Map<String, Stacks> before = new LinkedHashMap<>(curios);
        curios.clear();
        for (String identifier : CuriosApi.slotsOf(entity)) {
            int size = CuriosApi.slotSize(identifier);
            Stacks old = before.get(identifier);
            if (old != null && old.getSlots() == size) {
                curios.put(identifier, old);
                continue;
            }
            // A slot type that changed size keeps what fits; the stand-in drops nothing into the world.
            Stacks stacks = new Stacks(new SimpleContainer(size));
            for (int slot = 0; old != null && slot < Math.min(size, old.getSlots()); slot++) {
                stacks.setStackInSlot(slot, old.getStackInSlot(slot));
            }
            curios.put(identifier, stacks);
        }
    }

    /** One slot type: the same object is its stacks handler. */
    record Stacks(SimpleContainer container) implements ICurioStacksHandler, IDynamicStackHandler {
        @Override
        public IDynamicStackHandler getStacks() {
            return this;
        }

        @Override
        public int getSlots() {
            return container.getContainerSize();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return container.getItem(slot);
        }

        public void setStackInSlot(int slot, ItemStack stack) {
            container.setItem(slot, stack);
        }
    }
}
