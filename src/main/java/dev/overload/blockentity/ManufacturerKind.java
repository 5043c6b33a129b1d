package dev.overload.blockentity;

import dev.overload.Config;
import dev.overload.block.MachineTier;
import dev.overload.menu.ManufacturerMenu;
import dev.overload.recipe.ManufacturingRecipe;
import dev.overload.registry.ModBlockEntities;
import dev.overload.registry.ModMenus;
import dev.overload.registry.ModSounds;

import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * What distinguishes the two batch work machines: which recipes they read, which block entity type
 * they are, how many rows their input grid has, their tuning and their sound. The parts manufacturer
 * ({@link ManufacturingRecipe.Kind#MANUFACTURING}) and the machine assembler
 * ({@link ManufacturingRecipe.Kind#ASSEMBLING}) otherwise share one block entity class.
 */
public enum ManufacturerKind {

	/** Produces parts; a two-row grid. */
	PARTS("part_manufacturer", ManufacturingRecipe.Kind.MANUFACTURING, () -> ModBlockEntities.PART_MANUFACTURER.get(), 2, () -> Config.get(Config.MANUFACTURER_POWER), () -> Config.get(Config.MANUFACTURER_ENERGY_PER_ITEM), ModSounds.PART_MANUFACTURER),
	/** Assembles whole machines; a three-row grid. */
	MACHINES("machine_assembler", ManufacturingRecipe.Kind.ASSEMBLING, () -> ModBlockEntities.MACHINE_ASSEMBLER.get(), 3, () -> Config.get(Config.ASSEMBLER_POWER), () -> Config.get(Config.ASSEMBLER_ENERGY_PER_ITEM), ModSounds.MACHINE_ASSEMBLER);

	/** Columns at the {@linkplain MachineTier#BASIC basic} grade; each higher grade adds one ({@link #columns}). */
	private static final int BASIC_COLUMNS = 2;

	/**
	 * Power and energy are kept as suppliers, so a config change takes effect on the next call
	 * without rebuilding the constants.
	 */
	private final String id;
	private final ManufacturingRecipe.Kind recipeKind;
	private final Supplier<BlockEntityType<ManufacturerBlockEntity>> blockEntityType;
	private final int rows;
	private final IntSupplier basePower;
	private final IntSupplier baseEnergyPerItem;
	private final Supplier<SoundEvent> sound;

	ManufacturerKind(String id, ManufacturingRecipe.Kind recipeKind, Supplier<BlockEntityType<ManufacturerBlockEntity>> blockEntityType, int rows, IntSupplier basePower, IntSupplier baseEnergyPerItem, Supplier<SoundEvent> sound) {
		this.id = id;
		this.recipeKind = recipeKind;
		this.blockEntityType = blockEntityType;
		this.rows = rows;
		this.basePower = basePower;
		this.baseEnergyPerItem = baseEnergyPerItem;
		this.sound = sound;
	}

	/** Resource id of this machine. */
	public String id() { return id; }

	/** Which recipes this machine reads. */
	public ManufacturingRecipe.Kind recipeKind() { return recipeKind; }

	/**
	 * Looked up only on demand, because the registry entry does not exist yet when the enum
	 * constants are built.
	 */
	public BlockEntityType<ManufacturerBlockEntity> blockEntityType() { return blockEntityType.get(); }

	/** The sound this machine makes. */
	public Supplier<SoundEvent> sound() { return sound; }

	/** Rows in its grid - fixed; the grade only ever widens it. */
	public int rows() { return rows; }

	/** Columns in the grid at {@code tier}: one more for every grade above basic. */
	public static int columns(MachineTier tier) { return BASIC_COLUMNS + tier.ordinal(); }

	/** The full input grid - {@link #rows} times {@link #columns at this grade}. */
	public int inputSlots(MachineTier tier) { return rows * columns(tier); }

	/** The lowest grade whose grid has {@code ingredients} slots; industrial if none has. */
	public MachineTier gradeWithSlots(int ingredients) {
		// Grades are tried in declaration order, so the first that fits is the lowest; with two
		// rows, four ingredients fit basic (2 x 2) and six need the next grade (2 x 3).
		for (MachineTier tier : MachineTier.values())
			if (inputSlots(tier) >= ingredients)
				return tier;
		// Reached only when even the widest grid is too small, so callers still get a grade rather
		// than null.
		return MachineTier.INDUSTRIAL;
	}

	/** This machine's own menu at {@code tier}. */
	public MenuType<ManufacturerMenu> menuType(MachineTier tier) {
		return ModMenus.manufacturer(this, tier);
	}

	/** Standby draw, scaled by the grade installed. */
	public long power(MachineTier tier) {
		// The widening to long comes before the multiply, so a large configured base power times
		// the grade's draw cannot overflow an int.
		return (long) basePower.getAsInt() * tier.draw();
	}

	/** Energy every item needs, scaled by the grade installed. */
	public long energyPerItem(MachineTier tier) {
		// Integer division by the speed happens after the multiply, so the floor of one keeps a
		// fast grade with a small base energy from working for free; with base 10, draw 2 and
		// speed 4, that is 20 / 4 = 5 per item.
		return Math.max(1, (long) baseEnergyPerItem.getAsInt() * tier.draw() / tier.speed());
	}

	/**
	 * Work ticks for a machine of grade {@code own} to build grade {@code built}: the
	 * {@link Config#ASSEMBLER_OVERLOAD_BUILD_SECONDS overload build} time, multiplied by
	 * {@link Config#ASSEMBLER_FURTHER_GRADE_FACTOR} for every grade beyond the one directly above
	 * {@code own}.
	 */
	public static long overloadBuildTicks(MachineTier own, MachineTier built) {
		// Seconds become ticks at twenty per second.
		long ticks = Config.get(Config.ASSEMBLER_OVERLOAD_BUILD_SECONDS) * 20L;
		// The grade directly above own pays the base time; each grade further up multiplies it
		// once more. From ordinal 0 to ordinal 3 the loop runs for steps 1 and 2, giving base *
		// factor * factor.
		for (int step = own.ordinal() + 1; step < built.ordinal(); step++)
			ticks *= Config.get(Config.ASSEMBLER_FURTHER_GRADE_FACTOR);
		return ticks;
	}

	/** What an {@link #overloadBuildTicks overload build} costs while {@code own} runs it. */
	public long overloadBuildEnergy(MachineTier own, MachineTier built) {
		// Costed as six times the standby draw of the building machine for every tick of the
		// build.
		return power(own) * WorkMachineBlockEntity.OVERLOAD_POWER * overloadBuildTicks(own, built);
	}
}
