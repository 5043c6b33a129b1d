package dev.overload.blockentity;

import dev.overload.Config;
import dev.overload.item.GearModule;
import dev.overload.menu.ModuleInstallerMenu;
import dev.overload.registry.ModBlockEntities;
import dev.overload.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Installs gear modules: a piece of gear in one slot, a module in the other, and the gear, now
 * wearing the module, comes out in the output slot. It needs no recipe, only a module that fits the
 * gear and is not already in it.
 */
public class ModuleInstallerBlockEntity extends WorkMachineBlockEntity {

	/** The gear that is receiving the module. */
	public static final int GEAR_SLOT = 0;
	/** The module taken from this slot, in one piece. */
	public static final int MODULE_SLOT = 1;
	/** The gear, now wearing the module. */
	public static final int OUTPUT_SLOT = 2;
	/**
	 * Must match the number of slot constants above and the length of ALL_SLOTS.
	 */
	public static final int SLOTS = 3;

	private static final int[] ALL_SLOTS = {GEAR_SLOT, MODULE_SLOT, OUTPUT_SLOT};
	private static final int[] OUTPUT_SLOTS = {OUTPUT_SLOT};

	public ModuleInstallerBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.MODULE_INSTALLER.get(), pos, state, SLOTS);
	}

	/** What standing by costs while it waits for gear and a module. */
	public static long installPower() { return Config.get(Config.MODULE_INSTALLER_POWER); }

	/** Energy a module needs to be installed on the gear. */
	public static long energyPerModule() { return Config.get(Config.MODULE_INSTALLER_ENERGY); }

	@Override
	protected long basePower() { return installPower(); }

	@Override
	protected long baseEnergyPerItem() { return energyPerModule(); }

	/** Whether any module fits this piece of gear. */
	public static boolean takesModules(ItemStack stack) {
		for (GearModule module : GearModule.values())
			if (module.fits(stack))
				return true;
		return false;
	}

	/** Gear and module are both in, whether or not they belong together - a mistake is worth showing. */
	@Override
	protected boolean hasInput() {
		return !items.get(GEAR_SLOT).isEmpty() && !items.get(MODULE_SLOT).isEmpty();
	}

	/** Gear and a module that cannot go on it is reported as the wrong module rather than as idle. */
	@Override
	protected @Nullable DeviceStatus blockedStatus() {
		return hasInput() ? DeviceStatus.WRONG_MODULE : null;
	}

	@Override
	protected boolean hasWork() {
		ItemStack gear = items.get(GEAR_SLOT);
		GearModule module = GearModule.of(items.get(MODULE_SLOT));
		// A module already in the gear counts as no work, so the same module is never installed
		// twice.
		return module != null && module.fits(gear) && !module.isIn(gear);
	}

	@Override
	protected boolean hasRoom() { return items.get(OUTPUT_SLOT).isEmpty(); }

	@Override
	protected void finishOne() {
		ItemStack gear = items.get(GEAR_SLOT);
		GearModule module = GearModule.of(items.get(MODULE_SLOT));
		// Guards against the module slot changing since hasWork; without a module, nothing is
		// consumed.
		if (module == null)
			return;
		// The gear stack is changed where it lies and then moved whole into the output, so its
		// count and other data go along with it.
		module.installIn(gear);
		items.set(OUTPUT_SLOT, gear);
		// The input is cleared after the move, so the same stack never sits in two slots at once.
		items.set(GEAR_SLOT, ItemStack.EMPTY);
		// Only one module is used up; the rest of a stacked module slot stays for the next gear.
		items.get(MODULE_SLOT).shrink(1);
		if (level != null)
			level.playSound(null, worldPosition, ModSounds.MODULE_INSTALL.get(), SoundSource.BLOCKS, 0.7f, 1f);
	}

	@Override
	protected int[] outputSlots() { return OUTPUT_SLOTS; }

	/** Fills either input, and only its input - the output is taken, never filled. */
	@Override
	public boolean canPlaceItem(int slot, ItemStack stack) {
		return switch (slot) {
			// Gear that no module fits is refused at the slot, so it cannot sit there and block
			// the machine.
			case GEAR_SLOT -> takesModules(stack);
			case MODULE_SLOT -> GearModule.of(stack) != null;
			default -> false;
		};
	}

	/**
	 * Every face reaches every slot; which slot may be filled or emptied is decided per slot
	 * below.
	 */
	@Override
	public int[] getSlotsForFace(Direction side) { return ALL_SLOTS; }

	@Override
	public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction direction) { return canPlaceItem(slot, stack); }

	/** Only the output slot can be emptied from outside. */
	@Override
	public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) { return slot == OUTPUT_SLOT; }

	@Override
	public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
		return new ModuleInstallerMenu(containerId, playerInventory, this, this, syncedData());
	}
}
