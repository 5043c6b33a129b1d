// Stand-in (part of the plain host in stubs/): Minecraft's Model, a tree of parts posed from a render state.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public abstract class Model<S> {

    /**
     * The root is dropped here; Minecraft's Model keeps it.
     */
    protected Model(ModelPart root) {
    }
}
