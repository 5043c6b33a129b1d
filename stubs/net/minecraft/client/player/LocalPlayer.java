// Stand-in (part of the plain host in stubs/): Minecraft's LocalPlayer, the player at the keyboard.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection, String name) {
        super(level, name);
        this.connection = connection;
    }

    /** Closes the menu here and on the server (the game's close packet), and its screen. */
    @Override
    public void closeContainer() {
        connection.serverPlayer().closeContainer();
        // The game resets containerMenu to inventoryMenu, not null.
        containerMenu = null;
        Minecraft.getInstance().setScreen(null);
    }
}
