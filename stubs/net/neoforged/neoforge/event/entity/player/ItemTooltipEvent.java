// Stand-in (part of the plain host in stubs/): NeoForge's ItemTooltipEvent, posted when a stack's tooltip lines are built; listeners edit the list.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class ItemTooltipEvent extends Event {
    private final ItemStack itemStack;
    private final List<Component> toolTip;

    public ItemTooltipEvent(ItemStack itemStack, List<Component> toolTip) {
        this.itemStack = itemStack;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    /** The lines shown, the name first; mutable. */
    public List<Component> getToolTip() {
        return toolTip;
    }
}
