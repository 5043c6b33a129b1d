// Stand-in (part of the plain host in stubs/): NeoForge's BreakBlockEvent, posted before a player breaks a block; cancelling keeps the block.
package net.neoforged.neoforge.event.level.block;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class BreakBlockEvent extends Event implements ICancellableEvent {
    private final Player player;

    public BreakBlockEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
