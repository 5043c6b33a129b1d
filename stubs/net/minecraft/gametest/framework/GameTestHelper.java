// Stand-in (part of the plain host in stubs/): Minecraft's GameTestHelper, a running test's view of its own area of the level.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final AABB bounds;
    private final Map<Long, List<Runnable>> timed = new HashMap<>();
    private final List<GameTestSequence> sequences = new ArrayList<>();
    private long tick;
    private boolean succeeded;
    private @Nullable Throwable failure;

    /** Stand-in: a helper for a test whose area (of the given size) has its lowest corner at {@code origin}. */
    public GameTestHelper(ServerLevel level, BlockPos origin, Vec3i size) {
        this.level = level;
        this.origin = origin.immutable();
        this.bounds = new AABB(Vec3.atLowerCornerOf(origin), Vec3.atLowerCornerOf(origin.offset(size)));
    }

    public ServerLevel getLevel() {
        return level;
    }

    /** A position given relative to the test's origin, in the level. */
    public BlockPos absolutePos(BlockPos relative) {
        // Here this is only an offset; the game's helper also turns the position by the test's
        // rotation.
        return origin.offset(relative);
    }

    // --- blocks ---

    public void setBlock(BlockPos pos, BlockState state) {
        level.setBlock(absolutePos(pos), state, Block.UPDATE_ALL);
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(absolutePos(pos));
    }

    /** The block entity at the position, which must be of the given type. */
    public <T extends BlockEntity> T getBlockEntity(BlockPos pos, Class<T> type) {
        BlockEntity blockEntity = level.getBlockEntity(absolutePos(pos));
        if (!type.isInstance(blockEntity)) {
            throw assertionException("Expected a block entity of type " + type.getSimpleName() + " at " + pos
                    + ", found " + (blockEntity == null ? "none" : blockEntity.getClass().getSimpleName()));
        }
        return type.cast(blockEntity);
    }

    /** Breaks the block as the level does, its drops falling where it stood. */
    public void destroyBlock(BlockPos pos) {
        level.destroyBlock(absolutePos(pos), true);
    }

    // --- players ---

    /** A server player standing at the test's origin, in the level but not in its player list: the test drives it. */
    public Player makeMockPlayer(GameType gameType) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, "test-mock-player");
        player.setGameMode(gameType);
        Vec3 at = Vec3.atBottomCenterOf(origin);
        player.setPos(at.x(), at.y(), at.z());
        return player;
    }

    /** A right click on the block by a creative player with empty hands. */
    public void useBlock(BlockPos pos) {
        useBlock(pos, makeMockPlayer(GameType.CREATIVE));
    }

    /** A right click on the block's north face, through the player's game mode as a real click goes. */
    public void useBlock(BlockPos pos, Player player) {
        // The game's helper takes any player; this stub refuses one that is not a server player.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            throw new IllegalArgumentException("Only a server player can use a block: " + player);
        }
        serverPlayer.gameMode.useBlock(absolutePos(pos), Direction.NORTH);
    }

    // --- entities ---

    /** The entities of the type inside the test's area. */
    public <T extends Entity> List<T> getEntities(EntityType<T> type) {
        return level.getEntities(type, bounds, entity -> true);
    }

    // --- checks ---

    public GameTestAssertException assertionException(String message) {
        return new GameTestAssertException(message);
    }

    public void assertTrue(boolean condition, Component message) {
        if (!condition) {
            throw assertionException(message.getString());
        }
    }

    public void assertBlockPresent(Block block, BlockPos pos) {
        BlockState state = getBlockState(pos);
        if (!state.is(block)) {
            throw assertionException("Expected " + block + " at " + pos + ", found " + state);
        }
    }

    /** Counts the items of the item entities of that item within {@code range} of the block's centre. */
    public void assertItemEntityCountIs(Item item, BlockPos pos, double range, int count) {
        Vec3 centre = Vec3.atCenterOf(absolutePos(pos));
        int found = 0;
        for (ItemEntity entity : level.getEntities(EntityType.ITEM, new AABB(centre, centre).inflate(range),
                entity -> entity.position().distanceTo(centre) <= range)) {
            if (entity.getItem().is(item)) {
                found += entity.getItem().getCount();
            }
        }
        if (found != count) {
            throw assertionException("Expected " + count + " of " + item + " within " + range + " of " + pos
                    + ", found " + found);
        }
    }

    // --- time ---

    /** Ticks since the test started. */
    public long getTick() {
        return tick;
    }

    /** Runs the action on that tick of the test (on the next one, if that has gone by). */
    public void runAtTickTime(long tickTime, Runnable action) {
        timed.computeIfAbsent(Math.max(tickTime, tick + 1), t -> new ArrayList<>()).add(action);
    }

    public GameTestSequence startSequence() {
        GameTestSequence sequence = new GameTestSequence(this);
        sequences.add(sequence);
        return sequence;
    }

    public void succeed() {
        if (failure == null) {
            succeeded = true;
        }
    }

    // --- stand-in: driven by the game-test server ---

    /** Stand-in: the test's next tick, after the server's: the actions due now, then each sequence. */
    public void tick() {
        tick++;
        try {
            List<Runnable> due = timed.remove(tick);
            for (int i = 0; due != null && i < due.size() && !isDone(); i++) {
                due.get(i).run();
            }
            for (int i = 0; i < sequences.size() && !isDone(); i++) {
                sequences.get(i).tick(tick);
            }
        } catch (Throwable e) {
            fail(e);
        }
    }

    /** Stand-in: fails the test (unless it has already ended). */
    public void fail(Throwable cause) {
        if (!isDone()) {
            failure = cause;
        }
    }

    /** Stand-in: whether the test has succeeded or failed. */
    public boolean isDone() {
        return succeeded || failure != null;
    }

    /** Stand-in: what failed the test, or null. */
    public @Nullable Throwable failure() {
        return failure;
    }

    /** Stand-in: the last failed check of a sequence step still waited for, or null. */
    public @Nullable String waitingFor() {
        for (GameTestSequence sequence : sequences) {
            if (sequence.waiting() != null) {
                return sequence.waiting().getMessage();
            }
        }
        return null;
    }
}
