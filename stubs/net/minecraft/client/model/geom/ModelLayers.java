// Stand-in (part of the plain host in stubs/): Minecraft's ModelLayers, the model layers the mod names (player armor).
package net.minecraft.client.model.geom;

import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ArmorModelSet<ModelLayerLocation> PLAYER_ARMOR = new ArmorModelSet<>(
            armor("helmet"), armor("chestplate"), armor("leggings"), armor("boots"));

    private ModelLayers() {
    }

    private static ModelLayerLocation armor(String layer) {
        return new ModelLayerLocation(Identifier.withDefaultNamespace("player"), layer);
    }
}
