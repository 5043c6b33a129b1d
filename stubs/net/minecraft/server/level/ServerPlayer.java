// Stand-in (part of the plain host in stubs/): Minecraft's ServerPlayer, the server's player with its game mode and open menu.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jspecify.annotations.Nullable;

public class ServerPlayer extends Player {
    private final PlayerAdvancements advancements;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int containerCounter;
    /** Stand-in: the client playing as this player, shown each menu opened here (the game's open-screen packet). */
    public @Nullable BiConsumer<AbstractContainerMenu, Component> client;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.advancements = new PlayerAdvancements(server.getAdvancements());
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    /** The open menu sends what changed to the client's copy every tick; what the inventory now holds may earn advancements. */
    @Override
    public void tick() {
        super.tick();
        advancements.checkInventory(getInventory());
        if (containerMenu != null) {
            containerMenu.broadcastChanges();
        }
    }

    /** Builds the provider's menu under the next container id (1..100) and makes it the open one. */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        if (client != null) {
            client.accept(menu, provider.getDisplayName());
        }
        return OptionalInt.of(containerCounter);
    }

    /** Moves the player, to another level if need be; coordinates in {@code relative} are offsets. */
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<Relative> relative,
            float yRot, float xRot, boolean setCamera) {
        if (target != level) {
            level().removePlayer(this);
            target.addPlayer(this);
        }
        setPos(relative.contains(Relative.X) ? getX() + x : x, relative.contains(Relative.Y) ? getY() + y : y,
                relative.contains(Relative.Z) ? getZ() + z : z);
        setYRot(relative.contains(Relative.Y_ROT) ? getYRot() + yRot : yRot);
        setXRot(relative.contains(Relative.X_ROT) ? getXRot() + xRot : xRot);
        return true;
    }
}
