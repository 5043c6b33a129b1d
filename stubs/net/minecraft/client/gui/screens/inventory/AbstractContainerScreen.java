// Stand-in (part of the plain host in stubs/): Minecraft's AbstractContainerScreen, the window of a menu: its slots,
// labels, the carried stack, slot clicks and item tooltips.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

import org.jspecify.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private static final int SLOT_HIGHLIGHT = 0x80FFFFFF;

    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth;
    protected int imageHeight;
    protected int leftPos;
    protected int topPos;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = playerInventory.getDisplayName();
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Background, slots, then labels in window coordinates, the carried stack at the mouse, and tooltips. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.translate(leftPos, topPos);
        Slot hovered = slotAt(mouseX, mouseY);
        for (Slot slot : menu.slots) {
            graphics.item(slot.getItem(), slot.x, slot.y);
            graphics.itemDecorations(font, slot.getItem(), slot.x, slot.y, null);
            if (slot == hovered) graphics.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, SLOT_HIGHLIGHT);
        }
        extractLabels(graphics, mouseX, mouseY);
        graphics.translate(-leftPos, -topPos);
        graphics.item(menu.getCarried(), mouseX - 8, mouseY - 8);
        graphics.itemDecorations(font, menu.getCarried(), mouseX - 8, mouseY - 8, null);
        extractTooltip(graphics, mouseX, mouseY);
    }

    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    /** The hovered slot's item tooltip, when nothing is carried. */
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        Slot hovered = slotAt(mouseX, mouseY);
        if (hovered != null && hovered.hasItem() && menu.getCarried().isEmpty()) {
            graphics.setComponentTooltipForNextFrame(font, getTooltipFromItem(minecraft, hovered.getItem()), mouseX, mouseY);
        }
    }

    /** A click on a slot goes to the server's menu: left or right pick-up, or a shift-click move. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Minecraft's screen also handles clicks outside the window (throwing the carried stack),
        // drag-splitting, double-click collecting and middle-click cloning; this stub sends only a
        // pick-up or a shift-click move for a click on a slot and ignores every other click.
        Slot slot = slotAt((int) event.x(), (int) event.y());
        if (slot == null) return false;
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slot.index, event.button(),
                event.hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP, minecraft.player);
        return true;
    }

    /** Escape and the inventory key close the window. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        // Minecraft also treats the number keys and the drop key over a slot as swaps and throws;
        // here only Escape and the inventory key do anything.
        if (event.key() == InputConstants.KEY_ESCAPE || event.key() == minecraft.options.keyInventory.getKey().value()) {
            onClose();
            return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
    }

    private @Nullable Slot slotAt(int mouseX, int mouseY) {
        for (Slot slot : menu.slots) {
            int x = mouseX - leftPos - slot.x;
            int y = mouseY - topPos - slot.y;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) return slot;
        }
        return null;
    }
}
