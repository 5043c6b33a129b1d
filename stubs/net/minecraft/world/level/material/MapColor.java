// Stand-in (part of the plain host in stubs/): net.minecraft.world.level.material.MapColor, a block's colour on maps (the named ones).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor GRASS = new MapColor();
    public static final MapColor METAL = new MapColor();
    public static final MapColor PLANT = new MapColor();
    public static final MapColor STONE = new MapColor();
    public static final MapColor DIRT = new MapColor();
    public static final MapColor WATER = new MapColor();
    public static final MapColor WOOD = new MapColor();
    public static final MapColor COLOR_ORANGE = new MapColor();
    public static final MapColor PODZOL = new MapColor();
    public static final MapColor DEEPSLATE = new MapColor();

    private MapColor() {
    }
}
