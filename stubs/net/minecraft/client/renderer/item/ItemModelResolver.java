// Stand-in (part of the plain host in stubs/): Minecraft's ItemModelResolver, which resolves an item stack's model for a context.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class ItemModelResolver {
    /** The state made to show the stack in the context, as held by the entity (the stand-in has no item models). */
    public void updateForLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
            @Nullable LivingEntity entity) {
        state.clear();
        if (!stack.isEmpty()) {
            state.stack = stack.copy();
            state.context = context;
        }
    }
}
