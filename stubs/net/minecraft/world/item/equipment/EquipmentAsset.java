// Stand-in (part of the plain host in stubs/): Minecraft's EquipmentAsset, the look of worn gear (only its key is used).
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
