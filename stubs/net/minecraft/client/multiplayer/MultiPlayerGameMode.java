// Stand-in (part of the plain host in stubs/): Minecraft's MultiPlayerGameMode, the player's actions sent to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** A button of the open menu's screen, pressed on the server's menu; its changes go back to the client's copy. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = connection.serverPlayer();
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == containerId && menu.stillValid(player) && menu.clickMenuButton(player, buttonId)) {
            menu.broadcastChanges();
        }
    }

    /** A click on a slot, done by the server's menu; the slots come back through the sync, the cursor stack with it. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        ServerPlayer serverPlayer = connection.serverPlayer();
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu == null || menu.containerId != containerId) return;
        // Unlike the game's server, no stillValid check comes first, and the game also runs the
        // click on the client's copy at once.
        menu.clicked(slotId, button, clickType, serverPlayer);
        menu.broadcastChanges();
        if (player.containerMenu != null) player.containerMenu.setCarried(menu.getCarried().copy());
    }

    /** Creative mode: the player's game mode on the server (one process). */
    public boolean hasInfiniteItems() {
        return connection.serverPlayer().isCreative();
    }

    /**
     * Stand-in: the game's permission for the operator items (creative and an operator); the integrated server's one
     * player is its operator, as the stand-in keeps no permission levels.
     */
    public boolean hasPermissions() {
        return hasInfiniteItems();
    }

    /**
     * The creative inventory sets a slot of the player's inventory on the server, which allows it in creative mode only
     * (stand-in: the slot is the inventory's own index).
     */
    public void handleCreativeModeItemAdd(ItemStack stack, int slotId) {
        ServerPlayer player = connection.serverPlayer();
        if (player.isCreative()) player.getInventory().setItem(slotId, stack);
    }
}
