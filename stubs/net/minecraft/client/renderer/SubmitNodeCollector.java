// Stand-in (part of the plain host in stubs/): Minecraft's SubmitNodeCollector, where renderers submit what to draw this frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemDisplayContext;

/** The stand-in draws no world, so nothing collects yet; renderers still submit through it. */
public interface SubmitNodeCollector {
    void submitModel(Model<?> model, PoseStack poseStack, int packedLight, int outlineColor, int order);

    void submitItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, int packedLight, int overlay,
            int outlineColor);
}
