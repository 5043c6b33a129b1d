package dev.overload.item;

import dev.overload.registry.ModComponents;
import dev.overload.registry.ModSounds;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Goggles with their own charge, powering the night vision module and container peeking. */
public class GogglesItem extends ElectricItem {
    public static final int CAPACITY = 50_000;

    public GogglesItem(Item.Properties properties) {
        super(properties, CAPACITY, false);
    }

    /** The vision is on only when the module is fitted and switched on. */
    public static boolean isNightVisionOn(ItemStack stack) {
        return GearModule.NIGHT_VISION.isIn(stack) && stack.getOrDefault(ModComponents.ACTIVE.get(), false);
    }

    /**
     * Right-clicking the goggles in a slot with an empty cursor toggles the
     * night vision; the sound's pitch says which way it went.
     */
    @Override
    public boolean overrideOtherStackedOnMe(
            ItemStack self, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess carried) {
        // Needs an empty cursor and a fitted module; otherwise the normal slot click goes ahead.
        if (slot.allowModification(player) && action == ClickAction.SECONDARY && other.isEmpty()
                && GearModule.NIGHT_VISION.isIn(self)) {
            boolean on = !self.getOrDefault(ModComponents.ACTIVE.get(), false);
            self.set(ModComponents.ACTIVE.get(), on);
            player.level().playSound(player, player.blockPosition(),
                    ModSounds.GOGGLES_TOGGLE.get(), SoundSource.PLAYERS, 0.5F, on ? 1.1F : 0.9F);
            return true;
        }
        return false;
    }
}
