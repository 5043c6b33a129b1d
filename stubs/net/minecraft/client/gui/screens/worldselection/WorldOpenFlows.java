// Stand-in (part of the plain host in stubs/): Minecraft's WorldOpenFlows, creating a world and entering it.
package net.minecraft.client.gui.screens.worldselection;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

import org.jspecify.annotations.Nullable;

public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * A new world in the saves folder under {@code folder}, with the options' seed and the dimensions' terrain (made from
     * the built-in registries), started on an integrated server that the client joins in the settings' game mode.
     */
    public void createFreshLevel(String folder, LevelSettings settings, WorldOptions options,
            Function<RegistryAccess, WorldDimensions> dimensions, @Nullable Screen parent) {
        minecraft.disconnect();
        // Settings give only the game type here and parent goes unused; Minecraft's uses both.
        IntegratedServer server = new IntegratedServer(minecraft.getLevelSource().getBaseDir().resolve(folder), options.seed(),
                dimensions.apply(RegistryAccess.of(List.of())));
        minecraft.joinWorld(server, settings.gameType());
    }
}
