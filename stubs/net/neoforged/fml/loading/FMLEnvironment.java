// Stand-in (part of the plain host in stubs/): FML's environment: which side runs and whether this is a player's install.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The physical side; the host sets CLIENT when it starts a client. */
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }

    /** False here: the stand-in always runs as a development environment, unless -Dfml.production=true. */
    public static boolean isProduction() {
        return Boolean.getBoolean("fml.production");
    }
}
