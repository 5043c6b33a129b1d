// Stand-in (part of the plain host in stubs/): Minecraft's ItemEntity, a dropped stack lying in the level (no physics).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    /** Ticks before a dropped stack despawns, as in the game. */
    public static final int LIFETIME = 6000;

    private final ItemStack item;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
        this.pickupDelay = 10;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    @Override
    public void tick() {
        super.tick();
        // Even 32767 counts down here; the game keeps that delay as never pickable.
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        if (item.isEmpty() || tickCount >= LIFETIME) {
            discard();
        }
    }

    @Override
    public String toString() {
        return "ItemEntity[" + item + " at " + getX() + ", " + getY() + ", " + getZ() + "]";
    }
}
