package dev.overload.item;

import dev.overload.liquid.Liquid;
import dev.overload.network.ReadoutPayload;
import dev.overload.world.OilField;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Surveying in a can. Right-click on the ground and the probe reports what
 * the chunk you are standing in still holds, or, if it is dry, how far the
 * nearest vein is and which way to walk.
 * <p>
 * A cooldown between readings keeps a surveyor from reading the whole
 * dimension in one breath.
 */
public class OilProbeItem extends Item {
    /** One reading a second. */
    private static final int READ_INTERVAL_TICKS = 20;

    /** Chunk and block are this far apart, and the report counts in blocks. */
    private static final int CHUNK_SIZE = 16;

    /** The compass rose, clockwise from east, as the lang files name them. */
    private static final String[] COMPASS = {
            "east", "south_east", "south", "south_west",
            "west", "north_west", "north", "north_east"
    };

    public OilProbeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        ItemStack probe = context.getItemInHand();
        // A missing player or a probe still cooling down passes, so the click falls through to
        // other handling and costs no durability.
        if (player == null || player.getCooldowns().isOnCooldown(probe)) {
            return InteractionResult.PASS;
        }
        // The reading and the wear happen on the server only; the client gets the report through
        // the payload.
        if (context.getLevel() instanceof ServerLevel level
                && player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new ReadoutPayload(read(level, context.getClickedPos())));
            probe.hurtAndBreak(1, player, context.getHand());
        }
        // Cooldown on the client too, so the swing is predicted instead of
        // bouncing off the server's report.
        player.getCooldowns().addCooldown(probe, READ_INTERVAL_TICKS);
        return InteractionResult.SUCCESS;
    }

    /**
     * The report a reading at this spot produces.
     */
    public static List<Component> read(ServerLevel level, BlockPos pos) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("overload.probe.heading").withStyle(ChatFormatting.GOLD));
        ChunkPos here = ChunkPos.containing(pos);

        // Any liquid left at all counts as a live vein, even less than one canister, which then
        // reports as 0 canisters.
        long left = OilField.remaining(level, here);
        if (left > 0) {
            lines.add(Component.translatable("overload.probe.here", canisters(left))
                    .withStyle(ChatFormatting.GREEN));
            lines.add(Component.translatable("overload.probe.here.hint").withStyle(ChatFormatting.GRAY));
            return lines;
        }

        boolean wasVein = OilField.capacity(level, here) > 0; // a vein run dry reads differently from barren ground
        lines.add(Component.translatable(wasVein ? "overload.probe.empty" : "overload.probe.none")
                .withStyle(ChatFormatting.RED));
        ChunkPos nearest = OilField.nearest(level, here);
        if (nearest == null) {
            // The 384 passed here is only the number shown in the message.
            lines.add(Component.translatable("overload.probe.nothing_near", 384)
                    .withStyle(ChatFormatting.GRAY));
            return lines;
        }

        // Distances are chunk to chunk, scaled to blocks: a vein two chunks east and one north
        // gives dx 32, dz -16, about 36 blocks.
        int dx = (nearest.x() - here.x()) * CHUNK_SIZE;
        int dz = (nearest.z() - here.z()) * CHUNK_SIZE;
        // The sum is squared in doubles so large offsets cannot overflow int.
        long blocks = Math.round(Math.sqrt((double) dx * dx + (double) dz * dz));
        lines.add(Component.translatable("overload.probe.nearest", blocks,
                        Component.translatable("overload.probe.direction." + direction(dx, dz)))
                .withStyle(ChatFormatting.AQUA));
        return lines;
    }

    /** One of eight compass points, the one that {@code dx} and {@code dz} bear. */
    public static String direction(int dx, int dz) {
        // With atan2(dz, dx), positive z comes out as a positive angle, so the rose runs clockwise
        // from east as seen from above.
        double angle = Math.atan2(dz, dx);
        // Each octant is 45 degrees centred on its point; floorMod folds a negative octant and a
        // rounded 8 back into 0 to 7, so (16, -16) gives -1, north_east.
        int octant = Math.floorMod((int) Math.round(angle / (Math.PI / 4)), COMPASS.length);
        return COMPASS[octant];
    }

    private static String canisters(long liquid) {
        // Whole canisters only; the remainder is cut off, not rounded.
        return String.format(Locale.ROOT, "%,d", liquid / Liquid.CANISTER);
    }
}
