// Stand-in (part of the plain host in stubs/): Curios' client screen and the key that opens it (G): the player's curio slots,
// one row per slot type, with what each slot holds.
package top.theillusivec4.curios.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * Draws a panel of the player's curio slots, one row per slot type with its items and the first
 * filled slot's name, opened by G polled each client tick. Unlike Curios' own screen, it holds no
 * menu, so slots can't be clicked.
 */
public class CuriosScreen extends Screen {
    public static final KeyMapping OPEN_KEY = new KeyMapping("key.curios.open.desc", InputConstants.KEY_G, "key.categories.curios");
    private static final int SLOT = 18;
    private static final int PANEL_WIDTH = 220;

    /** The player whose slots are shown: the one the server keeps them for. */
    private final Player player;

    public CuriosScreen(Player player) {
        super(Component.literal("Curios"));
        this.player = player;
    }

    /** Curios' client start: its key joins the options' keys, and each press (read every client tick) opens the screen. */
    public static void init(Minecraft minecraft) {
        minecraft.options.keyMappings = Arrays.copyOf(minecraft.options.keyMappings, minecraft.options.keyMappings.length + 1);
        minecraft.options.keyMappings[minecraft.options.keyMappings.length - 1] = OPEN_KEY;
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> {
            while (OPEN_KEY.consumeClick()) {
                if (minecraft.player != null && minecraft.screen == null) {
                    // Reads the server's player directly, where Curios asks the server by packet
                    // to open its menu.
                    minecraft.setScreen(new CuriosScreen(minecraft.player.connection.serverPlayer()));
                }
            }
        });
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        ICuriosItemHandler curios = CuriosApi.getCuriosInventoryOrNull(player);
        Map<String, ICurioStacksHandler> slots = curios == null ? Map.of() : curios.getCurios();
        int left = (width - PANEL_WIDTH) / 2;
        int top = (height - (slots.size() * (SLOT + 4) + 24)) / 2;
        graphics.fill(left, top, left + PANEL_WIDTH, top + slots.size() * (SLOT + 4) + 24, 0xFFC6C6C6);
        graphics.text(font, title, left + 8, top + 6, 0xFF404040, false);
        int y = top + 20;
        for (Map.Entry<String, ICurioStacksHandler> type : slots.entrySet()) {
            String id = type.getKey();
            graphics.text(font, id.substring(0, 1).toUpperCase(Locale.ROOT) + id.substring(1), left + 8, y + 5, 0xFF404040, false);
            int x = left + 50;
            String worn = "";
            for (int i = 0; i < type.getValue().getSlots(); i++) {
                ItemStack stack = type.getValue().getStacks().getStackInSlot(i);
                graphics.fill(x, y, x + SLOT, y + SLOT, 0xFF373737);
                graphics.fill(x + 1, y + 1, x + SLOT, y + SLOT, 0xFF8B8B8B);
                graphics.item(stack, x + 1, y + 1);
                graphics.itemDecorations(font, stack, x + 1, y + 1, null);
                if (worn.isEmpty() && !stack.isEmpty()) worn = stack.getHoverName().getString();
                x += SLOT;
            }
            graphics.text(font, worn, x + 6, y + 5, 0xFF404040, false);
            y += SLOT + 4;
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
