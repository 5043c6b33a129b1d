// Stand-in (part of the plain host in stubs/): NeoForge's ItemAttributeModifierEvent, posted when a stack's attribute modifiers are computed.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.Event;

public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private final List<ItemAttributeModifiers.Entry> entries;

    public ItemAttributeModifierEvent(ItemStack stack, ItemAttributeModifiers defaultModifiers) {
        this.stack = stack;
        this.entries = new ArrayList<>(defaultModifiers.modifiers());
    }

    public ItemStack getItemStack() {
        return stack;
    }

    /** The modifiers after the listeners' changes. */
    public ItemAttributeModifiers getModifiers() {
        return new ItemAttributeModifiers(List.copyOf(entries));
    }

    /** Adds a modifier unless one with the same id is already on that attribute; true when added. */
    public boolean addModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        boolean taken = entries.stream().anyMatch(entry -> entry.attribute().equals(attribute)
                && entry.modifier().id().equals(modifier.id()));
        if (!taken) {
            entries.add(new ItemAttributeModifiers.Entry(attribute, modifier, slot));
        }
        return !taken;
    }
}
