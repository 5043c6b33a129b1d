// Stand-in (part of the plain host in stubs/): Minecraft's ModelLayerLocation, the name of a baked model layer.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public record ModelLayerLocation(Identifier model, String layer) {
}
