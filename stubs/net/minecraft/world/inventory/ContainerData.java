// Stand-in (part of the plain host in stubs/): Minecraft's ContainerData, int values a menu keeps in step with its client copy.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
