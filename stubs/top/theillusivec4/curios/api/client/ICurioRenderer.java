// Stand-in (part of the plain host in stubs/): Curios' ICurioRenderer, drawing a worn curio on its wearer.
package top.theillusivec4.curios.api.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;

/** Draws a worn curio; one renderer per item, made from its supplier the first time it is needed. */
public interface ICurioRenderer {
    <S extends LivingEntityRenderState, M extends EntityModel<? super S>> void render(ItemStack stack,
            SlotContext slotContext, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int packedLight,
            S livingState, RenderLayerParent<S, M> parent, EntityRendererProvider.Context renderContext,
            float yRotation, float xRotation);

    static void register(Item item, Supplier<ICurioRenderer> renderer) {
        CurioRenderers.SUPPLIERS.put(item, renderer);
        CurioRenderers.MADE.remove(item);
    }
}

/** The registered renderers, and those already made. */
final class CurioRenderers {
    static final Map<Item, Supplier<ICurioRenderer>> SUPPLIERS = new HashMap<>();
    static final Map<Item, ICurioRenderer> MADE = new HashMap<>();

    private CurioRenderers() {
    }
}
