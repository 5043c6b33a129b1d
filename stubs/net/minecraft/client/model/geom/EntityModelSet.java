// Stand-in (part of the plain host in stubs/): Minecraft's EntityModelSet, the baked model layers (humanoid layers only).
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EntityModelSet {
    /** A humanoid's parts and their pivots in model pixels, as every humanoid layer has them. */
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        // The layer is ignored here; Minecraft's bakes its definition.
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(0, 0));
        parts.put("body", part(0, 0));
        parts.put("right_arm", part(-5, 2));
        parts.put("left_arm", part(5, 2));
        parts.put("right_leg", part(-1.9F, 12));
        parts.put("left_leg", part(1.9F, 12));
        return new ModelPart(parts);
    }

    private static ModelPart part(float x, float y) {
        ModelPart part = new ModelPart(Map.of());
        part.x = x;
        part.y = y;
        return part;
    }
}
