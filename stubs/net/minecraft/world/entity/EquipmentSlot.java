// Stand-in (part of the plain host in stubs/): Minecraft's EquipmentSlot, the hands and the armour slots.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0, "mainhand"),
    OFFHAND(Type.HAND, 1, "offhand"),
    FEET(Type.HUMANOID_ARMOR, 0, "feet"),
    LEGS(Type.HUMANOID_ARMOR, 1, "legs"),
    CHEST(Type.HUMANOID_ARMOR, 2, "chest"),
    HEAD(Type.HUMANOID_ARMOR, 3, "head");

    private final Type type;
    private final int index;

    /**
     * name is dropped here; the game keeps it.
     */
    EquipmentSlot(Type type, int index, String name) {
        this.type = type;
        this.index = index;
    }

    public Type getType() {
        return type;
    }

    /** The slot's place within its type (armour: feet 0 .. head 3). */
    public int getIndex() {
        return index;
    }

    public boolean isArmor() {
        return type == Type.HUMANOID_ARMOR;
    }

    public enum Type {
        HAND,
        HUMANOID_ARMOR
    }
}
