// Stand-in (part of the plain host in stubs/): Minecraft's PlacementInfo, the ingredients a recipe book would place.
package net.minecraft.world.item.crafting;

import java.util.List;

public final class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of());


    /**
     * Discards the ingredients, unlike Minecraft.
     */
    private PlacementInfo(List<Ingredient> ingredients) {
    }

    public static PlacementInfo create(Ingredient ingredient) {
        return create(List.of(ingredient));
    }

    public static PlacementInfo create(List<Ingredient> ingredients) {
        return ingredients.isEmpty() ? NOT_PLACEABLE : new PlacementInfo(List.copyOf(ingredients));
    }
}
