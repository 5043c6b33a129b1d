package dev.overload.block;

import dev.overload.Config;
import dev.overload.grid.CableType;
import dev.overload.grid.Tier;

import org.jspecify.annotations.Nullable;

/** Every cable variant in the mod, each with its own {@link CableType}. */
public enum CableKind {
	/**
	 * Arguments: id, tier, default rating, default loss per block, breaker flag.
	 */
	COPPER("copper", Tier.LV, 2048, 0.0012, false),
	GOLD("gold", Tier.LV, 8192, 0.0006, false),
	SUPERCONDUCTING("superconducting", Tier.LV, 32768, 0.00008, false),
	/** Breakers, rated like copper, gold and superconducting cable, that the player can throw. */
	BREAKER("breaker", Tier.LV, 2048, 0, true),
	ADVANCED_BREAKER("advanced_breaker", Tier.LV, 8192, 0, true),
	INDUSTRIAL_BREAKER("industrial_breaker", Tier.LV, 32768, 0, true),
	HIGH_VOLTAGE("high_voltage", Tier.HV, 131072, 0.00002, false);

	/** Load, as a fraction of the rating, at which a breaker trips. */
	public static final double BREAKER_TRIP_LOAD = 1.1;

	private final String id;
	private final Tier tier;
	private final long defaultRating;
	private final double defaultLossPerBlock;
	private final boolean breaker;
	private @Nullable CableType configured;

	CableKind(String id, Tier tier, long defaultRating, double defaultLossPerBlock, boolean breaker) {
		this.id = id;
		this.tier = tier;
		this.defaultRating = defaultRating;
		this.defaultLossPerBlock = defaultLossPerBlock;
		this.breaker = breaker;
	}

	public String id() {
		return id;
	}

	public Tier tier() {
		return tier;
	}

	public long defaultRating() {
		return defaultRating;
	}

	public double defaultLossPerBlock() {
		return defaultLossPerBlock;
	}

	public boolean isBreaker() {
		return breaker;
	}

	/**
	 * The cable's current physics. Resolved from the server config once the
	 * config has loaded and cached; the defaults stand in until then.
	 * {@link #forgetConfiguredTypes} clears every cable's cached type.
	 */
	public CableType type() {
		// Before the config loads a new type is built on each call and nothing is cached, so
		// config values take over once loaded.
		if (!Config.isLoaded()) return make(defaultRating, defaultLossPerBlock);
		CableType type = configured;
		if (type == null) {
			// The cache is filled lazily; it stays stale after a config change until
			// forgetConfiguredTypes runs.
			type = make(Config.cableRating(this), Config.cableLossPerBlock(this));
			configured = type;
		}
		return type;
	}

	private CableType make(long rating, double lossPerBlock) {
		// A trip load of 0 marks a type that never trips.
		return new CableType(id, tier(), rating, lossPerBlock, breaker ? BREAKER_TRIP_LOAD : 0);
	}

	/**
	 * Linear lookup by id; returns null for an unknown id.
	 */
	public static @Nullable CableKind byId(String id) {
		for (CableKind kind : values()) {
			if (kind.id.equals(id)) return kind;
		}
		return null;
	}

	public static void forgetConfiguredTypes() {
		for (CableKind kind : values()) kind.configured = null;
	}
}
