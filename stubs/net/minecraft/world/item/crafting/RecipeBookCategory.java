// Stand-in (part of the plain host in stubs/): Minecraft's RecipeBookCategory, a recipe book tab (no recipe book here).
package net.minecraft.world.item.crafting;

public final class RecipeBookCategory {
    private final String name;

    RecipeBookCategory(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
