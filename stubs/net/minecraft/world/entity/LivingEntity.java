// Stand-in (part of the plain host in stubs/): Minecraft's LivingEntity, an entity with equipment, attributes and effects.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Keeps a living entity's attribute instances, equipment modifiers and active effects in maps, and
 * re-applies equipment modifiers on each tick and before each attribute read.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    /** The modifiers each equipment slot's stack applies right now, to take them off again. */
    private final Map<EquipmentSlot, List<Applied>> equipmentModifiers = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    public float yBodyRot;
    public float yBodyRotO;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        tickEffects();
        refreshEquipmentModifiers();
    }

    // --- equipment ---

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    // --- attributes ---

    /** The entity's instance of the attribute (made with the attribute's default the first time). */
    public @Nullable AttributeInstance getAttribute(Holder<Attribute> attribute) {
        refreshEquipmentModifiers();
        // An attribute not yet present is created here, so this never gives null, unlike the game,
        // where getAttribute gives null when the entity's attribute map lacks the attribute.
        return instance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        refreshEquipmentModifiers();
        return instance(attribute).getValue();
    }

    private AttributeInstance instance(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    /**
     * Puts on the modifiers of what is worn and held now, in the slots their item grants them for, and takes off
     * those of stacks that left (the game does this when equipment changes; asking the stacks is the same).
     */
    protected void refreshEquipmentModifiers() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            List<Applied> old = equipmentModifiers.remove(slot);
            if (old != null) {
                for (Applied applied : old) {
                    instance(applied.attribute()).removeModifier(applied.id());
                }
            }
            ItemStack stack = getItemBySlot(slot);
            if (stack.isEmpty()) {
                continue;
            }
            List<Applied> now = new ArrayList<>();
            for (ItemAttributeModifiers.Entry entry : stack.getAttributeModifiers().modifiers()) {
                AttributeModifier modifier = entry.modifier();
                AttributeInstance instance = instance(entry.attribute());
                if (entry.slot().test(slot) && !instance.hasModifier(modifier.id())) {
                    instance.addTransientModifier(modifier);
                    now.add(new Applied(entry.attribute(), modifier.id()));
                }
            }
            equipmentModifiers.put(slot, now);
        }
    }

    private record Applied(Holder<Attribute> attribute, Identifier id) {
    }

    // --- effects ---

    /** Adds the effect, or makes a present one stronger or longer; true when something changed. */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance present = activeEffects.get(effect.getEffect());
        if (present == null || effect.getAmplifier() > present.getAmplifier()
                || effect.getAmplifier() == present.getAmplifier() && effect.getDuration() > present.getDuration()) {
            // The new instance simply replaces the old one and no add or update callbacks run, so
            // effects here change no attributes, unlike the game, which applies an effect's
            // attribute modifiers when it is added.
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return false;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public @Nullable MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> iterator = activeEffects.values().iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().tick()) {
                iterator.remove();
            }
        }
    }
}
