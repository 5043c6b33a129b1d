// Stand-in (part of the plain host in stubs/): Minecraft's ItemAttributeModifiers, the attribute modifiers a stack grants.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    /** The attribute's value from {@code base} with the modifiers that apply in {@code slot}, in operation order. */
    public double compute(Holder<Attribute> attribute, double base, EquipmentSlot slot) {
        double value = base;
        for (Entry entry : modifiers) {
            if (entry.applies(attribute, slot) && entry.modifier().operation() == AttributeModifier.Operation.ADD_VALUE) {
                value += entry.modifier().amount();
            }
        }
        double result = value;
        for (Entry entry : modifiers) {
            if (entry.applies(attribute, slot) && entry.modifier().operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) {
                result += value * entry.modifier().amount();
            }
        }
        for (Entry entry : modifiers) {
            if (entry.applies(attribute, slot) && entry.modifier().operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
                result *= 1.0 + entry.modifier().amount();
            }
        }
        return result;
    }

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        boolean applies(Holder<Attribute> wanted, EquipmentSlot in) {
            return attribute.equals(wanted) && slot.test(in);
        }
    }
}
