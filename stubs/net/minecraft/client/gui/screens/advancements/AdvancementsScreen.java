// Stand-in (part of the plain host in stubs/): Minecraft's AdvancementsScreen: the selected tab's tree, one title per line.
package net.minecraft.client.gui.screens.advancements;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;

/**
 * Minecraft's advancements screen draws each tab's tree as icons joined by lines, with clickable
 * tabs and drag scrolling; this stub writes only the selected tab's titles as indented text and
 * handles no mouse input.
 */
public class AdvancementsScreen extends Screen {
    private static final int DONE = 0xFFFFFF55;
    private static final int NOT_DONE = 0xFF909090;

    private final ClientAdvancements advancements;

    public AdvancementsScreen(ClientAdvancements advancements) {
        super(Component.translatable("gui.advancements"));
        this.advancements = advancements;
    }

    private record Line(Component text, boolean done) {}

    /** The advancement's title, then its children's, each level indented further. */
    private void addTree(Identifier id, int depth, List<Line> lines) {
        AdvancementHolder holder = advancements.get(id);
        lines.add(new Line(Component.literal("  ".repeat(depth)).append(titleOf(holder)), advancements.isDone(holder)));
        for (AdvancementHolder child : advancements.getAll()) {
            if (child.value().parent().equals(Optional.of(id))) addTree(child.id(), depth + 1, lines);
        }
    }

    private static Component titleOf(AdvancementHolder holder) {
        JsonElement title = holder.value().display().map(display -> display.get("title")).orElse(null);
        return title == null ? Component.literal(holder.id().toString())
                : ComponentSerialization.CODEC.parse(title).result().orElse(Component.literal(holder.id().toString()));
    }

    /** The selected tab's tree (made ones bright, the rest grey), in a second column when the first is full. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 8, 0xFFFFFFFF);
        List<Line> lines = new ArrayList<>();
        AdvancementHolder tab = advancements.getSelectedTab();
        if (tab != null) addTree(tab.id(), 0, lines);
        int x = 16;
        int y = 24;
        for (Line line : lines) {
            if (y + font.lineHeight > height - 4) {
                x += width / 2;
                y = 24;
            }
            graphics.text(font, line.text(), x, y, line.done() ? DONE : NOT_DONE, false);
            y += font.lineHeight + 1;
        }
    }
}
