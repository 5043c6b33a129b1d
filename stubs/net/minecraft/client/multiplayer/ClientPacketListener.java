// Stand-in (part of the plain host in stubs/): Minecraft's ClientPacketListener, the client's connection to the integrated
// server (one process: it reads the server player and is handed payloads and opened menus directly).
package net.minecraft.client.multiplayer;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

public class ClientPacketListener implements IPayloadContext {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Minecraft minecraft;
    private final IntegratedServer server;
    private final ServerPlayer serverPlayer;
    private final ClientAdvancements advancements;
    private @Nullable AbstractContainerMenu serverMenu;
    private int overlayMessagesSeen;

    public ClientPacketListener(Minecraft minecraft, IntegratedServer server, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.server = server;
        this.serverPlayer = serverPlayer;
        this.advancements = new ClientAdvancements(server.getAdvancements(), serverPlayer.getAdvancements());
    }

    /** Stand-in: the player this client plays as on the server. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public ClientAdvancements getAdvancements() {
        return advancements;
    }

    /** The world's features: the stand-in's worlds have no experimental ones. */
    public FeatureFlagSet enabledFeatures() {
        return FeatureFlags.DEFAULT_FLAGS;
    }

    /**
     * The join: level, player and game mode appear; the creative tabs are built; payloads and menus reach this client;
     * the synced recipes arrive.
     */
    public void handleLogin() {
        ClientLevel level = new ClientLevel(serverPlayer.level());
        LocalPlayer player = new LocalPlayer(level, this, "Player");
        level.players().add(player);
        minecraft.level = level;
        minecraft.player = player;
        minecraft.gameMode = new MultiPlayerGameMode(this);
        CreativeModeTabs.tryRebuildTabContents(enabledFeatures(), minecraft.gameMode.hasPermissions());
        overlayMessagesSeen = serverPlayer.overlayMessages().size();
        tick();
        NetworkRegistry.connectClient(serverPlayer, this);
        serverPlayer.client = this::handleOpenScreen;
        Set<RecipeType<?>> types = Set.copyOf(server.getSyncedRecipeTypes());
        RecipeMap recipes = RecipeMap.create(server.getRecipeManager().getRecipes().stream()
                .filter(recipe -> types.contains(recipe.value().getType())).toList());
        NeoForge.EVENT_BUS.post(new RecipesReceivedEvent(recipes));
    }

    /** Stand-in: the client leaves; nothing more reaches it. */
    public void disconnect() {
        NetworkRegistry.connectClient(serverPlayer, null);
        serverPlayer.client = null;
    }

    /** A menu opened on the server: the client builds its copy, kept in step with the server's, and shows its screen. */
    public void handleOpenScreen(AbstractContainerMenu menu, Component title) {
        LocalPlayer player = minecraft.player;
        AbstractContainerMenu copy = menu.getType().create(menu.containerId, player.getInventory());
        serverMenu = menu;
        player.containerMenu = copy;
        menu.setSynchronizer(new ContainerSynchronizer() {
            @Override
            public void sendSlotChange(AbstractContainerMenu changed, int slot, ItemStack stack) {
                // The state id here is always 0; the game hands each slot change the server menu's
                // state id.
                copy.setItem(slot, 0, stack);
            }

            @Override
            public void sendDataChange(AbstractContainerMenu changed, int id, int value) {
                copy.setData(id, (short) value);
            }
        });
        if (!MenuScreens.create(copy, minecraft, title)) {
            LOGGER.warn("Failed to create a screen for menu type {}", menu.getType());
        }
    }

    /**
     * Each client tick: the player follows the server's (level, place, turn, inventory), a menu the server closed
     * closes here too, and a new action-bar text is shown.
     */
    public void tick() {
        LocalPlayer player = minecraft.player;
        if (minecraft.level.serverLevel() != serverPlayer.level()) {
            minecraft.level = new ClientLevel(serverPlayer.level());
            minecraft.level.players().add(player);
            player.setLevel(minecraft.level);
        }
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        player.setYRot(serverPlayer.getYRot());
        player.setXRot(serverPlayer.getXRot());
        Inventory from = serverPlayer.getInventory();
        Inventory to = player.getInventory();
        for (int slot = 0; slot < from.getContainerSize(); slot++) {
            if (!ItemStack.matches(to.getItem(slot), from.getItem(slot))) to.setItem(slot, from.getItem(slot).copy());
        }
        if (serverMenu != null && serverPlayer.containerMenu != serverMenu) {
            serverMenu = null;
            // The game puts the player's inventoryMenu back here, not null.
            player.containerMenu = null;
            if (minecraft.screen instanceof AbstractContainerScreen<?>) minecraft.setScreen(null);
        }
        List<Component> messages = serverPlayer.overlayMessages();
        if (messages.size() > overlayMessagesSeen) {
            overlayMessagesSeen = messages.size();
            minecraft.setOverlayMessage(messages.getLast());
        }
    }
}
