// Stand-in (part of the plain host in stubs/): NeoForge's GameTestHooks, whether game tests are on in this run.
package net.neoforged.neoforge.gametest;

import net.neoforged.fml.loading.FMLEnvironment;

public final class GameTestHooks {
    /** Stand-in: the system property that turns game tests on (the game-test server sets it). */
    public static final String ENABLED_PROPERTY = "neoforge.enableGameTest";

    private GameTestHooks() {
    }

    /** Only in a development run, and only when asked for. */
    public static boolean isGametestEnabled() {
        return !FMLEnvironment.isProduction() && Boolean.getBoolean(ENABLED_PROPERTY);
    }
}
