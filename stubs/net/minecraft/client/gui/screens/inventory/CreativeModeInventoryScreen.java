// Stand-in (part of the plain host in stubs/): Minecraft's CreativeModeInventoryScreen, the creative inventory: the tabs
// by icon and title, the chosen tab's items in a grid of 18-pixel cells, and a click on an item giving the player a copy.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

/**
 * Not a container screen here, with no scrolling, search or survival tab, and a click gives a copy
 * instead of a carried stack.
 */
public class CreativeModeInventoryScreen extends Screen {
    private static final int CELL = 18;
    private static final int COLUMNS = 20;
    private static final int PANEL_WIDTH = COLUMNS * CELL + 16;
    private static final int TAB_HEIGHT = 20;
    private static final int GRID_TOP = TAB_HEIGHT + 8;

    private final LocalPlayer player;
    /**
     * All tabs sit in one row here; Minecraft's hides some and splits the rest top and bottom.
     */
    private final List<CreativeModeTab> tabs = CreativeModeTabs.allTabs();
    private int selected;

    public CreativeModeInventoryScreen(LocalPlayer player, FeatureFlagSet enabledFeatures, boolean hasPermissions) {
        super(Component.empty());
        this.player = player;
        CreativeModeTabs.tryRebuildTabContents(enabledFeatures, hasPermissions);
    }

    /** The panel: the tabs along the top (the chosen one light), then the chosen tab's items, the hovered one's tooltip. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        List<ItemStack> items = items();
        int left = left();
        int top = top();
        graphics.fill(left, top, left + PANEL_WIDTH, top + GRID_TOP + rows() * CELL + 8, 0xFFC6C6C6);
        int x = left + 4;
        for (int i = 0; i < tabs.size(); i++) {
            CreativeModeTab tab = tabs.get(i);
            graphics.fill(x, top + 4, x + tabWidth(tab), top + 4 + TAB_HEIGHT, i == selected ? 0xFFFFFFFF : 0xFF8B8B8B);
            graphics.item(tab.getIconItem(), x + 2, top + 6);
            graphics.text(font, tab.getDisplayName(), x + 20, top + 10, 0xFF404040, false);
            x += tabWidth(tab) + 2;
        }
        int hovered = itemAt(mouseX, mouseY);
        for (int i = 0; i < items.size(); i++) {
            int cellX = left + 8 + i % COLUMNS * CELL;
            int cellY = top + GRID_TOP + i / COLUMNS * CELL;
            graphics.fill(cellX, cellY, cellX + CELL, cellY + CELL, 0xFF373737);
            graphics.fill(cellX + 1, cellY + 1, cellX + CELL, cellY + CELL, i == hovered ? 0xFFC5C5C5 : 0xFF8B8B8B);
            graphics.item(items.get(i), cellX + 1, cellY + 1);
            graphics.itemDecorations(font, items.get(i), cellX + 1, cellY + 1, null);
        }
        if (hovered >= 0) {
            graphics.setComponentTooltipForNextFrame(font, getTooltipFromItem(minecraft, items.get(hovered)), mouseX, mouseY);
        }
    }

    /** A click on a tab chooses it; a click on an item puts a copy of it into the first free slot of the inventory. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int mouseX = (int) event.x();
        int mouseY = (int) event.y();
        int x = left() + 4;
        for (int i = 0; i < tabs.size(); i++) {
            int width = tabWidth(tabs.get(i));
            if (mouseX >= x && mouseX < x + width && mouseY >= top() + 4 && mouseY < top() + 4 + TAB_HEIGHT) {
                selected = i;
                return true;
            }
            x += width + 2;
        }
        int item = itemAt(mouseX, mouseY);
        if (item < 0) return false;
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            if (inventory.getItem(slot).isEmpty()) {
                ItemStack copy = items().get(item).copy();
                inventory.setItem(slot, copy);
                minecraft.gameMode.handleCreativeModeItemAdd(copy.copy(), slot);
                return true;
            }
        }
        return true;
    }

    private List<ItemStack> items() {
        return tabs.isEmpty() ? List.of() : List.copyOf(tabs.get(selected).getDisplayItems());
    }

    private int rows() {
        return (items().size() + COLUMNS - 1) / COLUMNS;
    }

    private int left() {
        return (width - PANEL_WIDTH) / 2;
    }

    private int top() {
        return (height - GRID_TOP - rows() * CELL - 8) / 2;
    }

    private int tabWidth(CreativeModeTab tab) {
        return 24 + font.width(tab.getDisplayName());
    }

    /** The index of the chosen tab's item under the mouse, or -1. */
    private int itemAt(int mouseX, int mouseY) {
        int column = Math.floorDiv(mouseX - left() - 8, CELL);
        int row = Math.floorDiv(mouseY - top() - GRID_TOP, CELL);
        if (column < 0 || column >= COLUMNS || row < 0) return -1;
        int index = row * COLUMNS + column;
        return index < items().size() ? index : -1;
    }
}
