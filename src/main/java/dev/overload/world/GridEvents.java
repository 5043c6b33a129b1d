package dev.overload.world;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Per-level glue on the NeoForge bus, run server-side only.
 *
 * <p>Ticks the {@link GridSavedData} of each server level that has one. Levels without grid data
 * have nothing to simulate.
 */
@EventBusSubscriber(modid = "overload")
public final class GridEvents {
    private GridEvents() {}

    @SubscribeEvent
    static void onLevelTick(LevelTickEvent.Post event) {
        // Client levels are skipped, since the grid is only simulated on the server.
        if (event.getLevel() instanceof ServerLevel level) {
            // Uses get rather than computeIfAbsent, so ticking never creates grid data for a level
            // that has none.
            GridSavedData data = level.getDataStorage().get(GridSavedData.TYPE);
            if (data != null) data.tick();
        }
    }
}
