/*
 * Routes NeoForge events into Gear. Every Gear.INTERVAL_TICKS ticks, a server-side player runs the
 * gear tick after its own tick. Every item attribute query goes to Gear.addAttributes. The robotic
 * arm pays energy for each main-hand block right-click and each block break.
 */
package dev.overload.item;

import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** The gear's event wiring - ticks, attributes, and the arm's pay points. */
@EventBusSubscriber(modid = "overload")
public final class GearEvents {
    private GearEvents() {
    }

    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        // The client is skipped, and the tick count sets the cadence. With INTERVAL_TICKS at 10, a
        // player at tickCount 30 runs the gear tick and one at 31 does not, which is the rate
        // Gear's per-tick drains are sized to.
        if (!event.getEntity().level().isClientSide()
                && event.getEntity().tickCount % Gear.INTERVAL_TICKS == 0) {
            Gear.tick(event.getEntity());
        }
    }

    @SubscribeEvent
    static void onItemAttributes(ItemAttributeModifierEvent event) {
        Gear.addAttributes(event);
    }

    @SubscribeEvent
    static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only the main-hand event charges the arm, so an off-hand RightClickBlock costs nothing.
        if (event.getHand() == InteractionHand.MAIN_HAND) {
            Gear.payForAction(event.getEntity());
        }
    }

    @SubscribeEvent
    static void onBreakBlock(BreakBlockEvent event) {
        Gear.payForAction(event.getPlayer());
    }
}
