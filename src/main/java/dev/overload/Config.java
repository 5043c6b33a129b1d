/*
 * Builds one server config spec for the mod and reads values back from it. Static initializers
 * register every entry into a shared builder in textual order: generators, storage, machines,
 * liquids, transmission, tools, then cables and grid heat. A loop adds one rating and one loss
 * entry per cable kind. SPEC is built last from all of them. onLoad keeps a volatile loaded flag
 * in step with this spec's events and clears the cable kinds' cached types, and every read goes
 * through value(), which switches between the stored and default value on that flag.
 */
package dev.overload;

import dev.overload.block.CableKind;
import dev.overload.grid.GridRules;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The server settings, kept with each world. Every value is read through {@link #get}, which
 * answers the default until the config has loaded (on the client, while tabs and capabilities are
 * built), so callers never have to ask.
 */
public final class Config {
	private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
	/** Each entry's name on the config screen is this prefix plus its own name. */
	private static final String KEY = "overload.configuration.";
	/**
	 * Upper bound of the long capacities, so a capacity times 64 (the industrial accumulator) or
	 * times a bank's cells (at most MAX_CELLS) cannot overflow.
	 */
	private static final long LONG_LIMIT = Long.MAX_VALUE >> 12;
	/**
	 * 4096 is 2^12, the same power LONG_LIMIT is shifted by, so any capacity up to LONG_LIMIT
	 * times up to 4096 cells still fits in a long.
	 */
	private static final int MAX_CELLS = 4096;

	// Generators.
	public static final ModConfigSpec.IntValue GENERATOR_OUTPUT = positive("generator_output", 100);
	public static final ModConfigSpec.IntValue GENERATOR_FE_PER_BURN_TICK = positive("generator_fe_per_burn_tick", 10);
	public static final ModConfigSpec.IntValue BIO_GENERATOR_OUTPUT = positive("bio_generator_output", 80);
	public static final ModConfigSpec.IntValue BIO_PELLET_ENERGY = positive("bio_pellet_energy", 1_000);
	public static final ModConfigSpec.IntValue GASOLINE_GENERATOR_OUTPUT = positive("gasoline_generator_output", 2_048);
	public static final ModConfigSpec.IntValue GAS_TURBINE_OUTPUT = positive("gas_turbine_output", 8_192);
	public static final ModConfigSpec.IntValue GASOLINE_ENERGY_PER_CANISTER = positive("gasoline_energy_per_canister", 1_200_000);

	// Storage.
	public static final ModConfigSpec.LongValue ACCUMULATOR_CAPACITY = capacity("accumulator_capacity", 2_000_000L);
	public static final ModConfigSpec.IntValue ACCUMULATOR_RATE = positive("accumulator_rate", 512);
	public static final ModConfigSpec.LongValue BATTERY_CELL_CAPACITY = capacity("battery_cell_capacity", 256_000_000L);
	public static final ModConfigSpec.IntValue BATTERY_CELL_RATE = positive("battery_cell_rate", 2_048);
	/**
	 * The lower bound is 0 here, unlike the positive() entries, so a bank may be configured to
	 * join no cells.
	 */
	public static final ModConfigSpec.IntValue BATTERY_BANK_MAX_CELLS = define("battery_bank_max_cells", 125, 0, MAX_CELLS);
	public static final ModConfigSpec.IntValue BATTERY_BANK_MAX_RATE = positive("battery_bank_max_rate", 16_384);

	// Work machines: power in FE per tick, energy per item in FE.
	public static final ModConfigSpec.IntValue FURNACE_POWER = positive("furnace_power", 32);
	public static final ModConfigSpec.IntValue FURNACE_ENERGY_PER_ITEM = positive("furnace_energy_per_item", 3_200);
	public static final ModConfigSpec.IntValue CRUSHER_POWER = positive("crusher_power", 48);
	public static final ModConfigSpec.IntValue CRUSHER_ENERGY_PER_ITEM = positive("crusher_energy_per_item", 4_800);
	public static final ModConfigSpec.IntValue ROLLING_MILL_POWER = positive("rolling_mill_power", 48);
	public static final ModConfigSpec.IntValue ROLLING_MILL_ENERGY_PER_ITEM = positive("rolling_mill_energy_per_item", 4_800);
	public static final ModConfigSpec.IntValue SAP_EXTRACTOR_POWER = positive("sap_extractor_power", 32);
	public static final ModConfigSpec.IntValue SAP_EXTRACTOR_ENERGY_PER_ITEM = positive("sap_extractor_energy_per_item", 3_200);
	public static final ModConfigSpec.IntValue RECYCLER_POWER = positive("recycler_power", 64);
	public static final ModConfigSpec.IntValue RECYCLER_ENERGY_PER_ITEM = positive("recycler_energy_per_item", 6_400);
	public static final ModConfigSpec.IntValue ARC_FURNACE_POWER = positive("arc_furnace_power", 1_024);
	public static final ModConfigSpec.IntValue ARC_FURNACE_ENERGY_PER_ITEM = positive("arc_furnace_energy_per_item", 102_400);
	public static final ModConfigSpec.IntValue MANUFACTURER_POWER = positive("manufacturer_power", 64);
	public static final ModConfigSpec.IntValue MANUFACTURER_ENERGY_PER_ITEM = positive("manufacturer_energy_per_item", 6_400);
	public static final ModConfigSpec.IntValue ASSEMBLER_POWER = positive("assembler_power", 96);
	public static final ModConfigSpec.IntValue ASSEMBLER_ENERGY_PER_ITEM = positive("assembler_energy_per_item", 19_200);
	public static final ModConfigSpec.IntValue ASSEMBLER_OVERLOAD_BUILD_SECONDS = define("assembler_overload_build_seconds", 300, 1, 86_400);
	public static final ModConfigSpec.IntValue ASSEMBLER_FURTHER_GRADE_FACTOR = define("assembler_further_grade_factor", 5, 1, 100);
	public static final ModConfigSpec.IntValue MODULE_INSTALLER_POWER = positive("module_installer_power", 64);
	public static final ModConfigSpec.IntValue MODULE_INSTALLER_ENERGY = positive("module_installer_energy", 12_800);
	public static final ModConfigSpec.IntValue ORE_DRILL_POWER = positive("ore_drill_power", 2_048);
	public static final ModConfigSpec.IntValue ORE_DRILL_ENERGY_PER_ORE = positive("ore_drill_energy_per_ore", 409_600);

	// Liquids and oil.
	public static final ModConfigSpec.IntValue PUMPJACK_POWER = positive("pumpjack_power", 128);
	public static final ModConfigSpec.IntValue PUMPJACK_ENERGY_PER_STROKE = positive("pumpjack_energy_per_stroke", 12_800);
	public static final ModConfigSpec.IntValue REFINERY_POWER = positive("refinery_power", 96);
	public static final ModConfigSpec.IntValue REFINERY_ENERGY_PER_ITEM = positive("refinery_energy_per_item", 9_600);
	public static final ModConfigSpec.IntValue PURIFIER_POWER = positive("purifier_power", 64);
	public static final ModConfigSpec.IntValue PURIFIER_ENERGY_PER_ITEM = positive("purifier_energy_per_item", 6_400);
	public static final ModConfigSpec.IntValue OIL_VEIN_CHUNKS_PER_THOUSAND = define("oil_vein_chunks_per_thousand", 60, 0, 1_000);
	public static final ModConfigSpec.IntValue OIL_VEIN_MIN_CANISTERS = define("oil_vein_min_canisters", 1_000, 1, 1_000_000);
	public static final ModConfigSpec.IntValue OIL_VEIN_MAX_CANISTERS = define("oil_vein_max_canisters", 4_000, 1, 1_000_000);

	// Transmission.
	public static final ModConfigSpec.IntValue TRANSFORMER_RATE = positive("transformer_rate", 8_192);
	private static final ModConfigSpec.DoubleValue TRANSFORMER_LOSS = fraction("transformer_loss", 0.02);
	/** The connectors' buffers are ten times the rate, an int. */
	public static final ModConfigSpec.IntValue CONNECTOR_RATE = define("connector_rate", 2_048, 1, Integer.MAX_VALUE / 10);
	public static final ModConfigSpec.IntValue PERSONAL_TRANSMITTER_RATE = positive("personal_transmitter_rate", 512);
	public static final ModConfigSpec.IntValue PERSONAL_TRANSMITTER_RANGE = define("personal_transmitter_range", 16, 1, 256);

	// Tools.
	public static final ModConfigSpec.IntValue WRENCH_CAPACITY = positive("wrench_capacity", 20_000);
	public static final ModConfigSpec.IntValue WRENCH_ENERGY_PER_USE = positive("wrench_energy_per_use", 100);

	// Cables and the grid.
	public static final ModConfigSpec.BooleanValue CABLES_BURN_OUT = BUILDER.translation(KEY + "cables_burn_out").define("cables_burn_out", true);
	public static final ModConfigSpec.IntValue BURN_SPREAD_SECONDS = define("burn_spread_seconds", 5, 0, 3_600);
	public static final ModConfigSpec.IntValue BURN_SPREAD_BLOCKS = define("burn_spread_blocks", 2, 0, 64);
	/**
	 * Both maps are filled in the static block below with one entry per CableKind value, so the
	 * lookups in cableRating and cableLossPerBlock find an entry for any kind.
	 */
	private static final Map<CableKind, ModConfigSpec.LongValue> CABLE_RATINGS = new EnumMap<>(CableKind.class);
	private static final Map<CableKind, ModConfigSpec.DoubleValue> CABLE_LOSSES = new EnumMap<>(CableKind.class);

	static {
		// Static members initialize in textual order, so this block runs after the entries above
		// and before SPEC is built. Its entries land in the spec between the cable burn settings
		// and the heat rules.
		for (CableKind kind : CableKind.values()) {
			// The path and translation key are built from the kind's id, and the value is bounded
			// like the long capacities by LONG_LIMIT.
			CABLE_RATINGS.put(kind, BUILDER.translation(KEY + kind.id() + "_rating")
					.defineInRange(kind.id() + "_rating", kind.defaultRating(), 1L, LONG_LIMIT));
			CABLE_LOSSES.put(kind, fraction(kind.id() + "_loss_per_block", kind.defaultLossPerBlock()));
		}
	}

	// The grid's heat and loss rules, defaulting to GridRules.DEFAULT.
	private static final ModConfigSpec.DoubleValue RATED_HEAT = heat("rated_heat", GridRules.DEFAULT.ratedHeat());
	private static final ModConfigSpec.DoubleValue WARN_HEAT = heat("warn_heat", GridRules.DEFAULT.warnHeat());
	private static final ModConfigSpec.DoubleValue FAIL_HEAT = heat("fail_heat", GridRules.DEFAULT.failHeat());
	/**
	 * Between 1 and 72,000 ticks; the lower bound keeps the time constant from being zero.
	 */
	private static final ModConfigSpec.IntValue HEAT_TIME_CONSTANT_TICKS = define("heat_time_constant_ticks",
			GridRules.DEFAULT.heatTimeConstantTicks(), 1, 72_000);
	private static final ModConfigSpec.DoubleValue OVERHEAT_LOSS = BUILDER.translation(KEY + "overheat_loss")
			.defineInRange("overheat_loss", GridRules.DEFAULT.overheatLoss(), 0.0, 10.0);
	/**
	 * Kept between 0.01 and 0.99, the same upper bound as the fraction() losses.
	 */
	private static final ModConfigSpec.DoubleValue MAX_BLOCK_LOSS = BUILDER.translation(KEY + "max_block_loss")
			.defineInRange("max_block_loss", GridRules.DEFAULT.maxBlockLoss(), 0.01, 0.99);

	/**
	 * Built after every define above; an entry declared below this line would not be part of the
	 * spec.
	 */
	public static final ModConfigSpec SPEC = BUILDER.build();

	/**
	 * Volatile, so a write made in onLoad is seen by reads on any other thread without locking.
	 */
	private static volatile boolean loaded;

	private Config() {}

	/**
	 * The builder applies translation() to the next value it defines, so the key is set
	 * immediately before defineInRange.
	 */
	private static ModConfigSpec.IntValue define(String name, int value, int min, int max) {
		return BUILDER.translation(KEY + name).defineInRange(name, value, min, max);
	}

	/** At least 1: screens and progress bars divide by these. */
	private static ModConfigSpec.IntValue positive(String name, int value) {
		return define(name, value, 1, Integer.MAX_VALUE);
	}

	private static ModConfigSpec.LongValue capacity(String name, long value) {
		return BUILDER.translation(KEY + name).defineInRange(name, value, 1L, LONG_LIMIT);
	}

	/** A share of the energy lost, below 1 so something always arrives. */
	private static ModConfigSpec.DoubleValue fraction(String name, double value) {
		// A value of 0.0 is allowed and means no loss; this helper serves the transformer and each
		// cable kind's loss per block.
		return BUILDER.translation(KEY + name).defineInRange(name, value, 0.0, 0.99);
	}

	private static ModConfigSpec.DoubleValue heat(String name, double value) {
		// Each heat is only range-checked on its own here; how the three relate is checked when
		// gridRules builds a GridRules.
		return BUILDER.translation(KEY + name).defineInRange(name, value, 0.01, 1_000_000.0);
	}

	/** Marks the config loaded (or unloaded) and drops the cables' cached types, for our spec only. */
	public static void onLoad(ModConfigEvent event) {
		// Config events for other mods' specs arrive through the same handler and are ignored.
		if (event.getConfig().getSpec() != SPEC) return;
		// Loading and reloading set the flag; only unloading clears it, after which reads fall
		// back to defaults again.
		loaded = !(event instanceof ModConfigEvent.Unloading);
		// Done on every event for this spec, unloading included, so cached types are rebuilt from
		// whatever values are then current.
		CableKind.forgetConfiguredTypes();
	}

	public static boolean isLoaded() {
		return loaded;
	}

	private static <T> T value(ModConfigSpec.ConfigValue<T> value) {
		// getDefault answers the value given at definition, so results before loading match a
		// freshly generated config file.
		return loaded ? value.get() : value.getDefault();
	}

	public static int get(ModConfigSpec.IntValue value) {
		// Unboxes the Integer the config value holds.
		return value(value);
	}

	public static long get(ModConfigSpec.LongValue value) {
		return value(value);
	}

	public static long cableRating(CableKind kind) {
		// The map lookup never misses, since the static block covered every CableKind.
		return value(CABLE_RATINGS.get(kind));
	}

	public static double cableLossPerBlock(CableKind kind) {
		return value(CABLE_LOSSES.get(kind));
	}

	public static double transformerLoss() {
		return value(TRANSFORMER_LOSS);
	}

	/** The configured rules, or the defaults when the configured heats are out of order. */
	public static GridRules gridRules() {
		// Assembled again on every call, not cached, so a config reload takes effect on the next
		// call.
		try {
			return new GridRules(value(RATED_HEAT), value(WARN_HEAT), value(FAIL_HEAT),
					value(HEAT_TIME_CONSTANT_TICKS), value(OVERHEAT_LOSS), value(MAX_BLOCK_LOSS));
		} catch (IllegalArgumentException e) {
			// Nothing is remembered between calls, so this warning is logged on each call for as
			// long as the stored heats stay out of order.
			Overload.LOGGER.warn("Grid rules in the config are out of order, using the defaults: {}", e.getMessage());
			return GridRules.DEFAULT;
		}
	}
}
