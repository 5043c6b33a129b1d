// Stand-in (part of the plain host in stubs/): net.minecraft.world.phys.AABB, an axis-aligned box.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    /** The one-block box of a position. */
    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AABB(Vec3 from, Vec3 to) {
        this(from.x, from.y, from.z, to.x, to.y, to.z);
    }

    /** Grows the box on the side each amount points to (negative amounts grow the min side). */
    public AABB expandTowards(double dx, double dy, double dz) {
        return new AABB(dx < 0 ? minX + dx : minX, dy < 0 ? minY + dy : minY, dz < 0 ? minZ + dz : minZ,
                dx > 0 ? maxX + dx : maxX, dy > 0 ? maxY + dy : maxY, dz > 0 ? maxZ + dz : maxZ);
    }

    public AABB inflate(double dx, double dy, double dz) {
        return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB inflate(double amount) {
        return inflate(amount, amount, amount);
    }

    public AABB deflate(double dx, double dy, double dz) {
        return inflate(-dx, -dy, -dz);
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB move(BlockPos pos) {
        return move(pos.getX(), pos.getY(), pos.getZ());
    }

    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
                && minZ < other.maxZ && maxZ > other.minZ;
    }

    private double min(Direction.Axis axis) {
        return axis.choose(minX, minY, minZ);
    }

    private double max(Direction.Axis axis) {
        return axis.choose(maxX, maxY, maxZ);
    }

    /** The nearest entry of the segment into any of the boxes (each moved to {@code pos}), or null. */
    public static @Nullable BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        Hit best = null;
        for (AABB box : boxes) {
            Hit hit = box.move(pos).hit(from, to);
            if (hit != null && (best == null || hit.fraction < best.fraction)) best = hit;
        }
        return best == null ? null : new BlockHitResult(best.point, best.face, pos, false);
    }

    private record Hit(double fraction, Vec3 point, Direction face) {}

    // Slab test along each axis; the face is the one crossed last on entry.
    private @Nullable Hit hit(Vec3 from, Vec3 to) {
        double enter = 0;
        double exit = 1;
        Direction face = null;
        for (Direction.Axis axis : Direction.Axis.values()) {
            double start = from.get(axis);
            double delta = to.get(axis) - start;
            double low = min(axis);
            double high = max(axis);
            if (Math.abs(delta) < 1.0E-9) {
                if (start < low || start > high) return null;
                continue;
            }
            double t1 = (low - start) / delta;
            double t2 = (high - start) / delta;
            Direction entryFace = Direction.fromAxisAndDirection(axis,
                    delta > 0 ? Direction.AxisDirection.NEGATIVE : Direction.AxisDirection.POSITIVE);
            if (t1 > t2) {
                double swap = t1;
                t1 = t2;
                t2 = swap;
            }
            if (t1 > enter || face == null && t1 >= enter) {
                enter = Math.max(enter, t1);
                face = entryFace;
            }
            exit = Math.min(exit, t2);
            if (enter > exit) return null;
        }
        if (face == null) return null;
        Vec3 point = from.add(to.subtract(from).scale(enter));
        return new Hit(enter, point, face);
    }

    @Override
    public boolean equals(Object other) {
        // Coordinates are compared with ==, so 0.0 equals -0.0 and NaN never equals itself, unlike
        // Minecraft's AABB, which compares them with Double.compare.
        return this == other || other instanceof AABB box && minX == box.minX && minY == box.minY && minZ == box.minZ
                && maxX == box.maxX && maxY == box.maxY && maxZ == box.maxZ;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new double[] {minX, minY, minZ, maxX, maxY, maxZ});
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
