// Stand-in (part of the plain host in stubs/): Minecraft's client: options, screens, the HUD, the frame, the integrated
// server and the connection to it; one client tick then the server's, then a frame.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.common.NeoForge;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    /** The window is 854 by 480 pixels at GUI scale 2. */
    private static final int WINDOW_WIDTH = 854;
    private static final int WINDOW_HEIGHT = 480;
    private static final int GUI_SCALE = 2;
    private static final int OVERLAY_MESSAGE_TICKS = 60;
    private static @Nullable Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    public @Nullable MultiPlayerGameMode gameMode;
    public @Nullable Screen screen;
    private final RenderTarget mainRenderTarget = new RenderTarget(WINDOW_WIDTH, WINDOW_HEIGHT);
    private final SoundManager soundManager = new SoundManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final LevelStorageSource levelSource;
    private final Map<Identifier, GuiLayer> guiLayers = new LinkedHashMap<>();
    private @Nullable IntegratedServer singleplayerServer;
    private @Nullable ClientPacketListener connection;
    private @Nullable Component overlayMessage;
    private int overlayMessageTime;
    private int ticks;
    private int mouseX;
    private int mouseY;
    private boolean running = true;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        this.levelSource = new LevelStorageSource(gameDirectory.toPath().resolve("saves"));
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Shows the screen (null closes the open one; with no world that brings back the title screen). */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) this.screen.removed();
        if (screen == null && level == null) screen = new TitleScreen();
        this.screen = screen;
        // Screens always get 427 by 240 here; the game passes the scaled size of the current
        // window, which can change.
        if (screen != null) screen.init(WINDOW_WIDTH / GUI_SCALE, WINDOW_HEIGHT / GUI_SCALE);
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    /** Resources load at once in the stand-in, so there is never a loading overlay. */
    public @Nullable Overlay getOverlay() {
        return null;
    }

    public LevelStorageSource getLevelSource() {
        return levelSource;
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this);
    }

    public @Nullable IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    /** Stand-in: the HUD layers (RegisterGuiLayersEvent), drawn in order. */
    public Map<Identifier, GuiLayer> guiLayers() {
        return guiLayers;
    }

    /** The game shuts down: the client loop ends and the world is saved. */
    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Stand-in: the client enters the server's world as its one player. */
    public void joinWorld(IntegratedServer server, GameType gameType) {
        singleplayerServer = server;
        ServerPlayer serverPlayer = server.addPlayer("Player");
        serverPlayer.setGameMode(gameType);
        connection = new ClientPacketListener(this, server, serverPlayer);
        connection.handleLogin();
        setScreen(null);
    }

    /** Stand-in: leaves the world, if one is open: the server stops and saves, and the title screen comes back. */
    public void disconnect() {
        if (singleplayerServer == null) return;
        connection.disconnect();
        singleplayerServer.stopServer();
        singleplayerServer = null;
        connection = null;
        level = null;
        player = null;
        gameMode = null;
        setScreen(null);
    }

    /** The action-bar text above the hotbar, for three seconds. */
    public void setOverlayMessage(Component message) {
        overlayMessage = message;
        overlayMessageTime = OVERLAY_MESSAGE_TICKS;
    }

    /**
     * One client tick: ClientTickEvent.Pre, the connection's, the blocks' animate ticks around the player, the screen's,
     * the keys, ClientTickEvent.Post.
     */
    public void tick() {
        // Once a second, the client config is read again if it was edited on disk.
        if (++ticks % 20 == 0) ModConfig.reloadChanged(ModConfig.Type.CLIENT);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (connection != null) connection.tick();
        // Blocks around the player show their effects (sounds, particles).
        if (level != null) {
            BlockPos at = player.blockPosition();
            level.animateTick(at.getX(), at.getY(), at.getZ());
        }
        if (overlayMessageTime > 0) overlayMessageTime--;
        if (screen != null) screen.tick();
        handleKeybinds();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** The key presses since the last tick: the inventory key opens the creative inventory in creative mode. */
    private void handleKeybinds() {
        while (options.keyInventory.consumeClick()) {
            // Outside creative the key does nothing here; the game opens the survival inventory.
            if (screen == null && player != null && gameMode.hasInfiniteItems()) {
                setScreen(new CreativeModeInventoryScreen(player, player.connection.enabledFeatures(), gameMode.hasPermissions()));
            }
        }
    }

    /** Stand-in: one turn of the game loop: the client tick, the integrated server's tick, then a frame. */
    public void runTick() {
        tick();
        // The server ticks on this thread, in step with the client; the game runs the integrated
        // server on a thread of its own.
        if (singleplayerServer != null) singleplayerServer.tickServer();
        render();
    }

    /** Stand-in: the mouse moves to a GUI position. */
    public void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    /** A frame: the world (a flat placeholder), the HUD (action bar, then the layers), the screen, then the tooltip. */
    public void render() {
        mainRenderTarget.clear();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(mainRenderTarget, GUI_SCALE);
        graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), level == null ? 0xFF000000 : 0xFF78A7FF);
        if (level != null && !options.hideGui) {
            if (overlayMessage != null && overlayMessageTime > 0) {
                graphics.centeredText(font, overlayMessage, graphics.guiWidth() / 2, graphics.guiHeight() - 68, 0xFFFFFFFF);
            }
            guiLayers.values().forEach(layer -> layer.render(graphics, DeltaTracker.ONE));
        }
        if (screen != null) screen.extractRenderState(graphics, mouseX, mouseY, 1.0F);
        graphics.extractDeferredTooltip(font);
    }
}
