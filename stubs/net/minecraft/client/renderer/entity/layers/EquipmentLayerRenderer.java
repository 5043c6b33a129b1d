// Stand-in (part of the plain host in stubs/): Minecraft's EquipmentLayerRenderer, which draws an equipment asset's layers on a model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.EquipmentAsset;

import org.jspecify.annotations.Nullable;

public class EquipmentLayerRenderer {
    /** Hands the asset's layers of the given type to the collector; the stand-in's collector draws no world. */
    public <S> void renderLayers(EquipmentClientInfo.LayerType layerType, ResourceKey<EquipmentAsset> asset,
            Model<? super S> model, S state, ItemStack stack, PoseStack poseStack, SubmitNodeCollector collector,
            int packedLight, @Nullable Identifier textureOverride, int outlineColor, int order) {
        // Asset, layer type and texture go unused; the game submits each layer.
        collector.submitModel(model, poseStack, packedLight, outlineColor, order);
    }
}
