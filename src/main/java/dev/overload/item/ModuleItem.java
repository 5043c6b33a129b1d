package dev.overload.item;

import net.minecraft.world.item.Item;

/** A module item: a small thing that, fitted into a gear item, changes what it can do. */
public class ModuleItem extends Item {
    private final GearModule module;

    public ModuleItem(GearModule module, Properties properties) {
        // One module per item; the module is fixed when the item is registered.
        super(properties);
        this.module = module;
    }

    public GearModule module() {
        return module;
    }
}
