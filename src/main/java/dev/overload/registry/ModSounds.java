/*
 * Registers the mod's sound events in one deferred register under "overload", one holder per
 * sound. The names are grouped by the dotted prefixes "machine.", "block." and "item.". sound uses
 * the same dotted string as the registry name and, through Overload.id, as the event's location,
 * so the assets' sounds.json keys must use that exact string.
 */
package dev.overload.registry;

import dev.overload.Overload;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Sound events for machines, blocks and items.*/
public final class ModSounds {
    /**
     * Declared before the holders because their initializers call sound; placed below them, it
     * would still be null when they run.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "overload");

    /*Machines.*/
    public static final DeferredHolder<SoundEvent, SoundEvent> GENERATOR =
            sound("machine.combustion_generator");
    /**
     * Field names and ids don't always match: GENERATOR above registers
     * "machine.combustion_generator", and WRENCH below registers "item.electric_wrench".
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BIO_GENERATOR =
            sound("machine.bio_generator");
    public static final DeferredHolder<SoundEvent, SoundEvent> ELECTRIC_FURNACE =
            sound("machine.electric_furnace");
    public static final DeferredHolder<SoundEvent, SoundEvent> CRUSHER =
            sound("machine.crusher");
    public static final DeferredHolder<SoundEvent, SoundEvent> ROLLING_MILL =
            sound("machine.rolling_mill");
    public static final DeferredHolder<SoundEvent, SoundEvent> SAP_EXTRACTOR =
            sound("machine.sap_extractor");

    /**
     * DeferredHolder implements Holder, so these fields can be passed where a Holder<SoundEvent>
     * is expected, and they also give the SoundEvent through get() once registered.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> PART_MANUFACTURER =
            sound("machine.part_manufacturer");
    public static final DeferredHolder<SoundEvent, SoundEvent> MACHINE_ASSEMBLER =
            sound("machine.machine_assembler");

    public static final DeferredHolder<SoundEvent, SoundEvent> RECYCLER =
            sound("machine.recycler");
    public static final DeferredHolder<SoundEvent, SoundEvent> ARC_FURNACE =
            sound("machine.arc_furnace");

    public static final DeferredHolder<SoundEvent, SoundEvent> PUMPJACK =
            sound("machine.pumpjack");
    public static final DeferredHolder<SoundEvent, SoundEvent> REFINERY =
            sound("machine.refinery");
    public static final DeferredHolder<SoundEvent, SoundEvent> PURIFIER =
            sound("machine.purifier");
    public static final DeferredHolder<SoundEvent, SoundEvent> GASOLINE_GENERATOR =
            sound("machine.gasoline_generator");

    public static final DeferredHolder<SoundEvent, SoundEvent> ORE_DRILL =
            sound("machine.ore_drill");

    public static final DeferredHolder<SoundEvent, SoundEvent> GAS_TURBINE =
            sound("machine.gas_turbine");
    public static final DeferredHolder<SoundEvent, SoundEvent> CHARGING_STATION =
            sound("machine.charging_station");

    public static final DeferredHolder<SoundEvent, SoundEvent> MODULE_INSTALLER =
            sound("machine.module_installer");

    public static final DeferredHolder<SoundEvent, SoundEvent> PERSONAL_TRANSMITTER =
            sound("machine.personal_transmitter");

    /*Not machines.*/
    public static final DeferredHolder<SoundEvent, SoundEvent> BREAKER_SWITCH =
            sound("block.breaker_switch");
    public static final DeferredHolder<SoundEvent, SoundEvent> CABLE_BURN =
            sound("block.cable_burn");
    /**
     * The "item." prefix here names the electric wrench, while the field is just WRENCH; search by
     * id, not field name, when matching sound assets.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> WRENCH =
            sound("item.electric_wrench");
    public static final DeferredHolder<SoundEvent, SoundEvent> GOGGLES_TOGGLE =
            sound("item.goggles_toggle");
    public static final DeferredHolder<SoundEvent, SoundEvent> MODULE_INSTALL =
            sound("item.module_install");

    public static final DeferredHolder<SoundEvent, SoundEvent> GEAR_EQUIP =
            sound("item.gear_equip");
    public static final DeferredHolder<SoundEvent, SoundEvent> CANOPY_TRIMMER =
            sound("item.canopy_trimmer");
    public static final DeferredHolder<SoundEvent, SoundEvent> TREE_TAP = sound("item.tree_tap");
    public static final DeferredHolder<SoundEvent, SoundEvent> CANISTER_FILL =
            sound("item.canister_fill");

    private ModSounds() {}

    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        // A variable-range event has no fixed range: the client derives it from the playback
        // volume, so louder calls carry farther.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(Overload.id(name)));
    }
}
