// Stand-in (part of the plain host in stubs/): JEI's VanillaTypes, the item-stack ingredient type.
package mezz.jei.api.constants;

import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.world.item.ItemStack;

public final class VanillaTypes {
    public static final IIngredientType<ItemStack> ITEM_STACK = new IIngredientType<>() { };

    private VanillaTypes() {
    }
}
