// Stand-in (part of the plain host in stubs/): Minecraft's EquipmentClientInfo (the layer types of an equipment asset that the mod names).
package net.minecraft.client.resources.model;

public final class EquipmentClientInfo {
    private EquipmentClientInfo() {
    }

    public enum LayerType {
        HUMANOID,
        HUMANOID_LEGGINGS
    }
}
