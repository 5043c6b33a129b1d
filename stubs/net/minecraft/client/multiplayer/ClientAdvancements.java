// Stand-in (part of the plain host in stubs/): Minecraft's ClientAdvancements, the advancements the client knows and the open tab.
package net.minecraft.client.multiplayer;

import java.util.Collection;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.ServerAdvancementManager;

import org.jspecify.annotations.Nullable;

public class ClientAdvancements {
    private final ServerAdvancementManager advancements;
    private final PlayerAdvancements progress;
    private @Nullable AdvancementHolder selectedTab;

    public ClientAdvancements(ServerAdvancementManager advancements, PlayerAdvancements progress) {
        this.advancements = advancements;
        this.progress = progress;
    }

    /** Stand-in: whether the player has made the advancement (read from the server's record of it). */
    public boolean isDone(AdvancementHolder advancement) {
        return progress.isDone(advancement);
    }

    public @Nullable AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    /** Stand-in: every advancement known. */
    public Collection<AdvancementHolder> getAll() {
        return advancements.getAllAdvancements();
    }

    public void setSelectedTab(@Nullable AdvancementHolder tab, boolean tellServer) {
        // tellServer is ignored here; Minecraft's then tells the server of the opened tab.
        this.selectedTab = tab;
    }

    public @Nullable AdvancementHolder getSelectedTab() {
        return selectedTab;
    }
}
