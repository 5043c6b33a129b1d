// Stand-in (part of the plain host in stubs/): net.minecraft.world.level.block.Mirror, a mirror across a vertical plane.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/**
 * Lacks NONE, unlike the game's Mirror.
 */
public enum Mirror {
    /** Swaps north and south. */
    LEFT_RIGHT,
    /** Swaps west and east. */
    FRONT_BACK;

    /** The rotation that has the same effect as this mirror on a block facing {@code direction}. */
    public Rotation getRotation(Direction direction) {
        Direction.Axis axis = direction.getAxis();
        return this == LEFT_RIGHT && axis == Direction.Axis.Z || this == FRONT_BACK && axis == Direction.Axis.X
                ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
