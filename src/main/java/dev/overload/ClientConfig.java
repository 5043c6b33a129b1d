package dev.overload;

import net.neoforged.neoforge.common.ModConfigSpec;

/** The player's own settings, kept on their machine. */
public final class ClientConfig {
	private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

	/** Multiplies the machines' running sounds; 0 silences them. */
	private static final ModConfigSpec.DoubleValue MACHINE_VOLUME = BUILDER
			.translation("overload.configuration.machine_volume")
			.defineInRange("machine_volume", 1.0, 0.0, 1.0);

	public static final ModConfigSpec SPEC = BUILDER.build();

	private ClientConfig() {}

	/** The machine sound volume, 0 to 1; the default until the config has loaded. */
	public static float machineVolume() {
		// The spec's value is only read once the config file has loaded. The double is narrowed to
		// a float for the sound calls.
		return (float) (SPEC.isLoaded() ? MACHINE_VOLUME.get() : MACHINE_VOLUME.getDefault()).doubleValue();
	}
}
