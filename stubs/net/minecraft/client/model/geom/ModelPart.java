// Stand-in (part of the plain host in stubs/): Minecraft's ModelPart, a posed part of an entity model with named children (no cubes: nothing is drawn).
package net.minecraft.client.model.geom;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

public final class ModelPart {
    /** The pivot, in model pixels (1/16 block), and the rotation in radians. */
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = Map.copyOf(children);
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new java.util.NoSuchElementException("No model part " + name);
        }
        return child;
    }

    /** Moves the pose to this part's pivot and turns it by the part's rotation (Z, then Y, then X). */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        // There is no scale here; Minecraft's ModelPart also applies xScale, yScale and zScale.
        if (xRot != 0 || yRot != 0 || zRot != 0) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
    }
}
