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

public class AdvancementsScreen extends Screen {
    private final ClientAdvancements advancements;
    private final List<Component> lines = new ArrayList<>();

    public AdvancementsScreen(ClientAdvancements advancements) {
        super(Component.translatable("gui.advancements"));
        this.advancements = advancements;
    }

    @Override
    protected void init() {
        lines.clear();
        AdvancementHolder tab = advancements.getSelectedTab();
        if (tab != null) addTree(tab.id(), 0);
    }

    /** The advancement's title, then its children's, each level indented further. */
    private void addTree(Identifier id, int depth) {
        AdvancementHolder holder = advancements.get(id);
        lines.add(Component.literal("  ".repeat(depth)).append(titleOf(holder)));
        for (AdvancementHolder child : advancements.getAll()) {
            if (child.value().parent().equals(Optional.of(id))) addTree(child.id(), depth + 1);
        }
    }

    private static Component titleOf(AdvancementHolder holder) {
        JsonElement title = holder.value().display().map(display -> display.get("title")).orElse(null);
        return title == null ? Component.literal(holder.id().toString())
                : ComponentSerialization.CODEC.parse(title).result().orElse(Component.literal(holder.id().toString()));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 8, 0xFFFFFFFF);
        int y = 24;
        for (Component line : lines) {
            graphics.text(font, line, 16, y, 0xFFE0E0E0, false);
            y += font.lineHeight + 1;
        }
    }
}
