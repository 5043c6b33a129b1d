// Stand-in (part of the plain host in stubs/): Minecraft's RecipeBookCategories.
package net.minecraft.world.item.crafting;

public final class RecipeBookCategories {
    public static final RecipeBookCategory CRAFTING_MISC = new RecipeBookCategory("crafting_misc");
    public static final RecipeBookCategory FURNACE_MISC = new RecipeBookCategory("furnace_misc");
    public static final RecipeBookCategory BLAST_FURNACE_MISC = new RecipeBookCategory("blast_furnace_misc");

    private RecipeBookCategories() {
    }
}
