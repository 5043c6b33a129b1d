// Stand-in (part of the plain host in stubs/): JEI's recipe screen: the shown pages as tabs, their stations, and their recipes page by page.
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * One tab per shown page (category), a column of its crafting stations on the left, and as many of its recipes
 * as fit the window, one under the other; the arrows under them turn the pages of recipes.
 */
public final class RecipesScreen extends Screen {
    private static final int TAB = 22;
    private static final int GAP = 4;
    private static final int HEADER = TAB + 16;
    private static final int FOOTER = 16;
    private static final int MARGIN = 8;
    private static final int PANEL = 0xFFC6C6C6;
    private static final int PANEL_EDGE = 0xFF555555;
    private static final int TAB_OFF = 0xFF8B8B8B;
    private static final int TEXT = 0xFF404040;

    /** A shown page: its category, the recipes shown on it, and its crafting stations. */
    public record Shown(IRecipeCategory<?> category, List<Object> recipes, List<ItemStack> catalysts) {
    }

    private final List<Shown> shown;
    private final IFocusGroup focuses;
    private int tab;
    private int page;
    private long ticks;

    RecipesScreen(List<Shown> shown, List<IFocus<?>> focuses) {
        super(Component.literal("Recipes"));
        this.shown = List.copyOf(shown);
        this.focuses = () -> focuses;
    }

    /** The pages shown, as tabs in order. */
    public List<Shown> shown() {
        return shown;
    }

    /** The page whose tab is selected. */
    public Shown selected() {
        return shown.get(tab);
    }

    @Override
    public void tick() {
        ticks++;
    }

    private int perPage() {
        int height = selected().category().getHeight() + GAP;
        return Math.max(1, (this.height - HEADER - FOOTER - 2 * MARGIN) / height);
    }

    private int pages() {
        return Math.max(1, (selected().recipes().size() + perPage() - 1) / perPage());
    }

    private int panelWidth() {
        return Math.max(selected().category().getWidth() + 2 * MARGIN, Math.max(shown.size() * TAB, 120));
    }

    private int left() {
        return (width - panelWidth()) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        IRecipeCategory<?> category = selected().category();
        int left = left();
        int top = MARGIN;
        int right = left + panelWidth();
        int bottom = height - MARGIN;
        List<Component> tooltip = new ArrayList<>();

        for (int i = 0; i < shown.size(); i++) {
            int x = left + i * TAB;
            graphics.fill(x, top, x + TAB - 1, top + TAB, i == tab ? PANEL : TAB_OFF);
            IDrawable icon = shown.get(i).category().getIcon();
            if (icon != null) {
                icon.draw(graphics, x + (TAB - 1 - icon.getWidth()) / 2, top + (TAB - icon.getHeight()) / 2);
            } else if (!shown.get(i).catalysts().isEmpty()) {
                graphics.item(shown.get(i).catalysts().getFirst(), x + 3, top + 3);
            }
            if (mouseX >= x && mouseX < x + TAB - 1 && mouseY >= top && mouseY < top + TAB) {
                tooltip.add(shown.get(i).category().getTitle());
            }
        }
        graphics.fill(left - 1, top + TAB - 1, right + 1, bottom + 1, PANEL_EDGE);
        graphics.fill(left, top + TAB, right, bottom, PANEL);
        graphics.text(font, category.getTitle(), left + (panelWidth() - font.width(category.getTitle())) / 2, top + TAB + 4,
                TEXT, false);

        List<ItemStack> catalysts = selected().catalysts();
        if (!catalysts.isEmpty()) {
            int x = left - 24;
            graphics.fill(x - 1, top + TAB - 1, x + 21, top + TAB + 5 + catalysts.size() * 18, PANEL_EDGE);
            graphics.fill(x, top + TAB, x + 20, top + TAB + 4 + catalysts.size() * 18, PANEL);
            for (int i = 0; i < catalysts.size(); i++) {
                int y = top + TAB + 2 + i * 18;
                graphics.item(catalysts.get(i), x + 2, y);
                if (mouseX >= x + 2 && mouseX < x + 18 && mouseY >= y && mouseY < y + 16) {
                    tooltip.add(catalysts.get(i).getHoverName());
                }
            }
        }

        int recipeLeft = left + (panelWidth() - category.getWidth()) / 2;
        int y = top + HEADER;
        List<Object> recipes = selected().recipes();
        for (int i = page * perPage(); i < Math.min(recipes.size(), (page + 1) * perPage()); i++) {
            // In this stub every frame builds each shown recipe's layout again, calling the
            // category's setRecipe and createRecipeExtras each time, whereas JEI builds a page's
            // layouts once when the page is shown.
            RecipeLayout layout = RecipeLayout.of(category, recipes.get(i), focuses);
            tooltip.addAll(layout.draw(graphics, font, recipeLeft, y, mouseX, mouseY, ticks));
            y += category.getHeight() + GAP;
        }

        String number = (page + 1) + "/" + pages();
        graphics.text(font, "<", left + MARGIN, bottom - FOOTER + 4, TEXT, false);
        graphics.text(font, ">", right - MARGIN - font.width(">"), bottom - FOOTER + 4, TEXT, false);
        graphics.text(font, number, left + (panelWidth() - font.width(number)) / 2, bottom - FOOTER + 4, TEXT, false);
        if (!tooltip.isEmpty()) {
            graphics.setComponentTooltipForNextFrame(font, tooltip, mouseX, mouseY);
        }
    }

    /** A tab selects its page; the arrows under the recipes turn the pages (round). */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int left = left();
        int x = (int) event.x();
        int y = (int) event.y();
        if (y >= MARGIN && y < MARGIN + TAB && x >= left && x < left + shown.size() * TAB) {
            tab = (x - left) / TAB;
            page = 0;
            return true;
        }
        int arrowsTop = height - MARGIN - FOOTER;
        if (y >= arrowsTop && y < height - MARGIN && pages() > 1) {
            if (x >= left && x < left + 2 * MARGIN) {
                page = (page + pages() - 1) % pages();
                return true;
            }
            if (x >= left + panelWidth() - 2 * MARGIN && x < left + panelWidth()) {
                page = (page + 1) % pages();
                return true;
            }
        }
        // Clicks on a recipe's slots do nothing in this stub; in JEI, clicking an ingredient in a
        // recipe opens that ingredient's recipes.
        return false;
    }
}
