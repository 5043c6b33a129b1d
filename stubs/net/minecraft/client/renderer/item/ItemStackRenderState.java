// Stand-in (part of the plain host in stubs/): Minecraft's ItemStackRenderState, an item resolved for drawing in a display context.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class ItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;
    @Nullable ItemDisplayContext context;

    public void clear() {
        stack = ItemStack.EMPTY;
        context = null;
    }

    /** Submits the resolved item at the pose; an empty state submits nothing. */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight, int overlay, int outlineColor) {
        if (!stack.isEmpty() && context != null) {
            collector.submitItem(stack, context, poseStack, packedLight, overlay, outlineColor);
        }
    }
}
