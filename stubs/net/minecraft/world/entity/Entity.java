// Stand-in (part of the plain host in stubs/): Minecraft's Entity, a thing with a position, rotation and box in a level.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    protected Level level;
    private double x;
    private double y;
    private double z;
    private float xRot;
    private float yRot;
    private boolean removed;
    private boolean shiftKeyDown;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    /** Stand-in: the level the entity is in now. */
    public void setLevel(Level level) {
        this.level = level;
    }

    public void tick() {
        tickCount++;
    }

    // --- position ---

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    /**
     * Here the eyes are always at 0.85 of the type's height. Minecraft uses that only as the
     * default and gives players their own eye height (1.62 standing), so a player's eyes sit at
     * 1.53 in this stub.
     */
    public float getEyeHeight() {
        return type.getHeight() * 0.85F;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = Math.max(-90F, Math.min(90F, xRot));
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    /**
     * The partial tick is ignored here, unlike Minecraft, which blends the previous and current
     * rotation by it.
     */
    public Vec3 getViewVector(float partialTick) {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    /**
     * The first block the eyes' ray meets within {@code distance}, or a miss. Blocks count as full cubes, liquids
     * only when {@code hitFluids}; the ray walks the grid in steps of 1/16 block.
     */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = getEyePosition();
        Vec3 to = from.add(getViewVector(partialTick).scale(distance));
        BlockPos.MutableBlockPos cell = new BlockPos.MutableBlockPos();
        int steps = (int) Math.ceil(distance * 16);
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            cell.set((int) Math.floor(from.x + (to.x - from.x) * t), (int) Math.floor(from.y + (to.y - from.y) * t),
                    (int) Math.floor(from.z + (to.z - from.z) * t));
            if (cell.equals(last)) {
                continue;
            }
            last = cell.immutable();
            BlockState state = level.getBlockState(last);
            if (!state.isAir() && (hitFluids || !state.liquid())) {
                BlockHitResult hit = AABB.clip(List.of(new AABB(BlockPos.ZERO)), from, to, last);
                if (hit != null) {
                    return hit;
                }
            }
        }
        Vec3 dir = to.subtract(from);
        return BlockHitResult.miss(to, Direction.getApproximateNearest(dir.x, dir.y, dir.z), BlockPos.containing(to.x, to.y, to.z));
    }

    // --- state ---

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /**
     * This is empty here because this stub keeps no fall distance. Minecraft's version sets it to
     * zero.
     */
    public void resetFallDistance() {
    }
}
