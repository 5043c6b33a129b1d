package dev.overload.item;

import dev.overload.registry.ModComponents;
import dev.overload.registry.ModItems;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/** What a gear item can do, as bits in its {@code MODULES} component. */
public enum GearModule {
    JETPACK(Host.HARNESS),
    SOLAR(Host.HARNESS),
    NIGHT_VISION(Host.GOGGLES),
    /** Multiplies the harness transfer rate. */
    TRANSFER(Host.HARNESS);

    /** The item a module can be fitted to - one host each. */
    public enum Host {HARNESS, GOGGLES}

    private final Host host;

    GearModule(Host host) {
        this.host = host;
    }

    private int bit() {
        // Each module's bit is its ordinal, so reordering or inserting constants changes what
        // saved stacks mean.
        return 1 << ordinal();
    }

    /** Whether this module is made for {@code stack} - a jetpack fits no visor. */
    public boolean fits(ItemStack stack) {
        return switch (host) {
            case HARNESS -> stack.is(ModItems.POWER_HARNESS);
            case GOGGLES -> stack.is(ModItems.GOGGLES);
        };
    }

    public boolean isIn(ItemStack stack) {
        return (stack.getOrDefault(ModComponents.MODULES.get(), 0) & bit()) != 0;
    }

    public void installIn(ItemStack stack) {
        // Installing is an OR, so fitting the same module twice changes nothing.
        stack.set(ModComponents.MODULES.get(), stack.getOrDefault(ModComponents.MODULES.get(), 0) | bit());
    }

    /** The module a stack is, when it is one. */
    public static @Nullable GearModule of(ItemStack stack) {
        return stack.getItem() instanceof ModuleItem item ? item.module() : null;
    }

    /** The translated module name. */
    public Component displayName() {
        // The key is built from the constant's name, so renaming a constant needs a matching
        // translation key.
        return Component.translatable("item.overload." + name().toLowerCase(Locale.ROOT) + "_module");
    }
}
