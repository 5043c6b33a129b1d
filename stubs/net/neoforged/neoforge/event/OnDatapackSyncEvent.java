// Stand-in (part of the plain host in stubs/): NeoForge's OnDatapackSyncEvent, posted when a player joins (or data reloads); listeners pick the recipe types sent to clients.
package net.neoforged.neoforge.event;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.Event;

import org.jspecify.annotations.Nullable;

public class OnDatapackSyncEvent extends Event {
    private final MinecraftServer server;
    private final @Nullable ServerPlayer player;
    private final Set<RecipeType<?>> recipeTypes = new LinkedHashSet<>();

    /** For one joining player, or for every player (null) after a reload. */
    public OnDatapackSyncEvent(MinecraftServer server, @Nullable ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public @Nullable ServerPlayer getPlayer() {
        return player;
    }

    public Stream<ServerPlayer> getRelevantPlayers() {
        return player != null ? Stream.of(player) : server.getPlayers().stream();
    }

    public void sendRecipes(RecipeType<?>... types) {
        recipeTypes.addAll(List.of(types));
    }

    /** Stand-in: the recipe types listeners asked to send. */
    public Set<RecipeType<?>> getRecipeTypes() {
        return recipeTypes;
    }
}
