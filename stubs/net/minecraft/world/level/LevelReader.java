// Stand-in (part of the plain host in stubs/): Minecraft's LevelReader, a readable level with build limits.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();

    int getMinY();

    /** One above the highest block that can be placed. */
    int getMaxY();

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinY() || y >= getMaxY();
    }
}
