// Stand-in (part of the plain host in stubs/): Curios' ICuriosItemHandler, the curios inventory of an entity.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    /** Every slot type of the entity by its identifier, in the order the data gives them. */
    Map<String, ICurioStacksHandler> getCurios();

    Optional<ICurioStacksHandler> getStacksHandler(String identifier);

    /** Puts the stack into a slot; does nothing if the slot does not exist. */
    void setEquippedCurio(String identifier, int index, ItemStack stack);

    /** Builds the slot types again from the loaded slot and entity data, keeping what is worn where it still fits. */
    void loadDatapacks();
}
