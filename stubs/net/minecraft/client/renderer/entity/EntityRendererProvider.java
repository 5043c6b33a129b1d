// Stand-in (part of the plain host in stubs/): Minecraft's EntityRendererProvider, with the Context renderers are made with.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;

public interface EntityRendererProvider {
    /** What renderers share: the equipment renderer and the item model resolver. */
    final class Context {
        private final EquipmentLayerRenderer equipmentRenderer = new EquipmentLayerRenderer();
        private final ItemModelResolver itemModelResolver = new ItemModelResolver();

        public EquipmentLayerRenderer getEquipmentRenderer() {
            return equipmentRenderer;
        }

        public ItemModelResolver getItemModelResolver() {
            return itemModelResolver;
        }
    }
}
