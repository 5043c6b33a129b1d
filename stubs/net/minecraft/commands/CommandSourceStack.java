// Stand-in (part of the plain host in stubs/): Minecraft's CommandSourceStack: who runs a command, where, and whether its output is shown.
package net.minecraft.commands;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec3;

public record CommandSourceStack(MinecraftServer server, Vec3 position, boolean silent) {
    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(server, position, true);
    }

    /** Feedback goes to the log, as a server console shows it. */
    public void sendFailure(String message) {
        if (!silent) {
            MinecraftServer.LOGGER.warn(message);
        }
    }
}
